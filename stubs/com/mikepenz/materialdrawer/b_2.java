// Shortened name of MaterialDrawer's AccountHeaderBuilder (the real library, extended): a(Activity) = withActivity,
// a(boolean) = withTranslucentStatusBar, a(int) = withHeaderBackground, a(Bundle) = withSavedInstance, a() = build.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.os.Bundle;

public class b_2 extends AccountHeaderBuilder {
    public b_2 a(Activity activity) {
        withActivity(activity);
        return this;
    }

    public b_2 a(boolean translucentStatusBar) {
        withTranslucentStatusBar(translucentStatusBar);
        return this;
    }

    public b_2 a(int headerBackground) {
        withHeaderBackground(headerBackground);
        return this;
    }

    public b_2 a(Bundle savedInstance) {
        withSavedInstance(savedInstance);
        return this;
    }

    public a_2 a() {
        build();
        return new a_2(this);
    }
}
