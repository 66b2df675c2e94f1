// android-async-http's JsonHttpResponseHandler in the shortened package, with the shortened-package Header in
// its callbacks. Extends the real class.
package com.e.a.a;

import a.a.a.a.Header;

import org.json.JSONObject;

public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler implements c_2 {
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
