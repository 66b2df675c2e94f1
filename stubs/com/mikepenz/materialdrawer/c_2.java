// Shortened name of MaterialDrawer's Drawer (the real library, extended over the builder that built it):
// a(long, boolean) = setSelection, a(Bundle) = saveInstanceState, c() = isDrawerOpen, b() = closeDrawer;
// a_2 is the OnDrawerItemClickListener with a(view, position, item) = onItemClick.
package com.mikepenz.materialdrawer;

import android.os.Bundle;
import android.view.View;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class c_2 extends Drawer {
    public interface a_2 extends OnDrawerItemClickListener {
        boolean a(View view, int position, com.mikepenz.materialdrawer.d.a.a_2 drawerItem);

        @Override
        default boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
            return a(view, position, (com.mikepenz.materialdrawer.d.a.a_2) drawerItem);
        }
    }

    c_2(DrawerBuilder builder) {
        super(builder);
    }

    public void a(long identifier, boolean fireOnClick) {
        setSelection(identifier, fireOnClick);
    }

    public Bundle a(Bundle savedInstanceState) {
        return saveInstanceState(savedInstanceState);
    }

    public boolean c() {
        return isDrawerOpen();
    }

    public void b() {
        closeDrawer();
    }
}
