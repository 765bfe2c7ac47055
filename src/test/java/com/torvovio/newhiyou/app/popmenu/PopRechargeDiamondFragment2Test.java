/*
 * Checks that each top-up popup lists the products the backend serves for its group or template
 * and passes one to the pay-way popup. payType is 1 for coins and 2 for diamonds. It also checks
 * where the limit, unlock, failure and result popups lead. It relies on the open and pay helpers
 * of PopRechargeVIPFragmentTest.
 */
package com.torvovio.newhiyou.app.popmenu;

import static com.torvovio.newhiyou.app.main.nearby.NearbyTest.home;
import static com.torvovio.newhiyou.app.popmenu.PopRechargeVIPFragmentTest.feeType;
import static com.torvovio.newhiyou.app.popmenu.PopRechargeVIPFragmentTest.ids;
import static com.torvovio.newhiyou.app.popmenu.PopRechargeVIPFragmentTest.open;
import static com.torvovio.newhiyou.app.popmenu.PopRechargeVIPFragmentTest.pay;
import static com.torvovio.newhiyou.app.popmenu.PopRechargeVIPFragmentTest.template;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import app.util.AppUtil;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.PayActivity;
import com.torvovio.newhiyou.app.main.nearby.BonusDiamondActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray.PopTypeEnum;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

public class PopRechargeDiamondFragment2Test extends AppTest {

    @Test
    public void topUpPopupsListTheBackendsProductsAndHandOneToThePayWay() {
        MainActivity main = launch();
        // Idles 5 s after launch so the invite bonus popup is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        PopActivityGray invite = nextActivity(PopActivityGray.class);
        assertEquals(PopTypeEnum.InviteBonus, invite.popType);
        invite.findViewById(R.id.ll_bottom_container).performClick();
        BonusDiamondActivity bonus = nextActivity(BonusDiamondActivity.class);
        bonus.findViewById(R.id.tv_confirm).performClick();
        PopActivityGray payway = nextActivity(PopActivityGray.class);
        // The bonus screen's confirm goes straight to the pay-way popup with the first product of
        // template 15.
        assertEquals(template("15").get(0), ((PopPaywayFragment2) payway.currentFragment).feeTypeId);
        // Each pay-way popup is finished before the next is opened, so nextActivity picks up the
        // new one.
        payway.finish();

        PopActivityGray coins = open(main, PopTypeEnum.RechargeCoin, new Bundle(), feeType("coins"));
        payway = pay(coins, 0, feeType("coins"));
        assertEquals(1, ((PopPaywayFragment2) payway.currentFragment).payType);
        payway.finish();
        // the bottom button buys the same kind of package as a tap on it
        payway = pay(coins, R.id.tv_confirm, feeType("coins"));
        assertEquals(1, ((PopPaywayFragment2) payway.currentFragment).payType);
        payway.finish();

        // diamonds are for VIPs under the backend's payment model
        PopActivityGray upsell = open(main, PopTypeEnum.RechargeDimond, new Bundle(), template("4"));
        // Before the user is VIP, RechargeDimond opens the VIP upsell and not the diamond shop.
        assertTrue(upsell.currentFragment instanceof PopRechargeVIPFragment7);
        upsell.finish();
        server.grantVip(userId());
        // The grant makes the app show a RechargeSuccess popup. Taking it here keeps later
        // nextActivity lookups lined up.
        assertEquals(PopTypeEnum.RechargeSuccess, nextActivity(PopActivityGray.class).popType);
        waitUntil("VIP at home", () -> UserManager.getInstance().getUser().getIs_vip() == 1);
        // The shop is expected to list exactly the first three diamond products. open waits for
        // that count.
        List<String> diamonds = feeType("diamond").subList(0, 3);
        PopActivityGray shop = open(main, PopTypeEnum.RechargeDimond, new Bundle(), diamonds);
        assertTrue(shop.currentFragment instanceof PopRechargeDiamondFragment2);
        payway = pay(shop, 0, diamonds);
        assertEquals(2, ((PopPaywayFragment2) payway.currentFragment).payType);
        payway.finish();
        // Here ll_bottom_container is the shop's buy button. It gives the same payType 2 as a row
        // tap.
        payway = pay(shop, R.id.ll_bottom_container, diamonds);
        assertEquals(2, ((PopPaywayFragment2) payway.currentFragment).payType);
        payway.finish();

        PopActivityGray offer = open(main, PopTypeEnum.LimitedOffer, new Bundle(), Collections.emptyList());
        PopLimitOfferFragment limit = (PopLimitOfferFragment) offer.currentFragment;
        // Waits until the offer text is loaded, so its product is known before the button is
        // tapped.
        waitUntil("offer", () -> limit.productView.getText().length() > 0);
        // The limited offer must hand over one of the "promo" products.
        pay(offer, R.id.rl_btn, ids(PopRechargeVIPFragmentTest.FEES.getAsJsonArray("promo")));
    }

    @Test
    public void limitAndUnlockPopupsLeadToTheVipUpsellAndTheResultPopupToThePayPage() {
        MainActivity main = home();
        PopActivityGray limit = open(main, PopTypeEnum.reachvideolimit, AppUtil.bundleOf("start_act_data", "Ann"), Collections.emptyList());
        PopFreeVideoReachLimiteFragment free = (PopFreeVideoReachLimiteFragment) limit.currentFragment;
        // The name passed as start_act_data becomes the popup's title.
        assertEquals("Ann", free.titleView.getText().toString());
        assertEquals(UserManager.getInstance().appConfigVos.getWatch_video_tips().getRun_out(), free.tip1View.getText().toString());
        free.okView.performClick();
        PopActivityGray upsell = nextActivity(PopActivityGray.class);
        assertTrue(upsell.currentFragment instanceof PopRechargeVIPFragment7);
        // The upsell opened from the video limit popup carries its own tip text.
        assertEquals("Only VIP users can make More Video Call", ((PopRechargeVIPFragment7) upsell.currentFragment).tipText.getText().toString());
        upsell.finish();
        limit.finish();

        PopActivityGray unlock = open(main, PopTypeEnum.Reward, new Bundle(), Collections.emptyList());
        unlock.findViewById(R.id.tv_ok).performClick();
        assertTrue(unlock.isFinishing());
        // OK on the unlock popup closes it and leads to the VIP upsell.
        assertTrue(nextActivity(PopActivityGray.class).currentFragment instanceof PopRechargeVIPFragment7);

        PopActivityGray failed = open(main, PopTypeEnum.PayError, new Bundle(), Collections.emptyList());
        failed.findViewById(R.id.tv_ok).performClick();
        assertTrue(failed.isFinishing());

        String url = server.baseUrl() + "/page/pay?order_no=HY1";
        // Passes the order number and the pay URL as the popup's two arguments.
        open(main, PopTypeEnum.RechargeResult, AppUtil.bundleOf("start_act_data", "HY1", "start_act_data_one", url), Collections.emptyList());
        // Idles 1 s so the result popup's delayed step opens the pay page with the same URL and
        // order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PayActivity page = nextActivity(PayActivity.class);
        assertEquals(url, page.originalUrl);
        assertEquals("HY1", page.orderId);
    }
}
