/*
 * Checks the gates on the AddFriend popup. With the stored daily count at 3 for today, a request
 * opens the VIP offer instead. Once VIP status is known, the add-friend fragment opens. After the
 * server sets the user's sex to 1 and the profile is refreshed, a Tip opens instead.
 */
package com.torvovio.newhiyou.app.popmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.nearby.NearbyTest;
import com.torvovio.newhiyou.app.user.UserManager;
import com.torvovio.newhiyou.app.util.DateUtil;

import app.util.AppUtil;
import backend.ServerState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PopActivityGrayGatesTest extends AppTest {

    /**
     * Starts the AddFriend popup with the given argument and returns the popup activity it
     * started, so the caller can check which fragment it chose.
     */
    static PopActivityGray addFriend(MainActivity main) {
        Bundle args = new Bundle();
        args.putString("start_act_data", "1");
        PopActivityGray.startWithArgs(main, PopActivityGray.PopTypeEnum.AddFriend, args);
        return nextActivity(PopActivityGray.class);
    }

    @Test
    public void addingFriendsIsLimitedDailyExceptForVipAndClosedToWomenWhoAreNotAnchors() {
        MainActivity main = NearbyTest.home();
        waitUntil("the config", () -> UserManager.getInstance().appConfigVos != null);
        RuntimeEnvironment.getApplication().getSharedPreferences("sp_hiyou_userrelease", 0).edit()
                .putInt("sp_hiyou_user_config_datareleasesp_hiyou_user_config_data_add_friend_limitrelease" + DateUtil.todayDateString(), 3).apply();
        PopActivityGray limited = addFriend(main);
        assertEquals(PopActivityGray.PopTypeEnum.RechargeVIP5, limited.popType);
        // The limit shows the VIP recharge popup with PopRechargeVIPFragment7.
        assertTrue(limited.currentFragment instanceof PopRechargeVIPFragment7);

        server.grantVip(userId());
        // Waits until the app reports VIP status 1 before trying again.
        NearbyTest.credited(() -> AppUtil.getVipStatus() == 1);
        assertTrue(addFriend(main).currentFragment instanceof PopMessageAddFriendFragment);

        ServerState.set(server, userId(), "sex", 1);
        // The sex is changed on the server, then the local profile is refreshed until it reports
        // 1.
        NearbyTest.refreshUser(() -> AppUtil.getUserSex() == 1);
        PopActivityGray tip = addFriend(main);
        assertEquals(PopActivityGray.PopTypeEnum.Tip, tip.popType);
        assertTrue(tip.currentFragment instanceof PopCommonTipFragment);
    }
}
