/*
 * Appends the parameters to the caller's URL as a query string, then queues a Volley JSON request
 * through MyApplication. The parsed response or the error is forwarded to the
 * JsonResponseListener.
 */
package com.telratix.pokemongui.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telratix.pokemongui.MyApplication;

import java.util.Map;

import org.json.JSONObject;

public class JsonRequester {
    /**
     * The StringBuilder is changed in place. Example: {a=1, b=2} appends "?a=1&b=2", in the map's
     * iteration order, with keys and values appended as given.
     */
    public void requestJson(int method, StringBuilder url, Map<String, String> parameters, JsonResponseListener listener) {
        if (parameters != null) {
            int i = 0;
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                if (i++ == 0) {
                    url.append("?");
                } else {
                    url.append("&");
                }
                url.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        JsonObjectRequest request = new JsonObjectRequest(method, url.toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        listener.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(error);
                    }
                });
        // Starts with a 5000 ms timeout and allows up to 3 retries. A multiplier of 1 doubles the
        // timeout on each retry: 5000, 10000, 20000, then 40000 ms.
        request.setRetryPolicy(new RetryPolicy(5000,
                3, 1f));
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
