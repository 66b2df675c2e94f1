// Shortened name of MaterialDrawer's SectionDrawerItem (the real library, extended): a(int) = withName.
package com.mikepenz.materialdrawer.d;

import com.mikepenz.materialdrawer.model.SectionDrawerItem;

public class m extends SectionDrawerItem implements com.mikepenz.materialdrawer.d.a.a_2<SectionDrawerItem, SectionDrawerItem.ViewHolder> {
    public m a(int name) {
        withName(name);
        return this;
    }
}
