/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), not the real library. A layout
 * that holds its content view (the child with the id swipe_target, else the first child) at its
 * full size and lays any other child (a refresh header, a load-more footer) just outside its top
 * or bottom edge. Pulling the content down past its top, or up past its end, by 64 dp and letting
 * go starts refreshing or loading more; setRefreshing(true) / setLoadingMore(true) start it too,
 * and each start calls the listener once. setRefreshing(false) / setLoadingMore(false) end it.
 */
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private final int touchSlop;
    private final float trigger;
    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private float pulled;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        trigger = 64 * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * Starting a refresh here or on release moves nothing on screen, since the header stays laid
     * out above the top edge; the library instead scrolls the content down to show the header
     * while refreshing.
     */
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !this.refreshing && !loadingMore;
        this.refreshing = refreshing && (start || this.refreshing);
        if (start && onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !this.loadingMore && !refreshing;
        this.loadingMore = loadingMore && (start || this.loadingMore);
        if (start && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    private View target() {
        int id = getResources().getIdentifier("swipe_target", "id", getContext().getPackageName());
        View target = id != 0 ? findViewById(id) : null;
        return target != null && target.getParent() == this ? target : getChildAt(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        View target = target();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(width, child == target ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View target = target();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = b - t - getPaddingBottom();
        boolean above = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == target) {
                child.layout(left, top, left + w, top + h);
                above = false;
            } else if (above) {
                child.layout(left, top - h, left + w, top);
            } else {
                child.layout(left, bottom, left + w, bottom + h);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (target == null || refreshing || loadingMore) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = 0;
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return dy > touchSlop && onRefreshListener != null && !target.canScrollVertically(-1)
                    || dy < -touchSlop && onLoadMoreListener != null && !target.canScrollVertically(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View target = target();
        if (target == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulled = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Headers and footers only move with the content; unlike the library, they get no
                // trigger callbacks as the pull goes on.
                pulled = (ev.getY() - downY) / 2;
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setTranslationY(pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setTranslationY(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled >= trigger) {
                    setRefreshing(true);
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled <= -trigger) {
                    setLoadingMore(true);
                }
                pulled = 0;
                return true;
            default:
                return true;
        }
    }
}
