/*
 * Callback pair that receives a Volley request's parsed JSON or its error.
 */
package com.telratix.pokemongui.request;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface JsonResponseListener {
    void onSuccess(JSONObject response);

    void onError(VolleyError error);
}
