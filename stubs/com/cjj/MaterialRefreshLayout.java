// Small replacement for android-cjj's MaterialRefreshLayout (no registry serves it): a layout around a list that
// reports a pull down at the top (refresh, when swipe is on) and a pull up at the end of the list (load more,
// when load-more is on) to its listener, once until the matching finish call. e() = finishRefresh,
// f() = finishRefreshLoadMore.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {
    private MaterialRefreshListener listener;
    private boolean loadMore = true;
    private boolean swipe = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setSwipe(boolean swipe) {
        this.swipe = swipe;
    }

    public void finishRefresh() {
        refreshing = false;
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    public void e() {
        finishRefresh();
    }

    public void f() {
        finishRefreshLoadMore();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = event.getY();
        else if (event.getActionMasked() == MotionEvent.ACTION_MOVE)
            return pull(event.getY() - downY);
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            downY = event.getY();
        return true;
    }

    // a pull longer than the touch slop, towards an end the (first shown) list can't scroll past
    private boolean pull(float distance) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        View list = null;
        for (int i = getChildCount() - 1; i >= 0; i--)
            if (getChildAt(i).getVisibility() == VISIBLE)
                list = getChildAt(i);
        if (listener == null || list == null || Math.abs(distance) <= slop)
            return false;
        if (distance > 0 && swipe && !refreshing && !list.canScrollVertically(-1)) {
            refreshing = true;
            listener.onRefresh(this);
            return true;
        }
        if (distance < 0 && loadMore && !loadingMore && !list.canScrollVertically(1)) {
            loadingMore = true;
            listener.onRefreshLoadMore(this);
            return true;
        }
        return false;
    }
}
