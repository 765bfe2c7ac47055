/*
 * startProgress posts a Runnable on the view's own queue. Every interval ms it raises step, sets
 * the layout width to step/steps of the parent's width, and shifts the view by half the leftover
 * space to keep it centred. When step reaches steps the listener is called once and no further
 * tick is posted. resetProgress removes the pending tick and zeroes the width.
 */
package com.torvovio.newhiyou.app.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A countdown line that grows from the middle towards both ends of its parent over a duration,
 * then tells its listener. It sizes itself through its layout width.
 */
public class BothLineProgressbar extends View {

    public interface OnBothLineProgressFinishListener {
        void onFinished();
    }

    private OnBothLineProgressFinishListener listener;
    private int steps;
    private int step;
    private int interval;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step++;
            View parent = (View) getParent();
            if (parent != null) {
                int fullWidth = parent.getWidth();
                ViewGroup.LayoutParams params = getLayoutParams();
                // The long math keeps fullWidth*step from overflowing int, and min caps the width
                // at full. Example: parent width 1000, steps 150, step 30 gives width 200, shifted
                // right by 400.
                params.width = (int) ((long) fullWidth * Math.min(step, steps) / steps);
                setLayoutParams(params);
                setTranslationX((fullWidth - params.width) / 2f);
            }
            if (step >= steps) {
                if (listener != null) {
                    listener.onFinished();
                }
            } else {
                postDelayed(this, interval);
            }
        }
    };

    public BothLineProgressbar(Context context) {
        this(context, null);
    }

    public BothLineProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    public void setOnBothLineProgressFinishListener(OnBothLineProgressFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Runs the line over duration ms in steps of interval ms, beginning at step start.
     */
    public void startProgress(int duration, int interval, int start) {
        // Cancels any running countdown first, so two ticks never run at once.
        removeCallbacks(tick);
        // An interval below 1 becomes 1, and steps is at least 1, so the width division never
        // divides by zero. Example: duration 15000 and interval 100 give 150 steps.
        this.interval = Math.max(1, interval);
        this.steps = Math.max(1, duration / this.interval);
        // A start at or past steps finishes on the first tick.
        this.step = start;
        postDelayed(tick, this.interval);
    }

    /**
     * Stops the line and empties it.
     */
    public void resetProgress() {
        // The translation is left as it is; the next tick recomputes it from the new width.
        removeCallbacks(tick);
        step = 0;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = 0;
            setLayoutParams(params);
        }
    }
}
