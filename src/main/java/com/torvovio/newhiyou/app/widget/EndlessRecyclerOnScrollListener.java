/*
 * A two-state trigger driven by scroll events. loading stays true until the item count grows past
 * previousTotal. After that, reaching the end of the list requests the next page and sets loading
 * again. The page number counts up from 1 and only changes through a request or reset.
 */
package com.torvovio.newhiyou.app.widget;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore with the next page number once the list is scrolled to its last item and the
 * previous load has grown the list.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;
    private boolean loading = true;
    private int currentPage = 1;

    private final LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // The first check also acts as a start-up: with previousTotal 0, any non-empty list ends
        // the initial loading state. For example, 20 items set previousTotal to 20.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // With 20 items, 5 visible and the first visible at 15, 20 - 5 <= 15 holds, so page 2 is
        // requested. Nothing more is requested until the count rises above 20.
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    /**
     * For a list that is refilled from the start, reset(0, true, 1) makes the next load request
     * page 2 again.
     */
    public void reset(int previousTotal, boolean loading, int currentPage) {
        this.previousTotal = previousTotal;
        this.loading = loading;
        this.currentPage = currentPage;
    }

    public abstract void onLoadMore(int currentPage);
}
