/*
 * Stand-in for EasyRefreshLayout (com.ajguan.library, not served by any registry): wraps a list;
 * pulling down at its top refreshes, pulling up at its end loads more. Built on the support
 * library's SwipeRefreshLayout. Own code.
 */
package com.ajguan.library;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

public class EasyRefreshLayout extends SwipeRefreshLayout {
    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private final int touchSlop;
    private EasyEvent event;
    private LoadModel loadModel = LoadModel.COMMON_MODEL;
    private boolean loadingMore;
    private float downY;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addEasyEvent(EasyEvent easyEvent) {
        event = easyEvent;
    }

    public void setLoadMoreModel(LoadModel model) {
        loadModel = model;
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public void loadMoreComplete() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downY - ev.getY() > touchSlop
                && loadModel == LoadModel.COMMON_MODEL && event != null && !loadingMore && !isRefreshing()) {
            View list = content();
            if (list != null && !list.canScrollVertically(1)) {
                loadingMore = true;
                event.onLoadMore();
            }
        }
        boolean was = isRefreshing();
        boolean handled = super.dispatchTouchEvent(ev);
        // a pull far enough starts the refresh when the finger lifts (the spinner's own end-of-animation
        // notice never comes under Robolectric, which runs view animations without it)
        if (!was && isRefreshing() && event != null) event.onRefreshing();
        return handled;
    }

    /** The wrapped list (the other child is the refresh spinner). */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (!(getChildAt(i) instanceof ImageView)) return getChildAt(i);
        }
        return null;
    }
}
