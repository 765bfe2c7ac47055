/*
 * Callbacks WheelView fires on touch down and on touch up or cancel.
 */
package com.torvovio.newhiyou.app.widget.wheelview;

/**
 * Hears a wheel start and finish being dragged.
 */
public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
