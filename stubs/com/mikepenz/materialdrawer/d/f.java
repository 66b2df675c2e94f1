// Shortened name of MaterialDrawer's PrimaryDrawerItem (the real library, extended): a(String) = withName,
// a(int) = withIcon (a drawable), a(long) = withIdentifier.
package com.mikepenz.materialdrawer.d;

import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

public class f extends PrimaryDrawerItem implements j, com.mikepenz.materialdrawer.d.a.a_2<PrimaryDrawerItem, AbstractBadgeableDrawerItem.ViewHolder> {
    public f a(String name) {
        withName(name);
        return this;
    }

    public f a(int icon) {
        withIcon(icon);
        return this;
    }

    @Override
    public f a(long identifier) {
        withIdentifier(identifier);
        return this;
    }
}
