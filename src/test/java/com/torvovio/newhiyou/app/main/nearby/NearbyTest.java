/*
 * Provides the navigation helpers other tests start from and tests the nearby screen against the
 * test backend. home runs the startup screen and skips started intents that are not the main
 * screen. It builds MainActivity into the shared mainScreen controller and idles five seconds of
 * looper time for the invite-bonus popup, then closes it. openHot, card and openProfile walk from
 * the Hot grid to a user's card and profile, loading further pages as needed. credited,
 * refreshUser and becomeWoman bring backend changes to the user into the app by heartbeat,
 * explicit fetch or sex-change event. The tests cover paging, the winner ticker, country tabs and
 * filter, sign-in, the first-charge banner and the intimacy gate on calls.
 */
package com.torvovio.newhiyou.app.main.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.StartupActivity;
import com.torvovio.newhiyou.app.main.message.SexChangeEvent;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.vos.CountryVos;
import com.torvovio.newhiyou.app.openduo.activities.TeenpattiMessageAdapter;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopCommonTipFragment;
import com.torvovio.newhiyou.app.popmenu.PopCountryFragment;
import com.torvovio.newhiyou.app.popmenu.PopIntimacyFragment;
import com.torvovio.newhiyou.app.popmenu.PopPaywayFragment2;
import com.torvovio.newhiyou.app.popmenu.PopSignInBonusFragment;
import com.torvovio.newhiyou.app.user.UserManager;

