/*
 * Stand-in for SwipeToLoadLayout (com.aspsine.swipetoloadlayout), not the real library: see
 * SwipeToLoadLayout.
 */
package com.aspsine.swipetoloadlayout;

public interface OnLoadMoreListener {

    void onLoadMore();
}
