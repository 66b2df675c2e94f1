// Shortened name of MaterialDrawer's DrawerBuilder (the real library, extended): a(Activity) = withActivity,
// a(Toolbar) = withToolbar, a(boolean) = withHasStableIds, a(animator) = withItemAnimator, a(header) =
// withAccountHeader, a(items) = addDrawerItems, a(listener) = withOnDrawerItemClickListener, a(Bundle) =
// withSavedInstance, b(boolean) = withShowDrawerOnFirstLaunch, e() = build.
package com.mikepenz.materialdrawer;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

public class d_2 extends DrawerBuilder {
    public d_2 a(Activity activity) {
        withActivity(activity);
        return this;
    }

    public d_2 a(Toolbar toolbar) {
        withToolbar(toolbar);
        return this;
    }

    public d_2 a(boolean hasStableIds) {
        withHasStableIds(hasStableIds);
        return this;
    }

    public d_2 a(com.mikepenz.b.a_2 itemAnimator) {
        withItemAnimator(itemAnimator);
        return this;
    }

    public d_2 a(a_2 accountHeader) {
        withAccountHeader(accountHeader);
        return this;
    }

    public d_2 a(com.mikepenz.materialdrawer.d.a.a_2... drawerItems) {
        addDrawerItems(drawerItems);
        return this;
    }

    public d_2 a(c_2.a_2 listener) {
        withOnDrawerItemClickListener(listener);
        return this;
    }

    public d_2 a(Bundle savedInstance) {
        withSavedInstance(savedInstance);
        return this;
    }

    public d_2 b(boolean showDrawerOnFirstLaunch) {
        withShowDrawerOnFirstLaunch(showDrawerOnFirstLaunch);
        return this;
    }

    public c_2 e() {
        build();
        return new c_2(this);
    }
}
