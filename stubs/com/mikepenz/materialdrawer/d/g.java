// Shortened name of MaterialDrawer's ExpandableDrawerItem (the real library, extended): a(String) = withName,
// b(int) = withLevel, a(IIcon) = withIcon, a(long) = withIdentifier, d(boolean) = withSelectable,
// a(items) = withSubItems.
package com.mikepenz.materialdrawer.d;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;

public class g extends ExpandableDrawerItem implements com.mikepenz.materialdrawer.d.a.a_2<ExpandableDrawerItem, ExpandableDrawerItem.ViewHolder> {
    public g a(String name) {
        withName(name);
        return this;
    }

    public g b(int level) {
        withLevel(level);
        return this;
    }

    public g a(IIcon icon) {
        withIcon(icon);
        return this;
    }

    public g a(long identifier) {
        withIdentifier(identifier);
        return this;
    }

    public g d(boolean selectable) {
        withSelectable(selectable);
        return this;
    }

    public g a(com.mikepenz.materialdrawer.d.a.a_2... subItems) {
        withSubItems(subItems);
        return this;
    }
}
