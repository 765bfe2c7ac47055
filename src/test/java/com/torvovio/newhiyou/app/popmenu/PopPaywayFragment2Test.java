/*
 * Covers the pay-way popup, reached from the shop through the VIP upsell. Its two rows are Google
 * Play billing and a web pay page. tapRow clicks a row once bound, and isVip reads the backend's
 * own user record. Both tests show that no path credits VIP or coins on the client alone.
 */
package com.torvovio.newhiyou.app.popmenu;

import static com.torvovio.newhiyou.app.main.nearby.NearbyTest.home;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonParser;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.PayActivity;
import com.torvovio.newhiyou.app.main.mine.RechargeDiamondActivity;
import com.torvovio.newhiyou.app.main.mine.RechargeDiamondActivityTest;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class PopPaywayFragment2Test extends AppTest {

    /**
     * Waits until the row is bound, then clicks it. Position must be within the adapter's items,
     * or the wait cannot succeed.
     */
    public static void tapRow(RecyclerView list, int position) {
        waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    public static int isVip(String userId) {
        // Reads is_vip from the server's JSON, not the app cache, so it shows what the backend
        // actually granted.
        return JsonParser.parseString(server.userJson(userId)).getAsJsonObject().get("is_vip").getAsInt();
    }

    @Test
    public void googlePlayStaysUnpaidAndTheWebPayPageClosesOnItsReturnUrl() {
        MainActivity main = home();
        RechargeDiamondActivity shop = RechargeDiamondActivityTest.openShop(main);
        shop.findViewById(R.id.tv_addDiamond).performClick();

        PopActivityGray upsell = nextActivity(PopActivityGray.class);
        PopRechargeVIPFragment7 vip = (PopRechargeVIPFragment7) upsell.currentFragment;
        // The product list must be loaded before confirm. Confirm then closes the upsell and opens
        // the pay-way popup.
        waitUntil("VIP products", () -> vip.rechargeList.size() > 0);
        vip.confirmText.performClick();
        assertTrue(upsell.isFinishing());

        PopActivityGray payway = nextActivity(PopActivityGray.class);
        PopPaywayFragment2 pay = (PopPaywayFragment2) payway.currentFragment;
        waitUntil("pay ways", () -> pay.paywayList.size() == 2);
        // The pay-way popup carries the fee type id of the product selected in the upsell's
        // adapter.
        assertEquals(vip.rechargeList.get(vip.adapter.getSelectIndex()).getFee_type_id(), pay.feeTypeId);

        assertEquals("GooglePlay", pay.paywayList.get(0).getPay_platform());
        tapRow(pay.recyclerView, 0);
        // The progress bar turns INVISIBLE again once the billing flow ends. The popup stays open
        // because nothing was bought.
        waitUntil("billing flow ended", () -> pay.progressBar.getVisibility() == View.INVISIBLE);
        assertFalse(payway.isFinishing());
        // Any intents started by the billing attempt must carry no component, so none of them
        // opens a screen of the app.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
        assertEquals(0, isVip(userId()));

        tapRow(pay.recyclerView, 1);
        PayActivity page = nextActivity(PayActivity.class);
        assertTrue(page.originalUrl.startsWith(server.baseUrl() + "/page/pay"));
        WebView web = page.wvView;
        // Simulates the web view reaching a return URL that carries page.orderId as order_no. That
        // should close the pay page and then the pay-way popup.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://www.google.com/?order_no=" + page.orderId, null);
        waitUntil("pay page closed", page::isFinishing);
        waitUntil("pay-way popup closed", payway::isFinishing);
        // Still no VIP, since the backend recorded no payment.
        assertEquals(0, isVip(userId()));
    }

    @Test
    public void aPlayPurchaseTheStandInReportsClosesThePopupAndCreditsNothingUntilTheBackendDoes() {
        MainActivity main = home();
        PopActivityGray coins = PopRechargeVIPFragmentTest.open(main, PopActivityGray.PopTypeEnum.RechargeCoin, new Bundle(),
                PopRechargeVIPFragmentTest.feeType("coins"));
        PopActivityGray payway = PopRechargeVIPFragmentTest.pay(coins, 0, PopRechargeVIPFragmentTest.feeType("coins"));
        PopPaywayFragment2 pay = (PopPaywayFragment2) payway.currentFragment;
        waitUntil("pay ways", () -> pay.paywayList.size() == 2);
        // Makes the next billing flow end in an approved purchase.
        BillingClient.approveNextPurchaseForTest();
        tapRow(pay.recyclerView, 0);
        waitUntil("purchase consumed", payway::isFinishing);
        // Idles 6 s so any delayed follow-up can run before checking that both the server and the
        // cached user still hold 0 coins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, JsonParser.parseString(server.userJson(userId())).getAsJsonObject().get("y_coin").getAsInt());
        assertEquals(0, UserManager.getInstance().getUser().getY_coin());
    }
}
