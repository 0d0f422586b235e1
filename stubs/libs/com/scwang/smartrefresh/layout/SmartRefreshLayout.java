/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written for this project:
 * only 2.x is served, under another package. A container around a list: pulling down where the
 * list is at its top refreshes, pulling up where it is at its end loads more.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private final int threshold;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout moves nothing while the finger drags, and a pull counts once it passes four
        // touch slops. This differs from the library, which moves the content with a header and
        // measures the pull against the header height.
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        View list = getChildCount() > 0 ? getChildAt(0) : null;
        return list != null && ((dy > threshold && !list.canScrollVertically(-1)) || (dy < -threshold && !list.canScrollVertically(1)));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            float dy = ev.getY() - downY;
            if (dy > threshold && refreshListener != null && !refreshing) {
                refreshing = true;
                refreshListener.onRefresh(this);
            } else if (dy < -threshold && loadMoreListener != null && !loading) {
                loading = true;
                loadMoreListener.onLoadMore(this);
            }
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> refreshing = false, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> loading = false, delayed);
        return this;
    }
}
