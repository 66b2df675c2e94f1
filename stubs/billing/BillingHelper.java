// Stand-in for the in-app billing helper behind MyApplication.getBillingHelper(): there is no store here, so
// nothing is ever bought. It answers from the stored billing status, which no part of the app sets; only a
// test's own call to AppUtils.setBillingStatus changes it.
package billing;

import android.content.Context;

import com.telratix.pokemongui.Control.AppUtils;

public class BillingHelper {
    private final Context context;

    public BillingHelper(Context context) {
        this.context = context;
    }

    public boolean isAdsRemoved() {
        return AppUtils.getBillingStatus(context);
    }
}
