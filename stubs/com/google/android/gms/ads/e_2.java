// Stand-in for Google Mobile Ads' AdSize (shortened name): a = BANNER, g = SMART_BANNER,
// a(context, width) = the anchored adaptive banner size for that width.
package com.google.android.gms.ads;

import android.content.Context;

public class e_2 {
    public static final e_2 a = new e_2();
    public static final e_2 g = new e_2();

    public static e_2 a(Context context, int width) {
        return new e_2();
    }
}
