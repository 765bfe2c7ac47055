/*
 * Stand-in for RealtimeBlurView (com.github.mmin18.widget), not the real library: instead of
 * blurring what lies under it, it covers it with a nearly opaque light overlay.
 */
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    private static final int OVERLAY_COLOR = 0xF0F2F2F2;

    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout attributes such as realtimeOverlayColor are ignored here.
        setBackgroundColor(OVERLAY_COLOR);
    }
}
