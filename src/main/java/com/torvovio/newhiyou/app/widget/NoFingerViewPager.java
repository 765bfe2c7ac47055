/*
 * Adds nothing to CustomViewPager; it has the same touch blocking under another name.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pager that ignores touch: its pages change only through setCurrentItem, as in CustomViewPager.
 */
public class NoFingerViewPager extends CustomViewPager {

    public NoFingerViewPager(Context context) {
        super(context);
    }

    public NoFingerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
