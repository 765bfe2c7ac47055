/*
 * Turns the stock horizontal ViewPager into a vertical one. Every incoming MotionEvent has its x
 * and y swapped and rescaled by swapXY before the base pager sees it, so a vertical drag drives
 * the pager's horizontal paging logic. The page transformer then turns the resulting horizontal
 * offsets into vertical ones.
 */
package com.torvovio.newhiyou.app.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages lie one under the other: vertical drags are handed to the pager as
 * horizontal ones, and each page is drawn shifted up or down instead of sideways.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal slide and moves the page vertically by the same amount.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
            }
        });
    }

    /**
     * Changes ev in place and returns the same object. On a 1080x1920 view, a touch at (100, 480)
     * becomes (480/1920*1080, 100/1080*1920) = (270, about 177.8). Applying it a second time gives
     * back (100, 480).
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps the coordinates back, because the same event object is later dispatched to the
        // child pages, and they must see the real touch point.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Moves to item. The pager chooses the scroll speed itself, so always and velocity are not
     * used.
     */
    public void scrollToPage(int item, boolean smoothScroll, boolean always, int velocity) {
        setCurrentItem(item, smoothScroll);
    }
}
