/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmCallManager.
 */
package io.agora.rtm;

/**
 * Has no getState here, unlike the SDK invitation, which also reports its state.
 */
public class RemoteInvitation {

    private final String callerId;
    private final String content;
    private final String channelId;
    private String response;
    final LocalInvitation local;
    RtmCallManager callee;

    RemoteInvitation(String callerId, LocalInvitation local) {
        this.callerId = callerId;
        this.content = local.getContent();
        this.channelId = local.getChannelId();
        this.local = local;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getContent() {
        return content;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
