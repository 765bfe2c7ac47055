/*
 * Draws a vertical picker of adapter items and lets the user drag it to change the current item.
 * The position is currentItem plus scrollOffset, the pixels of drag not yet turned into whole
 * steps. onTouchEvent updates both values and onDraw reads them. setCurrentItem clamps or wraps
 * the index depending on cyclic, and setAdapter re-runs it so the kept index fits the new item
 * count. Letting go drops the leftover offset with no animation, then notifies every scrolling
 * listener.
 */
package com.torvovio.newhiyou.app.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: shows visibleItems rows around the current item; dragging moves the current
 * item, and letting go settles on it and tells the scrolling listeners.
 */
public class WheelView extends View {

    private ArrayWheelAdapter<?> adapter;
    private boolean cyclic;
    private int visibleItems = 5;
    private int currentItem;
    /**
     * Pixel shift of the rows from rest; a positive value moves them down. During a drag it stays
     * within half a row, except at the ends of a non-cyclic wheel. It returns to 0 on release or
     * setCurrentItem.
     */
    private float scrollOffset;
    private float lastY;
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            currentItem = 0;
        } else if (cyclic) {
            // The double modulo wraps negative indexes too. With 5 items, index -1 gives ((-1 % 5)
            // + 5) % 5 = 4, and index 7 gives 2.
            currentItem = ((index % count) + count) % count;
        } else {
            // Clamps to the first or last item. With 5 items, 9 becomes 4 and -3 becomes 0.
            currentItem = Math.max(0, Math.min(index, count - 1));
        }
        scrollOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int itemHeight() {
        // The row height is the view height shared among visibleItems rows. Before layout the
        // height is 0, so it falls back to twice the text size, the same unit onMeasure uses.
        int height = getHeight() > 0 ? getHeight() / visibleItems : 0;
        return height > 0 ? height : (int) (paint.getTextSize() * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height it asks for visibleItems rows of twice the text size. For
        // example, 18sp at scaled density 2 gives 36px text, 72px rows and, for 5 rows, 360px.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (paint.getTextSize() * 2) * visibleItems;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        int itemHeight = itemHeight();
        float center = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        // These two lines frame the centre row's band. They are drawn before the empty check, so
        // an empty wheel still shows them.
        canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, paint);
        canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, paint);
        if (count == 0) {
            return;
        }
        // One row more than half on each side covers rows partly dragged into view. With 5 visible
        // items, i runs from -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // Each row sits i row heights from the centre, shifted by the pending drag.
            float y = center + i * itemHeight + scrollOffset;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting the mean of ascent and descent centres the glyphs vertically on y
            // instead of sitting them on the baseline.
            canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            // With no items the touch is declined, so no listener hears a start or finish.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops a scrolling parent from taking over the vertical drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = itemHeight();
                int count = adapter.getItemsCount();
                // Dragging down by half a row brings up the item above, dragging up the one below.
                while (scrollOffset > itemHeight / 2f && (cyclic || currentItem > 0)) {
                    // Each half-row of drag moves one item and takes a full row off the offset.
                    // Example: row 72px and offset 100 → previous item and offset 28. At item 0 of
                    // a non-cyclic wheel the loop stops and the offset keeps growing.
                    currentItem = (currentItem - 1 + count) % count;
                    scrollOffset -= itemHeight;
                }
                while (scrollOffset < -itemHeight / 2f && (cyclic || currentItem < count - 1)) {
                    currentItem = (currentItem + 1) % count;
                    scrollOffset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing snaps straight to the current item by dropping the leftover offset.
                scrollOffset = 0;
                invalidate();
                for (OnWheelScrollListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                break;
        }
        // Returning true claims the gesture, so MOVE and UP events keep arriving.
        return true;
    }
}
