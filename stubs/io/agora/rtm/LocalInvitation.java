/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmCallManager.
 */
package io.agora.rtm;

/**
 * Has no getState here, unlike the SDK invitation, which also reports its state.
 */
public class LocalInvitation {

    private final String calleeId;
    private String content;
    private String channelId;
    String response;
    RtmCallManager caller;
    RemoteInvitation remote;
    boolean ended;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() {
        return calleeId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getResponse() {
        return response;
    }
}
