/*
 * Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), not the real library: makes the render
 * view of a VideoView (see VideoView.setRenderViewFactory).
 */
package com.dueeeke.videoplayer.render;

import android.content.Context;

public abstract class RenderViewFactory {

    public abstract IRenderView createRenderView(Context context);
}
