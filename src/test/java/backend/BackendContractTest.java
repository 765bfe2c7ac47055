package backend;

import static app.net.NetRequestTest.await;
import static app.net.NetRequestTest.post;
import static app.net.NetRequestTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.net.NetRequestTest.Reply;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.network.request.Globe;
import com.torvovio.newhiyou.app.network.request.MReqeust;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.network.request.vos.CallHeartbeatResult;
import com.torvovio.newhiyou.app.network.request.vos.CallHeartbeatVos;
import com.torvovio.newhiyou.app.network.request.vos.GiftItem;
import com.torvovio.newhiyou.app.network.request.vos.MomentVos;
import com.torvovio.newhiyou.app.user.User;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Test;

import java.util.ArrayList;

/** The backend's contract, through the app's own requests and parsers. */
public class BackendContractTest extends AppTest {
    @Test
    public void registeringCreatesTheUserThatGetUserInfoThenFetches() throws Exception {
        UserManager manager = UserManager.getInstance();
        manager.alreadyRecievedInfo = false;
        User[] registered = new User[1];
        manager.register(user -> registered[0] = user);
        for (int i = 0; i < 1000 && !manager.isInfoReady(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(manager.isInfoReady());
        String id = registered[0].getUser_id();
        assertEquals(server.userJson(id), server.userJson(manager.getUser().getUser_id()));
        assertEquals(registered[0].getAgora_rtm_token(), manager.getUser().getAgora_rtm_token());
        assertEquals(id, manager.installUser().getUser_id());
    }

    @Test
    public void aSavedProfileIsReadBack() throws Exception {
        signIn(server, "Ann", 1);
        MReqeust params = new MReqeust();
        params.addParam("user_id", UserManager.getInstance().getUser().getUser_id());
        params.addParam("nickname", "Bea");
        params.addParam("height", "170");
        assertEquals(null, post(Globe.POST_USER_SAVE_PROFILE, params).code);
        Reply reply = new Reply();
        UserManager.getInstance().requestMineUserInfo(reply);
        await(reply);
        assertEquals("Bea", UserManager.getInstance().getUser().getNickname());
        assertEquals("170", UserManager.getInstance().getUser().getHeight());
    }

    @Test
    public void aPostedMomentIsListedOnceApproved() throws Exception {
        User user = signIn(server, "Ann", 1);
        MReqeust params = new MReqeust();
        params.addParam("user_id", user.getUser_id());
        params.addParam("images", "/uploads/a.jpg");
        params.addParam("content", "Hello");
        post(Globe.POST_MOMENT_POST, params);
        assertEquals(0, moments(user).size());
        server.approveMoments();
        ArrayList<MomentVos> list = moments(user);
        assertEquals("Hello", list.get(0).getIntroduction());
        assertEquals("Ann", list.get(0).nickname);
        assertEquals(server.baseUrl() + "/uploads/a.jpg", list.get(0).getImages().get(0).getUrl());
    }

    static ArrayList<MomentVos> moments(User user) throws Exception {
        MReqeust request = new MReqeust();
        request.addParam("page", 1);
        request.addParam("sex", user.getSex());
        request.addParam("user_id", user.getUser_id());
        return Parsers.getMoments(post(Globe.GET_MOMENT, request).body);
    }

    @Test
    public void aGiftNeedsDiamondsAndDeductsItsPrice() throws Exception {
        User user = signIn(server, "Ann", 2);
        String to = server.createUser("Bea", 1);
        GiftItem gift = Parsers.getGiftList(post(Globe.POST_GIFT_List, new MReqeust()).body).get(1);
        MReqeust send = new MReqeust();
        send.addParam("from_user", user.getUser_id());
        send.addParam("to_user", to);
        send.addParam("gift_id", gift.getGift_id());
        send.addParam("source", "1");
        assertEquals(Integer.valueOf(420), post(Globe.POST_SEND_GIFT, send).code);

        server.creditDiamonds(user.getUser_id(), gift.getPrice() + 5);
        Reply sent = post(Globe.POST_SEND_GIFT, send);
        assertEquals(1, Parsers.getSendGiftRecordVos(sent.body).getStatus());
        assertEquals(5, server.diamonds(user.getUser_id()));
    }

    @Test
    public void aCallHeartbeatChargesThePriceAndAnswers420WhenShort() throws Exception {
        User user = signIn(server, "Ann", 2);
        String anchor = server.createUser("Bea", 1);
        server.approveAnchor(anchor);
        server.creditDiamonds(user.getUser_id(), 100);
        CallHeartbeatVos beat = new CallHeartbeatVos();
        beat.setFrom_user(user.getUser_id());
        beat.setTo_user(anchor);
        beat.setStart_time(1000);
        beat.setOn_time(1060);
        beat.setStatus(3);
        MReqeust request = new MReqeust();
        request.addParam("param", beat.toString());
        CallHeartbeatResult result = Parsers.getCallHeartbeatResult(post(Globe.POST_VIDEO_HEARTBEAT, request).body);
        assertEquals(1, result.getStatus());
        assertEquals(40, result.getDiamond());

        beat.setOn_time(1120);
        request.addParam("param", beat.toString());
        assertEquals(Integer.valueOf(420), post(Globe.POST_VIDEO_HEARTBEAT, request).code);
        assertEquals(0, server.diamonds(user.getUser_id()));
    }

    @Test
    public void aCreatedOrderStaysUnpaid() throws Exception {
        User user = signIn(server, "Ann", 2);
        MReqeust order = new MReqeust();
        order.addParam("user_id", user.getUser_id());
        order.addParam("fee_type_id", "1");
        order.addParam("pay_type", "Card");
        order.addParam("pay_platform_id", 2);
        String orderId = Parsers.getOrderId(post(Globe.POST_PAY_CREATE, order).body);
        assertNotNull(orderId);
        MReqeust detail = new MReqeust();
        detail.addParam("order_no", orderId);
        detail.addParam("user_id", user.getUser_id());
        assertEquals(1, Parsers.getPayResult(post(Globe.POST_RECHARGE_DETAIL, detail).body));
        assertEquals(0, server.diamonds(user.getUser_id()));
    }
}
