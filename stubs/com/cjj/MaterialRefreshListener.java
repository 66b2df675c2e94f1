// Listener of the MaterialRefreshLayout replacement: onRefresh (shortened a) after a pull down,
// onRefreshLoadMore (shortened b) after a pull up at the end of the list.
package com.cjj;

public abstract class MaterialRefreshListener {
    public void onRefresh(MaterialRefreshLayout layout) {
        a(layout);
    }

    public void onRefreshLoadMore(MaterialRefreshLayout layout) {
        b(layout);
    }

    public void a(MaterialRefreshLayout layout) {
    }

    public void b(MaterialRefreshLayout layout) {
    }
}
