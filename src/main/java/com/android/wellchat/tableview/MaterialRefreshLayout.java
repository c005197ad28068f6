package com.android.wellchat.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container for one scrolling child. A downward pull of the child while it is at
 * its top, longer than REFRESH_DISTANCE dp, starts a refresh and tells the listener; the content
 * stays shifted down until finishRefreshing(). Only the pull down is handled: the listener has
 * no load-more call, so setLoadMore just records the caller's choice.
 */
public class MaterialRefreshLayout extends FrameLayout {
    private static final int REFRESH_DISTANCE = 70;

    private MaterialRefreshListener listener;
    private boolean loadMore = true;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void finishRefreshing() {
        refreshing = false;
        View child = getContent();
        if (child != null) {
            child.setTranslationY(0);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return true;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            View child = getContent();
            // Only a pull down on a child that can't scroll further up is taken over.
            if (ev.getY() - downY > touchSlop && child != null && !child.canScrollVertically(-1)) {
                return true;
            }
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return true;
        }
        View child = getContent();
        float dy = Math.max(0, event.getY() - downY);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downY = event.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (child != null) {
                child.setTranslationY(dy / 2);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            float distance = REFRESH_DISTANCE * getResources().getDisplayMetrics().density;
            if (dy / 2 >= distance && listener != null) {
                refreshing = true;
                if (child != null) {
                    child.setTranslationY(distance);
                }
                listener.onRefresh(this);
            } else if (child != null) {
                child.setTranslationY(0);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
