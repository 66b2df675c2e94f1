// Shortened name of Volley's JsonObjectRequest (com.android.volley.toolbox.JsonObjectRequest):
// a(policy) = setRetryPolicy(policy). Extends the real class.
package com.android.a.a;

import com.android.a.n;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

public class j extends JsonObjectRequest {
    public j(int method, String url, JSONObject body, n.b_2<JSONObject> listener, n.a_2 errorListener) {
        super(method, url, body, listener, errorListener);
    }

    public Request<?> a(RetryPolicy retryPolicy) {
        return setRetryPolicy(retryPolicy);
    }
}
