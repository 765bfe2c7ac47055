/*
 * An image view whose height is its width times a ratio from the iv_w_h_scale styleable. It
 * measures normally when that ratio is 0 or absent.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.torvovio.newhiyou.app.R;

public class ScaleImageView extends AppCompatImageView {
    public float scale;
    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.iv_w_h_scale, defStyleAttr, 0);

        // Index 0 of iv_w_h_scale holds the ratio, which is 0 when unset.
        scale = a.getFloat(0, 0);

        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With width 400 and scale 0.5625, the height spec becomes exactly 225, since 225.0 + 0.5
        // is truncated.
        super.onMeasure(widthMeasureSpec, scale!=0?MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(widthMeasureSpec)*scale+0.5), MeasureSpec.EXACTLY):heightMeasureSpec);
    }
}
