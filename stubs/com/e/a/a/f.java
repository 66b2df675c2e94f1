// Shortened name of android-async-http's JsonHttpResponseHandler: a(status, headers, json) = onSuccess,
// a(status, headers, text, error) = onFailure with a reply that is not JSON (a site page arrives here),
// a(status, headers, error, json) = onFailure with a JSON or no reply. Extends the real class.
package com.e.a.a;

import a.a.a.a.e_2;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class f extends JsonHttpResponseHandler implements c_2 {
    public void a(int statusCode, e_2[] headers, JSONObject response) {
    }

    public void a(int statusCode, e_2[] headers, String response, Throwable throwable) {
    }

    public void a(int statusCode, e_2[] headers, Throwable throwable, JSONObject response) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        a(statusCode, e_2.of(headers), response);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        a(statusCode, e_2.of(headers), responseString, throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        a(statusCode, e_2.of(headers), throwable, errorResponse);
    }
}
