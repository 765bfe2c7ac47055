/*
 * A text view that always draws a black shadow with no offset, giving a glow around each glyph.
 */
package com.torvovio.newhiyou.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with a dark glow around it, readable over any background (the gift count).
 */
public class MagicTextView extends AppCompatTextView {

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is a sixth of the text size at construction, for example 18 px for 108 px
        // text; a text size set later leaves the radius unchanged.
        setShadowLayer(getTextSize() / 6, 0, 0, Color.BLACK);
    }
}
