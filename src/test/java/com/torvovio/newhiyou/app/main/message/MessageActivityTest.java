/*
 * Tests the one-to-one chat screen end to end. Each test launches the app, makes a Peer with its
 * own RTM client (peer.client), sets diamonds, VIP or anchor state on the backend, calls
 * Peer.reloadUser and opens the chat from that peer. Text goes in through the edit box and send
 * button, and results are checked three ways: what peer.received got, what MessageUtil stored, and
 * the rows the chat's own adapter binds. Popups are mostly read off the application's queue of
 * started activities by nextPopup; only the gift and heartbeat cases build popups to work inside
 * them.
 */
package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.MessageBean;
import com.torvovio.newhiyou.app.network.request.vos.MessageListBean;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.network.request.vos.RTMManager;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopGiftFragment;
import com.torvovio.newhiyou.app.popmenu.PopHeartbeatFragment;
import com.torvovio.newhiyou.app.popmenu.PopRechargeDiamondFragment2;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.MessageUtil;

import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.RtmRequestId;
import io.agora.rtm.SendMessageOptions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The one-to-one chat, opened from a profile, with a second RTM client as the other side. */
public class MessageActivityTest extends AppTest {

    /**
     * Types into the message box and taps send, the same path a user takes; nothing here waits for
     * the send to finish.
     */
    static void send(MessageActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_edittiext)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
    }

    /** The row the chat shows for a message, bound by its own adapter. */
    static MessageAdapter.MyViewHolder row(MessageActivity chat, int position) {
        // Each call builds a new holder with view type 0 for any position, so binding does not
        // depend on the RecyclerView having laid out; the same holder type serves own rows
        // (textViewSelfMsg) and received ones (tv_number_whatsapp_other) in these tests.
        MessageAdapter.MyViewHolder holder = chat.mMessageAdapter.createViewHolder(chat.mRecyclerView, 0);
        chat.mMessageAdapter.bindViewHolder(holder, position);
        return holder;
    }

    static Intent nextPopup(String type) {
        // Takes only the next queued start: it must be PopActivityGray, and its type extra is
        // compared through String.valueOf, so an enum extra matches by its string form. If nothing
        // was started the intent is null and the test fails with a NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PopActivityGray.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, String.valueOf(intent.getSerializableExtra("type")));
        return intent;
    }

    @Test
    public void aTextSentReachesThePeerMaskedAndIsStored() {
        launch();
        Peer peer = new Peer("Anna");
        // The 100 diamonds are credited before reloadUser, so the chat opens unlocked; the locked
        // case below leaves out this credit.
        server.creditDiamonds(userId(), 100);
        Peer.reloadUser();
        MessageActivity chat = peer.openChat();

        send(chat, "call me on whatsapp");

        waitUntil("the peer receives the text", () -> peer.received.size() == 1);
        // The word after "call me on" reaches the peer masked as ***.
        assertEquals("call me on ***", peer.received.get(0).getMessageDes());
        MessageListBean stored = MessageUtil.getMessageListBean(peer.id);
        MessageBean sent = stored.getMessageBeanList().get(0);
        assertTrue(sent.isBeSelf());
        // The stored own message keeps the whole serialized message the peer received, and since
        // this user sent it the unread count stays 0.
        assertEquals(peer.received.get(0).toString(), sent.getMessage().getText());
        assertEquals(0, stored.unreadCount);
        assertEquals("call me on ***", row(chat, 0).textViewSelfMsg.getText().toString());

        // a text received while the chat is open is kept with it, as read
        peer.say("9 is perfect, call me!");
        waitUntil("the text shows", () -> chat.mMessageBeanList.size() == 2);
        assertEquals(0, stored.unreadCount);
        chat.finish();
        // Reopening the chat reloads the stored list, so both messages come back with the reply
        // second.
        MessageActivity again = peer.openChat();
        assertEquals(2, again.mMessageBeanList.size());
        assertTrue(again.mMessageBeanList.get(1).getMessage().getText().contains("9 is perfect, call me!"));
    }

    @Test
    public void aContactNumberIsRefused() {
        launch();
        Peer peer = new Peer("Bea");
        server.creditDiamonds(userId(), 100);
        Peer.reloadUser();
        MessageActivity chat = peer.openChat();

        // A bare ten-digit number is refused: a Tip popup mentioning WhatsApp opens, and nothing
        // is shown, stored or delivered.
        send(chat, "9876543210");
        // The always-true condition makes this a single pass through waitUntil before the checks,
        // not a wait on any state.
        waitUntil("idle", () -> true);

        Intent tip = nextPopup("Tip");
        assertTrue(tip.getBundleExtra("args").getString("hy_pk_tiprelease").contains("WhatsApp"));
        assertTrue(chat.mMessageBeanList.isEmpty());
        // No list at all is stored for this peer, so the refused text created no conversation.
        assertNull(MessageUtil.getMessageListBean(peer.id));
        assertTrue(peer.received.isEmpty());
    }

    @Test
    public void withoutDiamondsTheChatIsLockedAndSendingAsksForVip() {
        launch();
        Peer peer = new Peer("Cleo");
        // No diamonds are credited here, so after reloadUser the chat shows its lock fragment.
        Peer.reloadUser();
        MessageActivity chat = peer.openChat();
        waitUntil("the lock shows", () -> !chat.popLockFragment.isHidden());

        send(chat, "hello");
        waitUntil("idle", () -> true);

        // With the lock up, sending opens the VideoOpenVIP popup and the peer gets nothing.
        nextPopup("VideoOpenVIP");
        assertTrue(peer.received.isEmpty());
    }

    @Test
    public void aPictureGoesUpAndComesBackByUrl() throws Exception {
        launch();
        Peer peer = new Peer("Dana");
        server.creditDiamonds(userId(), 100);
        Peer.reloadUser();
        // Pictures need some intimacy: five messages bring it to the config's 0.5.
        for (int i = 0; i < 5; i++) {
            Peer.post("/log/chat", "from_user", userId(), "to_user", peer.id, "types", 1, "content", "hi");
        }
        MessageActivity chat = peer.openChat();
        waitUntil("the peer's profile", () -> chat.peerInfo != null);

        chat.findViewById(R.id.img_picture).performClick();
        // The picker must be started for a result with request code 188; its result is then fed
        // back by hand.
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(188, picker.requestCode);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A few arbitrary bytes as the file's content; the download below must return exactly
        // these.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        List<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        // PictureSelector.putIntentResult wraps the picked media list in a result intent, which
        // receiveResult delivers to the chat with RESULT_OK.
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));

        waitUntil("the peer receives the picture", () -> peer.received.size() == 1);
        MessageVos picture = peer.received.get(0);
        assertEquals(MessageVos.HYMessageType.picture, picture.getMessageType());
        // The picture travels as a URL on the test backend: the app uploads the file and the peer
        // receives its address.
        assertTrue(picture.getMessageResouce().startsWith(server.baseUrl()));
        try (InputStream in = new URL(picture.getMessageResouce()).openStream()) {
            // ISO-8859-1 maps each byte to one char and back, so comparing the two strings
            // compares the bytes exactly, values above 127 included.
            assertEquals(new String(bytes, "ISO-8859-1"), new String(in.readAllBytes(), "ISO-8859-1"));
        }
        assertEquals(1, chat.mMessageBeanList.size());
    }

    @Test
    public void aGiftWithTooFewDiamondsOpensTheRechargePopupAndWithEnoughReachesThePeer() {
        launch();
        Peer peer = new Peer("Eva");
        // VIP but no diamonds yet, so sending a gift must lead to the diamond recharge popup.
        server.grantVip(userId());
        Peer.reloadUser();
        MessageActivity chat = peer.openChat();

        chat.findViewById(R.id.img_gift).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PopActivityGray.PopTypeEnum.Gift, pick.intent.getSerializableExtra("type"));
        // The gift popup is built from the intent the chat started for a result, so its result can
        // be handed back to the chat later.
        PopActivityGray popup = Robolectric.buildActivity(PopActivityGray.class, pick.intent).setup().get();
        PopGiftFragment gifts = (PopGiftFragment) popup.currentFragment;
        waitUntil("the gift list", () -> gifts.gifts.size() > 0);
        // tv_add sends the selected gift; with no diamonds it starts the RechargeDimond popup
        // instead, built here to check its fragment.
        popup.findViewById(R.id.tv_add).performClick();
        Intent recharge = nextPopup("RechargeDimond");
        PopActivityGray rechargePopup = Robolectric.buildActivity(PopActivityGray.class, recharge).setup().get();
        assertTrue(rechargePopup.currentFragment instanceof PopRechargeDiamondFragment2);

        server.creditDiamonds(userId(), 100);
        Peer.reloadUser();
        // The gift just tapped is the one sent, however soon after the tap.
        gifts.giftRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        popup.findViewById(R.id.tv_add).performClick();
        // The popup finishes with result code 4097, and that code with the popup's result intent
        // is passed back to the chat as the popup's answer.
        assertEquals(4097, shadowOf(popup).getResultCode());
        shadowOf(chat).receiveResult(pick.intent, 4097, shadowOf(popup).getResultIntent());

        waitUntil("the peer receives the gift", () -> peer.received.size() == 1);
        assertEquals(MessageVos.HYMessageType.gift, peer.received.get(0).getMessageType());
        assertEquals(gifts.gifts.get(1).getName(), peer.received.get(0).extra);
        // The balance drops by the price of the gift at position 1: with a price of 20, for
        // example, 100 leaves 80.
        waitUntil("the diamonds are spent", () -> UserManager.getInstance().getUser().getDiamond() == 100 - gifts.gifts.get(1).getPrice());
    }

    @Test
    public void picturesSentWhileOfflineWaitForTheChatAndAreDownloadedAndWhatsappIsMaskedForNonVip() throws Exception {
        launch();
        Peer peer = new Peer("Gwen");
        // With the app's own RTM client logged out, the peer's message is sent with offline
        // messaging enabled; logging in again below brings it into the chat manager's pool.
        UserManager.getInstance().mRtmClient.logout(null);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "peer.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
        // A one-slot array lets the anonymous callback hand the uploaded message out; a failed
        // upload leaves it null and the wait below times out.
        final RtmImageMessage[] uploaded = {null};
        peer.client.createImageMessageByUploading(photo.getPath(), new RtmRequestId(), new ResultCallback<RtmImageMessage>() {
            @Override
            public void onSuccess(RtmImageMessage message) {
                uploaded[0] = message;
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        });
        waitUntil("the upload", () -> uploaded[0] != null);
        SendMessageOptions offline = new SendMessageOptions();
        offline.enableOfflineMessaging = true;
        peer.client.sendMessageToPeer(userId(), uploaded[0], offline, null);
        UserManager.getInstance().login(UserManager.getInstance().getUser());
        RTMManager rtm = HiyouApplication.the().getChatManager();
        // The picture waits in the chat manager's offline pool for this peer until a chat with
        // that peer opens.
        waitUntil("the picture in the pool", () -> rtm.getAllOfflineMessages(peer.id).size() == 1);

        MessageActivity chat = peer.openChat();
        // Opening the chat moves the picture out of the pool and into the message list.
        assertEquals(1, chat.mMessageBeanList.size());
        assertTrue(rtm.getAllOfflineMessages(peer.id).isEmpty());
        // Tapping the picture row shows the big image, and the file it cached must hold the peer's
        // original bytes.
        row(chat, 0).itemView.performClick();
        waitUntil("the big picture", () -> chat.mBigImage.getVisibility() == View.VISIBLE);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(chat.mMessageBeanList.get(0).getCacheFile()).toPath()));

        MessageVos card = new MessageVos();
        card.setMessageType(MessageVos.HYMessageType.whatsapp);
        card.setSecondType(MessageVos.HYMessageSecondType.none);
        card.setMessageSource(MessageVos.HYMessageSourceType.message);
        // The card carries the number as JSON in its description.
        card.setMessageDes("{\"whatsapp\":\"9876543210\"}");
        RtmMessage message = peer.client.createMessage();
        message.setText(card.toString());
        peer.client.sendMessageToPeer(userId(), message, offline, null);
        waitUntil("the card", () -> chat.mMessageBeanList.size() == 2);
        // For a user without VIP the ten-digit number shows only its last four digits, the first
        // six as asterisks.
        assertEquals("******3210", row(chat, 1).tv_number_whatsapp_other.getText().toString());
        row(chat, 1).tv_unlock_whatsapp_other.performClick();
        nextPopup("RechargeVIP5");
    }

    @Test
    public void emojiAndTopicsFillTheBoxIntimacyOpensAndAnAnchorSeesTheIncomeBadge() {
        launch();
        Peer peer = new Peer("Hope");
        server.approveAnchor(userId());
        Peer.reloadUser();
        MessageActivity chat = peer.openChat();
        EditText box = chat.findViewById(R.id.message_edittiext);
        // An approved anchor sees the income badge, and a fresh anchor's total loads as $0.00.
        assertEquals(View.VISIBLE, chat.fl_income.getVisibility());
        waitUntil("the income", () -> "$0.00".equals(chat.tv_total.getText().toString()));

        chat.findViewById(R.id.img_topic).performClick();
        waitUntil("the topics", () -> chat.tabFragments.size() == 3 && chat.tabFragments.get(0).getView() != null);
        MessageTopicFragment topics = chat.tabFragments.get(0);
        RecyclerView.ViewHolder topic = topics.mRecylerView.getAdapter().createViewHolder(topics.mRecylerView, 0);
        // Topic 1 of the first tab is expected to put Nice to meet you! into the box when tapped.
        topics.mRecylerView.getAdapter().bindViewHolder(topic, 1);
        topic.itemView.performClick();
        assertEquals("Nice to meet you!", box.getText().toString());
        chat.findViewById(R.id.img_emoji).performClick();
        assertEquals(View.VISIBLE, chat.rc_emoji.getVisibility());
        // The emoji panel lists 48 emoji; tapping the first appends the one for code point 0x1f601
        // after the topic text.
        assertEquals(48, chat.emojiAdapter.getItemCount());
        RecyclerView.ViewHolder emoji = chat.emojiAdapter.createViewHolder(chat.rc_emoji, 0);
        chat.emojiAdapter.bindViewHolder(emoji, 0);
        emoji.itemView.performClick();
        assertEquals("Nice to meet you!" + MessageActivity.getEmojiStringByUnicode(0x1f601), box.getText().toString());

        chat.findViewById(R.id.ll_heartbeat).performClick();
        PopActivityGray popup = Robolectric.buildActivity(PopActivityGray.class, nextPopup("Heartbeat")).setup().get();
        PopHeartbeatFragment intimacy = (PopHeartbeatFragment) popup.currentFragment;
        waitUntil("the intimacy titles", () -> intimacy.title2View.getText().length() > 0);
        // With no intimacy built up the popup's first title reads 0.00°C, checked once the second
        // title has loaded.
        assertEquals("0.00°C", intimacy.title1View.getText().toString());
    }
}
