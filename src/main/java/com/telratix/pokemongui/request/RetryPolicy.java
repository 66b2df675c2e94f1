/*
 * Volley retry policy that retries only when there is no response, a 5xx status or a 404. Other
 * statuses, such as 400 or 403, fail at once.
 */
package com.telratix.pokemongui.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

public class RetryPolicy extends DefaultRetryPolicy {
    public RetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        super(initialTimeoutMs, maxNumRetries, backoffMultiplier);
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        if (error.networkResponse != null && error.networkResponse.statusCode < 500 && error.networkResponse.statusCode != 404) {
            throw error;
        }
        super.retry(error);
    }
}
