package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that ignores touch: its pages change only through setCurrentItem.
 */
public class NoFingerViewPager extends ViewPager {

    public NoFingerViewPager(Context context) {
        super(context);
    }

    public NoFingerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
