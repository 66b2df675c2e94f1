package com.telratix.pokemongui.request;

import com.android.a.a.j;
import com.android.a.n;
import com.android.a.s;
import com.telratix.pokemongui.MyApplication;

import java.util.Map;

import org.json.JSONObject;

public class JsonRequester {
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

        j request = new j(method, url.toString(), null,
                new n.b_2<JSONObject>() {
                    @Override
                    public void a(JSONObject response) {
                        listener.onSuccess(response);
                    }
                },
                new n.a_2() {
                    @Override
                    public void a(s error) {
                        listener.onError(error);
                    }
                });
        request.a(new RetryPolicy(5000,
                3, 1f));
        MyApplication.getInstance().a(request);
    }
}
