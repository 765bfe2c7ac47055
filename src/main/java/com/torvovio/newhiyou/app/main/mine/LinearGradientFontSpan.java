package com.torvovio.newhiyou.app.main.mine;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws text with a vertical gradient from startColor to endColor.
 */
public class LinearGradientFontSpan extends ReplacementSpan {
    public int startColor, endColor, mSize;

    public LinearGradientFontSpan(int startColor, int endColor) {
        super();
        this.startColor = startColor;
        this.endColor = endColor;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        // The gradient spans the glyphs, from baseline y plus ascent to baseline y plus descent.
        // The text is drawn at baseline y, so it shades from startColor to endColor.
        paint.setShader(new LinearGradient(0, y + paint.ascent(), 0, y + paint.descent(), startColor, endColor, Shader.TileMode.REPEAT));
        canvas.drawText(text, start, end, x, y, paint);
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width comes from the plain paint measurement, so the span takes exactly the unstyled
        // text's width.
        mSize = (int) paint.measureText(text, start, end);
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // Copies the paint's metrics so that line height matches unreplaced text; fm is null when
        // only the width is being asked for.
        if (fm != null) {
            fm.top = fmPaint.top;
            fm.ascent = fmPaint.ascent;
            fm.descent = fmPaint.descent;
            fm.bottom = fmPaint.bottom;
        }
        return mSize;
    }
}
