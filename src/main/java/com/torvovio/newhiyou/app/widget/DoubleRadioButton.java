/*
 * Looks at finger-up events before the normal RadioButton handling, which always still runs, so
 * checking and click listeners work as usual alongside the tap listener.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RadioButton;

/**
 * A tab button that tells a single tap from a double tap, beside its ordinary click listener.
 */
public class DoubleRadioButton extends RadioButton {

    public interface DoubleClickListener {
        void onSingleClick(View v);

        void onDoubleClick(View v);
    }

    private DoubleClickListener doubleClickListener;
    /**
     * The event time of the last single tap, or 0 when no tap is waiting to be paired.
     */
    private long lastUpTime;

    public DoubleRadioButton(Context context) {
        super(context);
    }

    public DoubleRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the up event counts, and only while a tap listener is set.
        if (event.getAction() == MotionEvent.ACTION_UP && doubleClickListener != null) {
            long now = event.getEventTime();
            // A second tap within the double-tap timeout is a double tap; the next one starts over.
            if (lastUpTime != 0 && now - lastUpTime <= ViewConfiguration.getDoubleTapTimeout()) {
                // With ups at 1000 ms and 1200 ms and a 300 ms timeout, the first is a single tap
                // and the second a double. A third at 1400 ms is single again because of this
                // reset. Each double tap is preceded by a single-tap report for its first tap.
                lastUpTime = 0;
                doubleClickListener.onDoubleClick(this);
            } else {
                lastUpTime = now;
                doubleClickListener.onSingleClick(this);
            }
        }
        return super.onTouchEvent(event);
    }
}
