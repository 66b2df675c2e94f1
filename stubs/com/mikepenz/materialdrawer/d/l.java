// Shortened name of MaterialDrawer's SecondaryDrawerItem (the real library, extended): a(String) = withName,
// b(int) = withLevel, a(IIcon) = withIcon, a(long) = withIdentifier.
package com.mikepenz.materialdrawer.d;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.materialdrawer.model.AbstractBadgeableDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;

public class l extends SecondaryDrawerItem implements com.mikepenz.materialdrawer.d.a.a_2<SecondaryDrawerItem, AbstractBadgeableDrawerItem.ViewHolder> {
    public l a(String name) {
        withName(name);
        return this;
    }

    public l b(int level) {
        withLevel(level);
        return this;
    }

    public l a(IIcon icon) {
        withIcon(icon);
        return this;
    }

    public l a(long identifier) {
        withIdentifier(identifier);
        return this;
    }
}
