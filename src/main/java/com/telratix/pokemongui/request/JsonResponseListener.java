package com.telratix.pokemongui.request;

import com.android.a.s;

import org.json.JSONObject;

public interface JsonResponseListener {
    void onSuccess(JSONObject response);

    void onError(s s);
}
