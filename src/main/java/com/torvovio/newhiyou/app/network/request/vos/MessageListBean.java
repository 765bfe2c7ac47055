/*
 * Holds one conversation: the other party's account, name and avatar, an unread count and its
 * messages in order. It can be built from the RTM manager's offline messages or from an existing
 * list. addMessagebean appends new messages and then persists all lists through
 * MessageUtil.saveMessageList. Equality rests on the account parsed as a number.
 */
package com.torvovio.newhiyou.app.network.request.vos;

import com.torvovio.newhiyou.app.util.MessageUtil;

import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息聊天列表详情
 */
@SuppressWarnings("unused")
public class MessageListBean {
    public String accountOther;
    public String nameOther;
    public String avatarOther;
    public int unreadCount = 0;
    public List<MessageBean> messageBeanList;

    public MessageListBean(String accountOther, RTMManager rtmManager) {
        this.accountOther = accountOther;
        messageBeanList = new ArrayList<>();
        // 读取离线消息
        for (RtmMessage message : rtmManager.getAllOfflineMessages(accountOther)) {
            MessageBean messageBean = new MessageBean(accountOther, message, false);
            messageBeanList.add(messageBean);
        }
    }

    public MessageListBean(String accountOther, List<MessageBean> messageBeanList) {
        this.accountOther = accountOther;
        this.messageBeanList = messageBeanList;
    }

    public void addMessagebean(MessageBean bean) {
        // contains uses MessageBean.equals, so a duplicate is neither added nor counted, but the
        // save below still runs.
        if (!messageBeanList.contains(bean)) {
            messageBeanList.add(bean);
            unreadCount++;
        }
        MessageUtil.saveMessageList();
    }

    public String getAccountOther() {
        return accountOther == null ? "" : accountOther;
    }

    public List<MessageBean> getMessageBeanList() {
        return messageBeanList;
    }

    public void setAccountOther(String accountOther) {
        this.accountOther = accountOther;
    }

    public void setMessageBeanList(List<MessageBean> messageBeanList) {
        this.messageBeanList = messageBeanList;
    }

    public String getNameOther() {
        return nameOther;
    }

    public void setNameOther(String nameOther) {
        this.nameOther = nameOther;
    }

    public String getAvatarOther() {
        return avatarOther;
    }

    public void setAvatarOther(String avatarOther) {
        this.avatarOther = avatarOther;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MessageListBean && hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        // 以数字账号ID作为哈希值
        if (accountOther != null && accountOther.length() > 0)
            return Integer.valueOf(accountOther);
        return super.hashCode();
    }
}
