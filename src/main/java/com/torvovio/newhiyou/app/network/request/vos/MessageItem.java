/*
 * Holds a conversation summary for a message list: its last message text, a message count and
 * which of three kinds it is.
 */
package com.torvovio.newhiyou.app.network.request.vos;

public class MessageItem {
    public String lastMessage;
    public int messageCount;
    public MessageType messageType;

    public String getLastMessage() {
        return lastMessage;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    /**
     * messageType is null until set, so a switch on it must handle that case.
     */
    public enum MessageType {
        SYSTEM,SAYHI,NORMAL
    }
}
