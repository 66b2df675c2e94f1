// Shortened name of MaterialDrawer's IDrawerItem (the real library's interface): d() = getIdentifier.
package com.mikepenz.materialdrawer.d.a;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public interface a_2<T, VH extends RecyclerView.ViewHolder> extends IDrawerItem<T, VH> {
    default long d() {
        return getIdentifier();
    }
}
