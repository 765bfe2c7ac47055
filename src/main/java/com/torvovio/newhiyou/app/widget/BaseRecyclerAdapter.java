/*
 * Wraps a list so that subclasses build and bind only item rows. The adapter itself puts the
 * header at the top, shifts positions by one, and stretches the header across a grid row.
 * setmDatas and setHeaderView both refresh the whole list.
 */
package com.torvovio.newhiyou.app.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Adapter over a list with an optional header view. With a header, adapter position 0 is the
 * header and item i sits at position i + 1; onBind gets the item's own index.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    /**
     * setmDatas keeps the passed list itself rather than copying it, so later changes to that list
     * show after the next notify.
     */
    private ArrayList<T> mDatas = new ArrayList<>();
    private View mHeaderView;

    public void setmDatas(ArrayList<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header, every row is TYPE_NORMAL, position 0 included.
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The header is one fixed view instance that the holder wraps directly, with nothing
            // inflated.
            return new Holder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header has nothing to bind, so onBind never sees it.
            return;
        }
        // With a header and items A, B and C, position 2 binds index 1, which is B; without a
        // header, position 2 binds C.
        int pos = mHeaderView == null ? position : position - 1;
        onBind(viewHolder, pos, mDatas.get(pos));
    }

    @Override
    public int getItemCount() {
        // With a header and three items the count is 4; an empty list with a header still shows
        // one row.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    /**
     * In a grid the header takes a whole row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only checked at attach time, so a grid manager set afterwards gets no lookup; any lookup
        // set earlier is replaced.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, the header spans 3 columns and every item spans 1.
                    return getItemViewType(position) == TYPE_HEADER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Called for every view type except the header's, with the viewType passed through.
     */
    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    /**
     * position is the item's index in the list, already adjusted for the header.
     */
    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int position, T item);

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
