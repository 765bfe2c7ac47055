/*
 * Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), not the real library: a TextureView
 * render view, used by VideoView when no RenderViewFactory is set. It fills its parent.
 */
package com.dueeeke.videoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

public class TextureRenderView extends TextureView implements IRenderView, TextureView.SurfaceTextureListener {

    private MediaPlayer mPlayer;
    private Surface mSurface;

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void attachToPlayer(MediaPlayer player) {
        mPlayer = player;
        if (mSurface != null) {
            player.setSurface(mSurface);
        }
    }

    /**
     * Ignored here, so the video stretches to fill the view; the library's render view uses this
     * size to keep the video's aspect ratio.
     */
    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void release() {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mPlayer = null;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
