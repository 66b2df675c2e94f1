// Shortened name of Volley's DefaultRetryPolicy (com.android.volley.DefaultRetryPolicy): a(error) = retry(error).
// Extends the real class; Volley's retry calls reach a(error), so subclasses that override a() decide.
package com.android.a;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

public class d_2 extends DefaultRetryPolicy {
    public d_2(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }

    public void a(s error) throws s {
        try {
            super.retry(error);
        } catch (VolleyError e) {
            throw s.of(e);
        }
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        a(s.of(error));
    }
}
