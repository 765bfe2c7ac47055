/*
 * Stand-in for the Agora RTM SDK (io.agora.rtm), not the real library: see RtmClient.
 * Message types as the app reads them: 1 text, 2 raw, 4 image.
 */
package io.agora.rtm;

public abstract class RtmMessage {

    // transient: the app's subclass keeps fields of the same names and is stored with Gson
    private transient String text = "";
    private transient byte[] rawMessage;
    private transient int messageType;
    transient long serverReceivedTs;
    transient boolean offline;

    protected RtmMessage() {
        this(1);
    }

    RtmMessage(int messageType) {
        this.messageType = messageType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMessageType() {
        return messageType;
    }

    public byte[] getRawMessage() {
        return rawMessage;
    }

    public void setRawMessage(byte[] rawMessage) {
        this.rawMessage = rawMessage;
        this.messageType = 2;
    }

    public void setRawMessage(byte[] rawMessage, String description) {
        setRawMessage(rawMessage);
        this.text = description;
    }

    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    public boolean isOfflineMessage() {
        return offline;
    }
}