import app.util.AppUtil;
import backend.ServerState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class NearbyTest extends AppTest {

    /**
     * The main screen of a fresh start, as the launcher opens it, once the invite-bonus popup that
     * opens 5 s after it (once a day, for a user who never paid) has been shown and closed.
     */
    public static MainActivity home() {
        // The startup screen starts the main screen instead of showing it, so the loop below looks
        // for that started intent.
        Robolectric.buildActivity(StartupActivity.class).setup();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Passes over system screens, and over screens the app of an earlier test opened late.
        waitUntil("the main screen", () -> {
            // Peeking drops only intents ahead of the main screen's: one with no component, or for
            // another class, is taken off and discarded. The wait ends once a started intent heads
            // the queue, which the loop has made the main screen's.
            while (app.peekNextStartedActivity() != null && (app.peekNextStartedActivity().getComponent() == null
                    || !MainActivity.class.getName().equals(app.peekNextStartedActivity().getComponent().getClassName()))) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        // The main screen is built from the very intent that was started, so it sees its extras.
        mainScreen = Robolectric.buildActivity(MainActivity.class, app.getNextStartedActivity()).setup();
        // Five seconds of virtual looper time fire the delayed invite popup without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PopActivityGray invite = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.InviteBonus, invite.popType);
        invite.finish();
        backHome();
        return mainScreen.get();
    }

    /** Main screen → nearby tab → the Hot grid, loaded. */
    public static NearbyChildFragment openHot() {
        return openHot(home());
    }

    public static NearbyChildFragment openHot(MainActivity main) {
        // Index 0 of tabFragments is the Hot tab.
        NearbyChildFragment hot = main.mNearbyFragment.tabFragments.get(0);
        // the first screen loads it with no tap; the tap, once it is loaded, keeps it
        waitUntil("the Hot grid", () -> hot.page > 1 && hot.mRecylerView.getChildCount() > 0);
        main.mMaintabNearby.performClick();
        return hot;
    }

    /** The grid's card of the user, scrolled into view. */
    public static RecyclerView.ViewHolder card(NearbyChildFragment grid, String userId) {
        int index;
        // Each pass scrolls to the end and waits for page to grow, so every pass loads one more
        // page until the user appears in the loaded data.
        while ((index = indexOf(grid, userId)) < 0) {
            // Further down: scrolling to the end loads the next page.
            int page = grid.page;
            grid.mRecylerView.scrollToPosition(grid.mNearByRcAdapter.getItemCount() - 1);
            waitUntil("user " + userId + " in the grid", () -> grid.page > page);
        }
        // A header shifts data index to adapter position by one, so data index 4 becomes position
        // 5.
        int position = grid.mNearByRcAdapter.getHeaderView() == null ? index : index + 1;
        grid.mRecylerView.scrollToPosition(position);
        waitUntil("the card of " + userId, () -> grid.mRecylerView.findViewHolderForAdapterPosition(position) != null);
        return grid.mRecylerView.findViewHolderForAdapterPosition(position);
    }

    /**
     * Searches only the entries loaded so far and returns -1 when the user is not among them.
     */
    static int indexOf(NearbyChildFragment grid, String userId) {
        for (int i = 0; i < grid.dataArr.size(); i++) {
            if (userId.equals(grid.dataArr.get(i).getUser_id())) {
                return i;
            }
        }
        return -1;
    }

    /** Main screen → nearby tab → grid → the user's profile, loaded. */
    public static MineCenterActivity openProfile(String userId) {
        return openProfile(home(), userId);
    }

    public static MineCenterActivity openProfile(MainActivity main, String userId) {
        card(openHot(main), userId).itemView.performClick();
        MineCenterActivity center = nextActivity(MineCenterActivity.class);
        // The profile must belong to the tapped user, so a tap landing on the wrong card fails
        // here.
        assertEquals(userId, center.userId);
        // peerInfo stays null until the profile answer has been bound.
        waitUntil("the profile", () -> center.peerInfo != null);
        return center;
    }

    /**
     * After the backend credited the user: the app hears of it at its next heartbeat, refreshes
     * the user and shows a RechargeSuccess popup for each notice, closed here.
     */
    public static void credited(BooleanSupplier arrived) {
        // Five seconds of looper time let the next heartbeat come due without a real wait, and it
        // brings the notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PopActivityGray notice = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.RechargeSuccess, notice.popType);
        notice.finish();
        waitUntil("the user refreshed", arrived);
        // Further RechargeSuccess popups for the same credit are dropped from the started-intent
        // queue while they head it. Later reads of the queue then do not meet them.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.peekNextStartedActivity() != null
                && app.peekNextStartedActivity().getSerializableExtra("type") == PopActivityGray.PopTypeEnum.RechargeSuccess) {
            app.getNextStartedActivity();
        }
    }

    /** Has the backend's change of the user reach the app, as its own refresh does. */
    public static void refreshUser(BooleanSupplier arrived) {
        // null passes no callback, so the wait is what shows the fetch has landed.
        UserManager.getInstance().requestMineUserInfo(null);
        waitUntil("the user refreshed", arrived);
    }

    /**
     * The user turns woman on the backend; the app fetches her, hears of it as the profile's sex
     * change tells it, and the grid reloads until it lists the man.
     */
    public static void becomeWoman(NearbyChildFragment grid, String man) {
        // ServerState.set writes the backend's stored field directly. Sex 1 is the woman value
        // that the wait below checks through getUserSex.
        ServerState.set(server, userId(), "sex", 1);
        refreshUser(() -> AppUtil.getUserSex() == 1);
        // The event is posted only after the fetch has landed, so the grid reloads while the app
        // already holds the user as a woman.
        EventBus.getDefault().post(new SexChangeEvent());
        waitUntil("the reloaded grid", () -> grid.dataArr.stream().anyMatch(m -> man.equals(m.getUser_id())));
    }

    @Test
    public void theGridListsTheBackendsUsersAndLoadsMoreOnScrolling() {
        List<String> ids = new ArrayList<>();
        // 22 online users overflow page one. That page holds 21 entries with the game card
        // included, so the rest must come on page two.
        for (int i = 0; i < 22; i++) {
            ids.add(server.createUser("Grid" + i, 1));
            server.setOnline(ids.get(i), true);
        }
        String first = ids.get(0);
        // Records a 250-diamond win for the first user, the latest winner the ticker then shows.
        ServerState.addWinner(server, first, 250);
        NearbyChildFragment hot = openHot();
        // The winner ticker shows the latest winner.
        NearbyFragment nearby = (NearbyFragment) hot.getParentFragment();
        waitUntil("the winner ticker", () -> nearby.ll_teenpatti.getVisibility() == View.VISIBLE && nearby.rc_teenpatti.getChildCount() > 0);
        // A holder is created and bound by hand at position 0. The text then comes from a fresh
        // binding of the latest winner, not from whichever row the ticker has scrolled to.
        TeenpattiMessageAdapter.MyHolder winner = (TeenpattiMessageAdapter.MyHolder) nearby.mTeenpattiMessageAdapter.createViewHolder(nearby.rc_teenpatti, 0);
        nearby.mTeenpattiMessageAdapter.bindViewHolder(winner, 0);
        assertEquals("Win 250 diamonds", winner.detailView.getText().toString());
        // Page one: the header banner, then the cards, with the game card third.
        assertTrue(hot.mNearByRcAdapter.getHeaderView() != null);
        assertTrue(hot.dataArr.get(2).isGame);
        // Page one holds 21 entries, with the game card at index 2 among them.
        assertEquals(21, hot.dataArr.size());
        NearbyRCAdapter.MyHolder card = (NearbyRCAdapter.MyHolder) card(hot, first);
        assertEquals("Grid0", card.nameLB.getText().toString());
        assertEquals("Online", card.stateLB.getText().toString());
        // Scrolling to the end loads page two.
        hot.mRecylerView.scrollToPosition(hot.mNearByRcAdapter.getItemCount() - 1);
        // Page two has loaded once page passes 2 and more than the 21 first-page entries are held.
        waitUntil("page two", () -> hot.page > 2 && hot.dataArr.size() > 21);
        // The users are set offline again, so they do not stay listed as online after this test.
        ids.forEach(id -> server.setOnline(id, false));
    }

    @Test
    public void theFirstScreensGridLoadsWithNoTap() {
        String id = server.createUser("Lena", 1);
        server.setOnline(id, true);
        NearbyChildFragment hot = home().mNearbyFragment.tabFragments.get(0);
        // There is no tap on the tab: the grid fills on its own once the main screen is up.
        waitUntil("the Hot grid", () -> indexOf(hot, id) >= 0);
        server.setOnline(id, false);
    }

    @Test
    public void theWinnerTickerScrolls() {
        String id = server.createUser("Ravi", 2);
        // Five winners give the ticker more than one row, so its first visible position can
        // change.
        for (int i = 1; i <= 5; i++) {
            ServerState.addWinner(server, id, 100 * i);
        }
        NearbyFragment nearby = home().mNearbyFragment;
        waitUntil("the winner ticker", () -> nearby.ll_teenpatti.getVisibility() == View.VISIBLE && nearby.rc_teenpatti.getChildCount() > 0);
        // The first visible position is read once, and the wait passes when the ticker has moved
        // off it.
        int first = nearby.mTeenpattiLayoutManager.findFirstVisibleItemPosition();
        waitUntil("the ticker to scroll", () -> nearby.mTeenpattiLayoutManager.findFirstVisibleItemPosition() != first);
    }

    @Test
    public void aSexChangeReloadsTheGrid() {
        String man = server.createUser("Jay", 2);
        server.setOnline(man, true);
        server.setOnline(server.createUser("Kavya", 1), true);
        NearbyChildFragment hot = openHot();
        // While the user is a man, the grid does not list the other man.
        assertTrue(hot.dataArr.stream().noneMatch(m -> man.equals(m.getUser_id())));
        becomeWoman(hot, man);
        // After the change every entry is either the game card or a sex-2 user.
        assertTrue(hot.dataArr.stream().allMatch(m -> m.isGame || m.getSex() == 2));
    }

    @Test
    public void theHeaderBannerLeadsToTheFirstChargeBonusAndItsPayment() {
        NearbyChildFragment hot = openHot();
        // The header banner opens BonusDiamondActivity. Confirming there opens the Payway popup
        // with PopPaywayFragment2 and finishes the bonus screen.
        hot.mNearByRcAdapter.getHeaderView().performClick();
        BonusDiamondActivity bonus = nextActivity(BonusDiamondActivity.class);
        bonus.findViewById(R.id.tv_confirm).performClick();
        PopActivityGray pay = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Payway, pay.popType);
        assertTrue(pay.currentFragment instanceof PopPaywayFragment2);
        // Confirming also stores pay type 2 under hy_pk_pay_typerelease, where 0 is only the
        // default for a missing key.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("sp_hiyou_userrelease", 0).getInt("hy_pk_pay_typerelease", 0));
        assertTrue(bonus.isFinishing());
    }

    @Test
    public void aCountryTabListsThatCountrysUsers() {
        String id = server.createUser("Ines", 1);
        // A user's country adds a tab for that country. Tab 0 stays Hot, so India is expected at
        // index 1.
        ServerState.set(server, id, "country", "India");
        NearbyFragment nearby = home().mNearbyFragment;
        waitUntil("the country tabs", () -> nearby.titles.size() > 1);
        assertEquals("India", nearby.titles.get(1));
        nearby.mTabLayout.getTabAt(1).select();
        NearbyChildFragment india = nearby.tabFragments.get(1);
        waitUntil("the India grid", () -> india.dataArr.size() > 0);
        assertTrue(india.dataArr.stream().anyMatch(m -> id.equals(m.getUser_id())));
        // Every entry is either the game card or a user from that country.
        assertTrue(india.dataArr.stream().allMatch(m -> m.isGame || "India".equals(m.getCountry())));
    }

    @Test
    public void theCountryFilterIsForVipAndShowsThePickedFlag() {
        MainActivity main = home();
        NearbyFragment nearby = main.mNearbyFragment;
        nearby.imgVIP.performClick();
        // Without VIP, the country filter asks for VIP with a RechargeVIP5 popup.
        assertEquals(PopActivityGray.PopTypeEnum.RechargeVIP5, nextActivity(PopActivityGray.class).popType);

        server.grantVip(userId());
        // grantVip's notice arrives by heartbeat and opens a RechargeSuccess popup, so credited is
        // used to close it and wait for the VIP state.
        credited(() -> AppUtil.getVipStatus() == 1);
        nearby.imgVIP.performClick();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        PopCountryFragment country = (PopCountryFragment) pop.currentFragment;
        // wheelView may still be null right after the popup opens, so it is waited for.
        waitUntil("the wheel", () -> country.wheelView != null);
        country.wheelView.setCurrentItem(3);
        pop.findViewById(R.id.tv_ok).performClick();
        // The popup's OK sets result 4099 and puts the picked CountryVos under start_act_data.
        // Item 3 comes back as Brazil.
        assertEquals(4099, shadowOf(pop).getResultCode());
        Intent result = shadowOf(pop).getResultIntent();
        assertEquals("Brazil", ((CountryVos) result.getSerializableExtra("start_act_data")).getCountry());
        Drawable before = nearby.imgVIP.getDrawable();
        // Robolectric does not deliver results itself, so the popup's result is handed to the main
        // screen by hand. The flag changing shows it reached the nearby screen.
        shadowOf(main).receiveResult(pop.getIntent(), 4099, result);
        // Drawable identity is compared, so any newly set drawable counts as the flag.
        waitUntil("the flag", () -> nearby.imgVIP.getDrawable() != before);
    }

    @Test
    public void aWomanWhoIsNoAnchorAskingForTheCountryFilterIsToldToBecomeOne() {
        MainActivity main = home();
        ServerState.set(server, userId(), "sex", 1);
        refreshUser(() -> AppUtil.getUserSex() == 1);
        main.mNearbyFragment.imgVIP.performClick();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Tip, pop.popType);
        // A woman who is not an anchor gets a Tip popup with PopCommonTipFragment instead of the
        // filter.
        assertTrue(pop.currentFragment instanceof PopCommonTipFragment);
    }

    @Test
    public void dailySignInIsForVipAndChecksInAfterTheFirstCharge() {
        MainActivity main = home();
        NearbyFragment nearby = main.mNearbyFragment;
        // The sign-in icon shows for every user, but without VIP it opens the VideoOpenVIP popup.
        assertEquals(View.VISIBLE, nearby.imgSign.getVisibility());
        nearby.imgSign.performClick();
        assertEquals(PopActivityGray.PopTypeEnum.VideoOpenVIP, nextActivity(PopActivityGray.class).popType);

        server.grantVip(userId());
        credited(() -> AppUtil.getVipStatus() == 1);
        nearby.imgSign.performClick();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        assertTrue(pop.currentFragment instanceof PopSignInBonusFragment);
        // Not yet paid: the first-charge bonus is offered.
        pop.findViewById(R.id.ll_bottom_container).performClick();
        nextActivity(BonusDiamondActivity.class);
        // Paid: the check-in is credited.
        ServerState.set(server, userId(), "is_pay_user", 2);
        // The backend's balance is read before the tap, so the wait can check for exactly 10
        // diamonds more.
        int before = server.diamonds(userId());
        pop.findViewById(R.id.ll_bottom_container).performClick();
        waitUntil("checked in", () -> server.diamonds(userId()) == before + 10);
        // After a successful check-in, the app also stores 1 under the check-in key in shared
        // preferences.
        waitUntil("the day marked", () -> RuntimeEnvironment.getApplication().getSharedPreferences("sp_hiyou_userrelease", 0).getInt("sp_hiyou_user_check_inrelease", 0) == 1);
    }

    @Test
    public void callingAUserSeenBeforeWithTooLittleIntimacyOffersIntimacyAndGoesBackToHot() {
        String id = server.createUser("Meera", 1);
        ServerState.set(server, id, "country", "India");
        // setConfig returns the previous value, which the finally block restores even when the
        // test fails.
        Object old = ServerState.setConfig(server, "video_need_intimate", 5);
        try {
            MainActivity main = home();
            NearbyFragment nearby = (NearbyFragment) openHot(main).getParentFragment();
            waitUntil("the country tabs", () -> nearby.titles.size() > 1);
            nearby.mTabLayout.getTabAt(1).select();
            NearbyChildFragment india = nearby.tabFragments.get(1);
            waitUntil("the India grid", () -> india.dataArr.stream().anyMatch(m -> id.equals(m.getUser_id())));
            // The app's config is fetched again, so the app knows the new threshold of 5 before
            // the call.
            UserManager.getInstance().requestAppConfig(null);
            waitUntil("the new config", () -> UserManager.getInstance().appConfigVos.getVideo_need_intimate() == 5);
            // putVideoId records the user as seen before, the case this test needs.
            UserManager.getInstance().putVideoId(id);
            ((NearbyRCAdapter.MyHolder) card(india, id)).imgPhone.performClick();
            PopActivityGray pop = nextActivity(PopActivityGray.class);
            assertEquals(PopActivityGray.PopTypeEnum.Intimacy, pop.popType);
            String tip = ((PopIntimacyFragment) pop.currentFragment).tipView.getText().toString();
            // The tip must show the current intimacy, 0.00°C, and the required 5.00°C. The tip
            // itself is the assertion's message, so a failure prints it.
            assertTrue(tip, tip.contains("0.00°C") && tip.contains("5.00°C"));
            pop.findViewById(R.id.tv_confirm).performClick();
            // The popup's result is handed back by hand, and the main screen then switches the
            // nearby pager back to Hot, index 0.
            shadowOf(main).receiveResult(pop.getIntent(), shadowOf(pop).getResultCode(), null);
            waitUntil("back on Hot", () -> nearby.mViewPager.getCurrentItem() == 0);
        } finally {
            ServerState.setConfig(server, "video_need_intimate", old);
        }
    }
}
