/*
 * Stand-in for DKVideoPlayer (com.dueeeke.videoplayer), not the real library: the settings every
 * VideoView reads (see VideoViewManager).
 */
package com.dueeeke.videoplayer.player;

public class VideoViewConfig {

    public final PlayerFactory mPlayerFactory;

    private VideoViewConfig(Builder builder) {
        mPlayerFactory = builder.mPlayerFactory;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private PlayerFactory mPlayerFactory;

        public Builder setPlayerFactory(PlayerFactory playerFactory) {
            mPlayerFactory = playerFactory;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
