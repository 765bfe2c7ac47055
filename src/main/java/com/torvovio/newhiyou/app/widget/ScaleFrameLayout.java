/*
 * A FrameLayout whose height follows its width by a ratio read from the ScaleFrameLayout
 * styleable; with no ratio it measures normally.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvovio.newhiyou.app.R;

public class ScaleFrameLayout extends FrameLayout {
    public float scale;
    public ScaleFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScaleFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleFrameLayout, defStyleAttr, 0);

        // A missing attribute yields 0, which turns off the ratio in onMeasure.
        scale = a.getFloat(0, 0);

        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is width times scale, rounded half up by adding 0.5 before the int cast, and
        // fixed with EXACTLY. For example, width 301 with scale 0.5 gives 151.
        super.onMeasure(widthMeasureSpec, scale!=0?MeasureSpec.makeMeasureSpec((int)(MeasureSpec.getSize(widthMeasureSpec)*scale+0.5), MeasureSpec.EXACTLY):heightMeasureSpec);
    }
}
