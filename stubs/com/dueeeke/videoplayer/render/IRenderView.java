/*
 * Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), not the real library: the view a
 * VideoView draws its video into. The player here is Android's MediaPlayer.
 */
package com.dueeeke.videoplayer.render;

import android.media.MediaPlayer;
import android.view.View;

public interface IRenderView {

    /** Gives the view the player whose frames it shows. */
    void attachToPlayer(MediaPlayer player);

    /** Called when the video's size is known, so the view can size itself to it. */
    void setVideoSize(int videoWidth, int videoHeight);

    View getView();

    void release();
}
