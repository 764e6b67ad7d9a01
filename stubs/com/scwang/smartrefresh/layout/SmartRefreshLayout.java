// Stand-in for SmartRefreshLayout: pull-to-refresh and load-more around one list.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * A pull down while the list is at its top refreshes; reaching the list's end, by scrolling or by
 * a pull up, loads more, until finishLoadmoreWithNoMoreData and up to resetNoMoreData. The list is
 * the first AbsListView inside the content child (else the content itself); its scroll is watched
 * through setOnScrollChangeListener, so the list's own OnScrollListener stays the app's.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final float pullDistance;
    private View target;
    private ClassicsHeader header;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing, loading, noMoreData;
    private float downY = Float.NaN;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 50 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ClassicsHeader inflated = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicsHeader) {
                inflated = (ClassicsHeader) child;
            } else if (target == null) {
                target = findList(child);
            }
        }
        if (inflated != null) setRefreshHeader(inflated);
        if (target != null) {
            target.setOnScrollChangeListener((v, x, y, oldX, oldY) -> {
                if (canScroll(-1) && !canScroll(1)) startLoadmore();
            });
        }
    }

    private static View findList(View view) {
        if (view instanceof ViewGroup && !(view instanceof AbsListView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findList(((ViewGroup) view).getChildAt(i));
                if (found instanceof AbsListView) return found;
            }
        }
        return view;
    }

    private boolean canScroll(int direction) {
        return target instanceof AbsListView ? ((AbsListView) target).canScrollList(direction)
                : target.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && target != null) {
            float dy = event.getY() - downY;
            // One start per gesture: downY is cleared, so NaN stops further comparisons.
            if (dy > pullDistance && !canScroll(-1)) {
                downY = Float.NaN;
                startRefresh();
            } else if (dy < -pullDistance && !canScroll(1)) {
                downY = Float.NaN;
                startLoadmore();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void startRefresh() {
        if (refreshing || refreshListener == null) return;
        refreshing = true;
        if (header != null) header.setVisibility(VISIBLE);
        refreshListener.onRefresh(this);
    }

    private void startLoadmore() {
        if (refreshing || loading || noMoreData || loadmoreListener == null) return;
        loading = true;
        loadmoreListener.onLoadmore(this);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    /**
     * The header lies over the top of the list and shows while a refresh runs.
     */
    @Override
    public void setRefreshHeader(ClassicsHeader header) {
        removeView(this.header);
        removeView(header);
        this.header = header;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        header.setVisibility(refreshing ? VISIBLE : GONE);
    }

    @Override
    public void autoRefresh() {
        // This stub shows the header and calls onRefresh within the same call; the real
        // SmartRefreshLayout first animates the header down and only then reports the refresh.
        startRefresh();
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
        if (header != null) header.setVisibility(GONE);
    }

    @Override
    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public void finishLoadmoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
    }

    @Override
    public void resetNoMoreData() {
        noMoreData = false;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }
}
