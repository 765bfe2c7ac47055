/*
 * Each render view is an anonymous TextureRenderView. setVideoSize records the video's size and
 * asks for a new layout. onMeasure then enlarges the measured size until it covers the space the
 * parent offers. Until a size is known, the view measures as the parent's offered size.
 */
package com.torvovio.newhiyou.app.base;

import android.content.Context;

import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderView;

/**
 * Makes render views that fill the player with the video centre-cropped, keeping its aspect.
 */
public class TikTokRenderViewFactory extends RenderViewFactory {

    @Override
    public IRenderView createRenderView(Context context) {
        return new TextureRenderView(context) {
            private int videoWidth, videoHeight;

            @Override
            public void setVideoSize(int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                // Zero sizes skip the scaling, which avoids dividing by zero before the video size
                // arrives.
                if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                    // Scales the video up until it covers both sides; the parent centres it.
                    float scale = Math.max((float) width / videoWidth, (float) height / videoHeight);
                    // Example: a 1080x1920 space and a 1280x720 video give scales 0.84 and 2.67.
                    // The larger one is used, so the view measures 3413x1920 and the left and
                    // right edges overflow.
                    width = (int) (videoWidth * scale);
                    height = (int) (videoHeight * scale);
                }
                setMeasuredDimension(width, height);
            }
        };
    }
}
