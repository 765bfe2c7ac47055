/*
 * Checks that AppUtil reads user state from the stored user info, and that MessageUtil saves and
 * reloads received messages. store writes the backend's user JSON under the preference key holding
 * user info and clears the in-memory user. AppUtil must therefore load it from storage again.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.vos.MessageListBean;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.MessageUtil;

import io.agora.rtm.RtmMessage;

import org.junit.Test;

import java.util.ArrayList;

public class AppUtilTest extends AppTest {
    /** Stores a backend user as get_user_info's reply is stored, and drops the one in memory. */
    static void store(String id) {
        // Wraps the user in a code-0 envelope, the shape of a stored get_user_info reply. commit
        // writes synchronously, so the value is in place before the next read.
        HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE).edit()
                .putString("sp_hiyou_user_inforelease", "{\"code\":0,\"data\":" + server.userJson(id) + "}").commit();
        // Clearing the cached user makes the next read come from preferences.
        UserManager.getInstance().user = null;
    }

    @Test
    public void userStateAndUserParamReadTheStoredUser() {
        String female = server.createUser("Ann", 1);
        server.grantVip(female);
        server.creditDiamonds(female, 25);
        store(female);
        assertEquals(1, AppUtil.getUserSex());
        assertEquals(1, AppUtil.getVipStatus());
        // Only rules out status 2, which the male user gets after approveAnchor.
        assertNotEquals(2, AppUtil.getAnchorStatus());
        assertEquals(25, AppUtil.getDiamondCount());

        String male = server.createUser("Bob", 2);
        server.approveAnchor(male);
        store(male);
        assertEquals(2, AppUtil.getUserSex());
        assertNotEquals(1, AppUtil.getVipStatus());
        assertEquals(2, AppUtil.getAnchorStatus());
        MReqeust request = new MReqeust();
        // Puts the current user's id under the given key, so it must equal the second stored user.
        AppUtil.addUserParam(request, "from_user");
        assertEquals(male, request.getRequestParameter().get("from_user"));
    }

    @Test
    public void aReceivedMessageSavedThroughTheEditorIsLoadedBack() {
        RtmMessage message = HiyouApplication.the().rtmClient().createMessage();
        message.setText("Hi");
        // Starts from an empty list, so the loaded entry at index 0 is this message.
        MessageUtil.messageList = new ArrayList<>();
        MessageUtil.addReceivedMessage("42", message);
        // Reads back from storage, not from messageList, so the save path is exercised.
        MessageListBean loaded = MessageUtil.loadMessageList().get(0);
        assertEquals("42", loaded.getAccountOther());
        assertEquals("Hi", loaded.getMessageBeanList().get(0).getMessage().getText());
    }
}
