/*
 * Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), not the real library. A FrameLayout that
 * plays the URL it is given through Android's MediaPlayer (made by the configured PlayerFactory)
 * into a render view, and reports its play state to its listeners. The type parameter names the
 * player type, as in the library; it is not used here.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.render.IRenderView;
import com.dueeeke.videoplayer.render.RenderViewFactory;
import com.dueeeke.videoplayer.render.TextureRenderView;

import java.util.ArrayList;
import java.util.List;

public class VideoView<P> extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 6;

    private final List<OnStateChangeListener> mListeners = new ArrayList<>();
    private final int[] mVideoSize = {0, 0};
    private MediaPlayer mPlayer;
    private RenderViewFactory mRenderViewFactory;
    private IRenderView mRenderView;
    private String mUrl;
    private boolean mLooping;
    private boolean mMute;
    private int mState = STATE_IDLE;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public void setMute(boolean mute) {
        mMute = mute;
        if (mPlayer != null) {
            float volume = mute ? 0f : 1f;
            mPlayer.setVolume(volume, volume);
        }
    }

    public void setRenderViewFactory(RenderViewFactory renderViewFactory) {
        mRenderViewFactory = renderViewFactory;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    /** Width and height of the video, 0 until the player knows them. */
    public int[] getVideoSize() {
        return mVideoSize;
    }

    public boolean isPlaying() {
        return mPlayer != null && mState == STATE_PLAYING;
    }

    public void start() {
        if (mPlayer != null) {
            if (mState == STATE_PAUSED || mState == STATE_PLAYBACK_COMPLETED) {
                mPlayer.start();
                setPlayState(STATE_PLAYING);
            }
            return;
        }
        if (mUrl == null) {
            return;
        }
        VideoViewConfig config = VideoViewManager.getConfig();
        PlayerFactory factory = config != null && config.mPlayerFactory != null
                ? config.mPlayerFactory : AndroidMediaPlayerFactory.create();
        // No audio focus is asked for here, unlike the library's VideoView, which requests it by
        // default when playback starts.
        mPlayer = factory.createPlayer(getContext());
        mRenderView = mRenderViewFactory != null
                ? mRenderViewFactory.createRenderView(getContext()) : new TextureRenderView(getContext());
        addView(mRenderView.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mRenderView.attachToPlayer(mPlayer);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
        mPlayer.setLooping(mLooping);
        setMute(mMute);
        try {
            mPlayer.setDataSource(getContext(), Uri.parse(mUrl));
            mPlayer.prepareAsync();
            setPlayState(STATE_PREPARING);
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            setPlayState(STATE_PAUSED);
        }
    }

    /** Plays on from where pause() stopped; does nothing unless paused. */
    public void resume() {
        if (mPlayer != null && mState == STATE_PAUSED) {
            mPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mRenderView != null) {
            removeView(mRenderView.getView());
            mRenderView.release();
            mRenderView = null;
        }
        mVideoSize[0] = 0;
        mVideoSize[1] = 0;
        setPlayState(STATE_IDLE);
    }

    private void setPlayState(int state) {
        mState = state;
        for (OnStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlayState(STATE_PREPARED);
        mp.start();
        setPlayState(STATE_PLAYING);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_PLAYING);
        }
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setPlayState(STATE_ERROR);
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mVideoSize[0] = width;
        mVideoSize[1] = height;
        if (mRenderView != null) {
            mRenderView.setVideoSize(width, height);
        }
    }

    public interface OnStateChangeListener {

        /**
         * Never called by this stub; the library calls it when the view switches between normal,
         * full-screen and tiny-window modes.
         */
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }
}
