/*
 * Exercises another user's profile screen against the test backend. Each test seeds a peer through
 * server and ServerState, opens the profile with NearbyTest.openProfile, then taps and checks both
 * the views and what the backend recorded. The chat-up tests walk a series of gates in order: the
 * VIP offer, the diamond recharge, then the send. Between taps they change the backend and wait
 * until the app has taken in each change. The last part of the chat-up test logs in a second Agora
 * RTM client as the peer to see the messages arrive.
 */
package com.torvovio.newhiyou.app.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.message.FavouriteTagAdapter;
import com.torvovio.newhiyou.app.main.nearby.NearbyTest;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopChatUpFragment;
import com.torvovio.newhiyou.app.popmenu.PopRechargeDiamondFragment2;
import com.torvovio.newhiyou.app.user.UserManager;

import app.util.AppUtil;

import backend.ServerState;

import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineCenterTest extends AppTest {

    /**
     * Builds one album entry map with a price of 0, a types of 1 and the given url path. It is
     * used as one element of the photos list set on the peer.
     */
    static Map<String, Object> photo(String path) {
        Map<String, Object> photo = new HashMap<>();
        photo.put("price", 0);
        photo.put("types", 1);
        photo.put("url", path);
        return photo;
    }

    @Test
    public void aProfileShowsTheUsersFields() {
        String peer = server.createUser("Devi", 1);
        // The peer is marked online before the profile opens, which the "Online" status check
        // below relies on.
        server.setOnline(peer, true);
        ServerState.set(server, peer, "age", "24");
        ServerState.set(server, peer, "country", "India");
        ServerState.set(server, peer, "introduction", "Loves tea");
        ServerState.set(server, peer, "height", "165");
        ServerState.set(server, peer, "dating_purpose", "Friends");
        ServerState.set(server, peer, "photos", Arrays.asList(photo("/assets/p1.png"), photo("/assets/p2.png")));
        ServerState.addVideo(server, peer, "/assets/v1.mp4");
        ServerState.setTags(server, peer, "2");
        String fan = server.createUser("Nina", 2);
        ServerState.addComment(server, peer, fan, "Friendly", "Lovely talk");
        // The gift goes from the fan to the peer, so it is listed on the peer's profile, where its
        // first holder reads X1.
        ServerState.addGift(server, fan, peer, 1);
        // Registers media info with a 60000 ms duration for the video's full URL. Without it
        // Robolectric's shadow media player has no info for that source, and the preview would not
        // reach the playing state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/assets/v1.mp4"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MineCenterActivity center = NearbyTest.openProfile(peer);
        assertEquals("Devi", center.tv_name.getText().toString());
        assertEquals("24", center.tv_age.getText().toString());
        assertEquals("India", center.tv_country.getText().toString());
        assertEquals("Loves tea", center.tv_des.getText().toString());
        // The stored height of 165 is shown with CM appended.
        assertEquals("165CM", center.cell_high.getSubTitle().toString());
        assertEquals("Friends", center.cell_purpose.getSubTitle().toString());
        assertEquals("Online", center.tv_state.getText().toString());
        assertEquals(2, center.mMineCenterPhotoAdapter.getItemCount());
        // Her favourite tags, the gifts she got, and what callers said of her.
        shadowOf(Looper.getMainLooper()).idle();
        FavouriteTagAdapter.MyHolder tag = (FavouriteTagAdapter.MyHolder) center.rc_favourite.findViewHolderForAdapterPosition(0);
        assertEquals("# Travel", tag.tv_tag.getText().toString());
        MineCenterGiftAdapter.MyHolder gift = (MineCenterGiftAdapter.MyHolder) center.rc_gift.findViewHolderForAdapterPosition(0);
        assertEquals("X1", gift.tv_name.getText().toString());
        // Comments arrive on their own, so the test waits for the section to become visible with
        // exactly the one seeded comment.
        waitUntil("the comments", () -> center.ll_comment.getVisibility() == View.VISIBLE && center.rc_comment.getChildCount() == 1);
        assertEquals(View.VISIBLE, center.fl_chatup.getVisibility());
        assertEquals(View.VISIBLE, center.remote_video_view_container.getVisibility());
        // The preview plays once, then blurs after ten ticks.
        waitUntil("the preview playing", () -> center.m_vv.isPlaying());
        assertEquals(View.GONE, center.fl_blur.getVisibility());
        // Twelve seconds of main-looper time covers the ten ticks with room to spare. The blur is
        // GONE before it and VISIBLE after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, center.fl_blur.getVisibility());
        // A non-VIP sees the album locked, and a tap offers VIP.
        RecyclerView.ViewHolder photo = center.rc_photo.findViewHolderForAdapterPosition(0);
        assertEquals(View.VISIBLE, ((MineCenterPhotoAdapter.MyHolder) photo).img_lock.getVisibility());
        // The test user is not VIP here, so the tap starts a pop screen of type VideoOpenVIP
        // rather than showing the photo.
        photo.itemView.performClick();
        assertEquals(PopActivityGray.PopTypeEnum.VideoOpenVIP, nextActivity(PopActivityGray.class).popType);
    }

    @Test
    public void followThenUnfollowChangesTheBackend() {
        String peer = server.createUser("Esha", 1);
        server.setOnline(peer, true);
        MineCenterActivity center = NearbyTest.openProfile(peer);
        // The label text is the follow state the test reads: "+ Follow" before following and
        // "Followed" after.
        assertEquals("+ Follow", center.tv_follow.getText().toString());
        center.tv_follow.performClick();
        // The test waits for the label to change, then checks the backend's follow record from the
        // test user to the peer.
        waitUntil("followed", () -> "Followed".equals(center.tv_follow.getText().toString()));
        assertTrue(ServerState.follows(server, userId(), peer));
        center.tv_follow.performClick();
        waitUntil("unfollowed", () -> "+ Follow".equals(center.tv_follow.getText().toString()));
        assertFalse(ServerState.follows(server, userId(), peer));
    }

    @Test
    public void chatUpWithTooFewDiamondsOpensRechargeAndWithEnoughSendsItsMessage() {
        String peer = server.createUser("Farah", 1);
        server.setOnline(peer, true);
        MineCenterActivity center = NearbyTest.openProfile(peer);
        // The chat-up taps below depend on the app config and the selected chat gift, so the test
        // waits for both to be set.
        waitUntil("the config and the chat gift", () -> UserManager.getInstance().appConfigVos != null
                && UserManager.getInstance().getSelectChatGift() != null);
        center.fl_chatup.performClick();
        // First gate: without VIP, chat-up offers VIP.
        assertEquals(PopActivityGray.PopTypeEnum.VideoOpenVIP, nextActivity(PopActivityGray.class).popType);
        server.grantVip(userId());
        // NearbyTest.credited waits until the app reflects the backend's change, here a VIP status
        // of 1.
        NearbyTest.credited(() -> AppUtil.getVipStatus() == 1);
        center.fl_chatup.performClick();
        // Second gate: a VIP with no diamonds gets the diamond recharge popup, and no chat is
        // stored on the backend.
        PopActivityGray recharge = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.RechargeDimond, recharge.popType);
        assertTrue(recharge.currentFragment instanceof PopRechargeDiamondFragment2);
        assertTrue(ServerState.chats(server, userId()).isEmpty());

        server.creditDiamonds(userId(), 20);
        // With 20 diamonds credited and seen by the app, the third tap passes both gates.
        NearbyTest.credited(() -> AppUtil.getDiamondCount() == 20);
        // The greeting text is read before the tap, so the peer's received message can be matched
        // against it later.
        String greeting = UserManager.getInstance().getSelectChatGift().getChat_up();
        center.fl_chatup.performClick();
        PopActivityGray chatUp = nextActivity(PopActivityGray.class);
        assertTrue(chatUp.popType + " " + chatUp.currentFragment, chatUp.currentFragment instanceof PopChatUpFragment);
        // The send stores two chats, the greeting first with types 1 and then the gift with types
        // 3. It also logs a /statistic/score record for the peer with types "2".
        waitUntil("the greeting and its gift logged", () -> ServerState.chats(server, userId()).size() == 2);
        assertEquals(1, ServerState.chats(server, userId()).get(0).get("types"));
        assertEquals(3, ServerState.chats(server, userId()).get(1).get("types"));
        assertTrue(ServerState.logged(server, "/statistic/score").stream().anyMatch(p -> peer.equals(p.get("user_id")) && "2".equals(p.get("types"))));
        assertEquals(View.VISIBLE, center.fl_sayhi.getVisibility());
        // The Lottie of the chat gift's zip plays.
        LottieAnimationView animation = ((PopChatUpFragment) chatUp.currentFragment).animationView;
        waitUntil("the chat gift animation", () -> animation.getComposition() != null);
        // The peer, logging in, gets the greeting and the gift.
        List<String> received = new ArrayList<>();
        // A second RTM client acts as the peer. Its listener is a dynamic proxy that records the
        // text of each onMessageReceived call and returns null for every other callback, so no
        // listener class is written out.
        RtmClient peerClient = RtmClient.createInstance(center, "", (RtmClientListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{RtmClientListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onMessageReceived")) {
                        received.add(((RtmMessage) args[0]).getText());
                    }
                    return null;
                }));
        // After the login the proxy sees both messages sent earlier. The first carries the
        // greeting as messageDes, and the second has extra set to chatup.
        peerClient.login("", peer, null);
        waitUntil("the peer's messages", () -> received.size() == 2);
        assertTrue(received.get(0).contains("\"messageDes\":\"" + greeting + "\""));
        assertTrue(received.get(1).contains("\"extra\":\"chatup\""));
    }

    @Test
    public void chatUpIsForAnchorsAmongWomenAndAnAnchorSendsAConstellationCard() {
        // This peer is created with 2 as createUser's second argument, and NearbyTest.becomeWoman
        // reloads the grid with the test user as a woman, so the women's chat-up path applies.
        String peer = server.createUser("Lal", 2);
        server.setOnline(peer, true);
        MainActivity main = NearbyTest.home();
        // the grid, loaded at start, reloads for her
        NearbyTest.becomeWoman(main.mNearbyFragment.tabFragments.get(0), peer);
        MineCenterActivity center = NearbyTest.openProfile(main, peer);
        waitUntil("the config", () -> UserManager.getInstance().appConfigVos != null);
        // A woman who is not an anchor gets the Tip popup, and nothing is sent.
        center.fl_chatup.performClick();
        PopActivityGray tip = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Tip, tip.popType);
        assertTrue(ServerState.chats(server, userId()).isEmpty());

        // An anchor pays no fee and sends the greeting with a constellation card.
        server.approveAnchor(userId());
        // NearbyTest.refreshUser waits until the refreshed user reports an anchor status of 2.
        NearbyTest.refreshUser(() -> AppUtil.getAnchorStatus() == 2);
        center.fl_chatup.performClick();
        // An anchor's tap needs no recharge step. It stores the greeting with types 1, then a card
        // with types 4 whose content JSON has extra set to chatup2 and a constellation asset path.
        waitUntil("the greeting and the card logged", () -> ServerState.chats(server, userId()).size() == 2);
        assertEquals(1, ServerState.chats(server, userId()).get(0).get("types"));
        assertEquals(4, ServerState.chats(server, userId()).get(1).get("types"));
        assertTrue(((String) ServerState.chats(server, userId()).get(1).get("content")).contains("\"extra\":\"chatup2\""));
        assertTrue(((String) ServerState.chats(server, userId()).get(1).get("content")).contains("/assets/constellation_"));
    }
}
