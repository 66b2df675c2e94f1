package com.telratix.pokemongui.request;

import com.android.a.d_2;
import com.android.a.s;

public class RetryPolicy extends d_2 {
    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }

    @Override
    public void a(s error) throws s {
        if (error.a != null && error.a.a < 500 && error.a.a != 404) {
            throw error;
        }
        super.a(error);
    }
}
