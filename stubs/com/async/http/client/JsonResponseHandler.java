// android-async-http's JsonHttpResponseHandler under another repackaged name, with that package's Header in its
// callbacks. Extends the real class.
package com.async.http.client;

import com.e.a.a.c_2;

import http.client.core.message.Header;

import org.json.JSONObject;

public class JsonResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler implements c_2 {
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
    }

    public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
    }

    @Override
    public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, JSONObject response) {
        onSuccess(statusCode, Header.of(headers), response);
    }

    @Override
    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, String response, Throwable throwable) {
        onFailure(statusCode, Header.of(headers), response, throwable);
    }

    @Override
    public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, Throwable throwable, JSONObject response) {
        onFailure(statusCode, Header.of(headers), throwable, response);
    }
}
