/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmChannel.
 */
package io.agora.rtm;

public class RtmChannelMember {

    private final String userId;
    private final String channelId;

    RtmChannelMember(String userId, String channelId) {
        this.userId = userId;
        this.channelId = channelId;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelId() {
        return channelId;
    }
}
