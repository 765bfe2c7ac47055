/*
 * Holds one chat message with the peer's account, whether it was sent by this side, a background
 * id and a cache file path. The constructor wraps the given RTM message in RTMMessageImpl and, for
 * image messages, also keeps the original object, which getMessage then prefers. Equality and hash
 * use the account, the wrapped message and the sent flag, so two beans for the same message and
 * direction count as one; MessageListBean relies on this to skip duplicates.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;

/**
 * 发送/收到的消息
 */
@SuppressWarnings("unused")
public class MessageBean {

    public String account; // 对方账号
    public RTMMessageImpl message; // 消息内容
    /**
     * An image message as received, kept as such for its media id, which the stored snapshot
     * lacks; not stored itself.
     */
    public transient RtmImageMessage imageMessage;
    public boolean beSelf; // 是否为发送的消息
    public int background; // 背景-背景图ID
    public String cacheFile; // 缓存文件
    public long timets = -1; // 时间戳

    public MessageBean(String account, RtmMessage message, boolean beSelf) {
        this.account = account;
        this.message = new RTMMessageImpl(message);
        this.imageMessage = message instanceof RtmImageMessage ? (RtmImageMessage) message : null;
        this.beSelf = beSelf;
    }

    public String getAccount() {
        return account;
    }

    public RtmMessage getMessage() {
        return imageMessage != null ? imageMessage : message;
    }

    public boolean isBeSelf() {
        return beSelf;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setMessage(RtmMessage message) {
        this.message = new RTMMessageImpl(message);
    }

    public void setBeSelf(boolean beSelf) {
        this.beSelf = beSelf;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public String getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(String cacheFile) {
        this.cacheFile = cacheFile;
    }

    @Override
    public boolean equals(Object obj) {
        // account must be non-null, or this throws NullPointerException; the wrapped message's own
        // equals decides whether the messages match.
        return obj instanceof MessageBean
                && account.equals(((MessageBean) obj).account)
                && message.equals(((MessageBean) obj).message)
                && beSelf == ((MessageBean) obj).beSelf;
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with a multiplier of 31, so equal beans get
        // equal hashes.
        int hash = 0;
        hash = 31 * hash + account.hashCode();
        hash = 31 * hash + message.hashCode();
        hash = 31 * hash + (beSelf ? 1 : 0);
        return hash;
    }
}
