// Shortened name of android-async-http's AsyncHttpClient (com.loopj.android.http.AsyncHttpClient):
// a(name, value) = addHeader, a(context, url, params, handler) = get. Extends the real class.
package com.e.a.a;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

public class a_2 extends AsyncHttpClient {
    public void a(String header, String value) {
        addHeader(header, value);
    }

    public RequestHandle a(Context context, String url, l params, ResponseHandlerInterface handler) {
        return get(context, url, params, handler);
    }
}
