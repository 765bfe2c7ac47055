/*
 * Plays the other side of a chat for tests. A Peer creates a backend user and logs a second RTM
 * client in under that id. It sends texts to the app's user in the app's own MessageVos format and
 * records whatever it receives. Its static helpers post arbitrary requests through the app's
 * request layer, or reload the app's user, each blocking with waitUntil until the callback's
 * onFinshed fires. The constructor has to run before say, since sending needs the logged-in
 * client.
 */
package com.torvovio.newhiyou.app.main.message;

import static com.torvovio.newhiyou.app.AppTest.nextActivity;
import static com.torvovio.newhiyou.app.AppTest.waitUntil;

import android.content.Intent;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.MCallback;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.MessageVos;
import com.torvovio.newhiyou.app.user.UserManager;

import app.api.ApiRequest;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The other side of a chat: another user of the backend, logged in to RTM with a second client. */
public class Peer implements RtmClientListener {

    /**
     * The backend user id, which is also the RTM login id, so messages sent to it reach this
     * client.
     */
    public final String id;
    public final RtmClient client;
    /** What the peer received, in order. */
    public final List<MessageVos> received = new ArrayList<>();

    public Peer(String nickname) {
        id = AppTest.server.createUser(nickname, 1);
        // The client has this object as its listener, so the peer's incoming messages arrive in
        // onMessageReceived.
        client = RtmClient.createInstance(RuntimeEnvironment.getApplication(), "peer", this);
        // The login result is not awaited; callers observe delivery through the app instead.
        client.login(null, id, null);
    }

    /** Sends the app's user a text as the app itself builds one. */
    public void say(String text) {
        MessageVos vos = new MessageVos();
        vos.setMessageDes(text);
        vos.setMessageType(MessageVos.HYMessageType.normal);
        vos.setSecondType(MessageVos.HYMessageSecondType.none);
        vos.setMessageSource(MessageVos.HYMessageSourceType.message);
        RtmMessage message = client.createMessage();
        // The body is the MessageVos string form, the same text that Parsers.getMessage turns back
        // into a MessageVos in onMessageReceived.
        message.setText(vos.toString());
        SendMessageOptions options = new SendMessageOptions();
        // Offline messaging is enabled, so a text sent before the app's user is connected can
        // still be delivered.
        options.enableOfflineMessaging = true;
        // There is no result callback, so tests wait on the app's UI to see the text arrive.
        client.sendMessageToPeer(AppTest.userId(), message, options, null);
    }

    /** The chat with this peer, opened as a user does: their profile, then "message". */
    public MessageActivity openChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineCenterActivity.class);
        // The profile screen reads the peer's id from this extra.
        intent.putExtra("hy_pk_user_idrelease", id);
        MineCenterActivity profile = Robolectric.buildActivity(MineCenterActivity.class, intent).setup().get();
        profile.findViewById(R.id.tv_message).performClick();
        return nextActivity(MessageActivity.class);
    }

    /** Posts a request with the app's own request layer and waits for its answer. */
    public static void post(String path, Object... params) {
        MReqeust request = new MReqeust();
        // The params alternate name and value: post("/x", "a", 1, "b", 2) adds a=1 and b=2. Names
        // must be Strings.
        for (int i = 0; i < params.length; i += 2) {
            request.addParam((String) params[i], params[i + 1]);
        }
        // A one-element array lets the anonymous callback set a flag that the waitUntil lambda can
        // read.
        final boolean[] done = {false};
        ApiRequest.post(AppTest.server.baseUrl() + path, request, new MCallback() {
            @Override
            public void success(String response) {
            }

            @Override
            public void onFinshed() {
                done[0] = true;
            }
        });
        // Returns once onFinshed has fired; the response body is ignored.
        waitUntil(path, () -> done[0]);
    }

    /** Reloads the app's user after the backend changed it. */
    public static void reloadUser() {
        final boolean[] done = {false};
        UserManager.getInstance().requestMineUserInfo(new MCallback() {
            @Override
            public void success(String response) {
            }

            @Override
            public void onFinshed() {
                done[0] = true;
            }
        });
        // Also waits for appConfigVos to be set, so callers see the reloaded config and not just a
        // finished request.
        waitUntil("user info", () -> done[0] && UserManager.getInstance().appConfigVos != null);
    }

    @Override
    public void onMessageReceived(RtmMessage message, String peerId) {
        // Each text is parsed back into a MessageVos and appended in arrival order.
        received.add(Parsers.getMessage(message.getText()));
    }

    /**
     * Connection state, media, presence and token events are ignored, since the tests exchange
     * only text.
     */
    @Override
    public void onConnectionStateChanged(int state, int reason) {
    }

    @Override
    public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
    }

    @Override
    public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
    }

    @Override
    public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
    }

    @Override
    public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
    }

    @Override
    public void onPeersOnlineStatusChanged(Map<String, Integer> status) {
    }

    @Override
    public void onTokenExpired() {
    }
}
