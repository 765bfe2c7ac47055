/*
 * A LinearLayoutManager that reports vertical scroll offset from remembered item heights. After
 * each completed layout it records the height of every attached item by adapter position. The
 * offset is the sum of the heights of items above the first visible one, plus how far that item is
 * scrolled past the top.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

public class OffsetLinearLayoutManager extends LinearLayoutManager {
    /**
     * Measured child heights, keyed by adapter position.
     */
    public Map<Integer, Integer> childHeights = new HashMap<>();

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Get the y offset from the given position.
     *
     * @param position int
     * @return int
     */
    public int getOffsetForPosition(int position) {

        // Positions never laid out count as 0, so the sum covers only heights recorded so far.
        int offset = 0;

        for (int i = 0; i < position; i++) {
            offset += childHeights.get(i) == null ? 0 : childHeights.get(i);
        }

        return offset;

    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        try {
            final int position = findFirstVisibleItemPosition();
            View firstChildView = findViewByPosition(position);
            // Example: with heights 100 and 120 for positions 0 and 1, and first visible position
            // 2 at top -30, the offset is 30 + 220 = 250.
            int offset = -firstChildView.getTop();

            for (int i = 0; i < position; i++) {
                offset += childHeights.get(i) == null ? 0 : childHeights.get(i);
            }

            return offset;
        } catch (Exception e) {
            // Any exception is reported as offset 0, for example when no view exists for the found
            // position.
            return 0;
        }

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Exceptions from the base layout pass are caught and dropped, so they do not propagate to
        // RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);

        int itemCount = state.getItemCount();

        // findViewByPosition finds only attached items. Off-screen positions keep their last
        // recorded height, and entries past a shrunken item count stay in the map.
        for (int i = 0; i < itemCount; i++) {
            final View view = findViewByPosition(i);
            if (view != null) {
                childHeights.put(i, view.getHeight());
            }
        }
    }
}
