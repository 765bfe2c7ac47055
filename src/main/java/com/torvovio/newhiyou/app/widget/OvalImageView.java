/*
 * An image view that is square, with its height forced to the measured width. Its drawing is
 * clipped to a rectangle whose top corners are rounded.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torvovio.newhiyou.app.util.Util;

public class OvalImageView extends AppCompatImageView {
    public OvalImageView(Context context) {
        super(context);
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvalImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Path radii come as x,y pairs in the order top-left, top-right, bottom-right, bottom-left, so
     * only the two top corners get a 5 dp radius.
     */
    public float[] cornerRadii = new float[]{Util.dpToPx(5f), Util.dpToPx(5f), Util.dpToPx(5f), Util.dpToPx(5f),
            0,0,0,0
    };

    @Override
    public void onDraw(Canvas canvas) {

        Path clipPath = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        clipPath.addRoundRect(new RectF(0, 0, w, h), cornerRadii, Path.Direction.CW);
        // The clip is set before super.onDraw so the image is drawn inside it.
        canvas.clipPath(clipPath);

        super.onDraw(canvas);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height copies the width spec's size whatever its mode, so a 200 px wide view measures
        // 200 by 200.
        setMeasuredDimension(width, width);
    }
}
