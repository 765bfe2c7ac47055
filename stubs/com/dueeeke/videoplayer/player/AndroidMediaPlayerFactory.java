/*
 * Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), not the real library: plays through
 * Android's own MediaPlayer.
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

public class AndroidMediaPlayerFactory extends PlayerFactory {

    public static AndroidMediaPlayerFactory create() {
        return new AndroidMediaPlayerFactory();
    }

    @Override
    public MediaPlayer createPlayer(Context context) {
        return new MediaPlayer();
    }
}
