/*
 * Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), not the real library: makes the player
 * of a VideoView (see VideoViewConfig).
 */
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;

public abstract class PlayerFactory {

    public abstract MediaPlayer createPlayer(Context context);
}
