/*
 * Returning false from both methods lets touches pass through to the item views while the list
 * itself never scrolls under a finger.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that a finger cannot scroll; it moves only through the code (an auto-scrolling ticker).
 */
public class NoFingerRecyclerView extends RecyclerView {

    public NoFingerRecyclerView(Context context) {
        super(context);
    }

    public NoFingerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return false;
    }
}
