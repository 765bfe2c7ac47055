/*
 * Keeps the chat conversation list as a static in-memory list, loaded from SharedPreferences the
 * first time the class is used, with the most recent conversation at index 0. Adding a received or
 * sent message finds the conversation by account, appends the message, moves the conversation to
 * the front, and then saves the whole list as JSON. Loading and saving also trigger UserManager's
 * own local read and save.
 */
package com.torvovio.newhiyou.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MessageBean;
import com.torvovio.newhiyou.app.network.request.vos.MessageListBean;
import com.torvovio.newhiyou.app.user.UserManager;
import com.google.gson.Gson;

import io.agora.rtm.RtmMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MessageUtil {

    /**
     * Picks a random drawable from backgrounds for each new conversation.
     */
    public static Random random = new Random();

    public static final int[] backgrounds = {
            R.drawable.shape_circle_black,
            R.drawable.shape_circle_blue,
            R.drawable.shape_circle_pink,
            R.drawable.shape_circle_pink_dark,
            R.drawable.shape_circle_yellow,
            R.drawable.shape_circle_red,
    };
    /**
     * Loaded during class initialization, so HiyouApplication must already have an instance before
     * MessageUtil is first touched.
     */
    public static List<MessageListBean> messageList = loadMessageList();

    public static List<MessageListBean> loadMessageList() {
        UserManager.getInstance().readFromLocal();
        return Parsers.getMessageList(HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).
                getString("sp_hiyou_message_keyrelease", ""));
    }

    public static void saveMessageList() {
        SharedPreferences.Editor editor = AppUtil.editPrefs(
                "sp_hiyou_userrelease",
                Context.MODE_PRIVATE
        );
        // If Gson throws, the empty string is written, replacing the previously saved list.
        String messageListString = "";
        try {
            messageListString = new Gson().toJson(messageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply() commits asynchronously, so the write may finish after this method returns.
        editor.putString("sp_hiyou_message_keyrelease", messageListString).apply();
        UserManager.getInstance().saveToLocal();

    }

    /**
     * Linear search that returns the index of the first conversation whose other account equals
     * account, or -1. For example, in [A, B, C], "B" gives 1.
     */
    public static int indexOfAccount(String account) {
        int index = -1;
        for (int i = 0, count = messageList.size(); i < count; i++) {
            if (messageList.get(i).getAccountOther().equals(account)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * A new conversation gets a random background and unreadCount 1. An existing one is taken out
     * and reinserted at index 0; for example, receiving from C in [A, B, C] gives [C, A, B]. The
     * new message reuses the first message's background, and it is appended and counted unread
     * only if the list does not already contain an equal MessageBean.
     */
    public static void addReceivedMessage(String account, RtmMessage message) {
        MessageBean messageBean = new MessageBean(account, message, false);
        int index = indexOfAccount(account);
        if (index == -1) {
            messageBean.setBackground(backgrounds[random.nextInt(backgrounds.length)]);
            List<MessageBean> messageBeanList = new ArrayList<>();
            messageBeanList.add(messageBean);
            MessageListBean messageListBean = new MessageListBean(account, messageBeanList);
            messageListBean.unreadCount = 1;
            messageList.add(0, messageListBean);
        } else {
            MessageListBean messageListBean = messageList.remove(index);
            List<MessageBean> messageBeanList = messageListBean.getMessageBeanList();
            int background;
            if (messageBeanList.size() > 0) {
                background = messageBeanList.get(0).getBackground();
            } else {
                background = backgrounds[random.nextInt(backgrounds.length)];
            }
            messageBean.setBackground(background);
            // Even when the message is a duplicate, the conversation still moves to the front and
            // the list is saved.
            if (messageBeanList.contains(messageBean) == false) {
                messageBeanList.add(messageBean);
                messageListBean.unreadCount++;
            }
            messageListBean.setMessageBeanList(messageBeanList);
            messageList.add(0, messageListBean);
        }
        saveMessageList();
    }

    /**
     * The conversation is found and created under toUserID, while the message bean is built with
     * accountOther. Sent messages never change unreadCount. A background is assigned only when a
     * new conversation is created.
     */
    public static void addSentMessage(String toUserID, String accountOther, RtmMessage message) {
        MessageBean messageBean = new MessageBean(accountOther, message, true);
        messageBean.timets = DateUtil.currentTimeMillis();
        int index = indexOfAccount(toUserID);
        if (index == -1) {
            messageBean.setBackground(backgrounds[random.nextInt(backgrounds.length)]);
            List<MessageBean> messageBeanList = new ArrayList<>();
            messageBeanList.add(messageBean);
            MessageListBean messageListBean = new MessageListBean(toUserID, messageBeanList);
            messageListBean.unreadCount = 0;
            messageList.add(0, messageListBean);
        } else {
            MessageListBean messageListBean = messageList.remove(index);
            List<MessageBean> messageBeanList = messageListBean.getMessageBeanList();
            if (!messageBeanList.contains(messageBean)) {
                messageBeanList.add(messageBean);
            }
            messageListBean.setMessageBeanList(messageBeanList);
            messageList.add(0, messageListBean);
        }
        saveMessageList();
    }

    /**
     * Returns the live list entry, so changes to it appear in messageList; returns null when no
     * conversation matches.
     */
    public static MessageListBean getMessageListBean(String accountOther) {
        MessageListBean resultBean = null;
        int index = indexOfAccount(accountOther);
        if (index > -1) {
            resultBean = messageList.get(index);
        }
        return resultBean;
    }
}
