/*
 * Returning false from both touch methods means the pager neither takes a gesture from its
 * children nor handles one itself. Touches reach the page content, and a drag never moves the
 * pages.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main screen's pager. Swiping is off: pages change only through the tab buttons, so the
 * tab switch logic always runs.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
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
