/*
 * Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), not the real library: holds the global
 * VideoViewConfig.
 */
package com.dueeeke.videoplayer.player;

public class VideoViewManager {

    private static VideoViewConfig sConfig;

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static VideoViewConfig getConfig() {
        return sConfig;
    }
}
