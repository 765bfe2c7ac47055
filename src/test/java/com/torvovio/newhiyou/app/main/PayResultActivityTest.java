/*
 * Walks a coin purchase from the recharge popup to a pay order, then reads the order's state on
 * PayResultActivity. The order id comes from the PayActivity that the second pay way starts. The
 * result page shows failText until the server marks the order paid; after that, a fresh page shows
 * sucText and the stored user's coin balance rises. Helpers from NearbyTest and the popmenu tests
 * open the main screen and the popups.
 */
package com.torvovio.newhiyou.app.main;

import static com.torvovio.newhiyou.app.main.nearby.NearbyTest.home;
import static com.torvovio.newhiyou.app.popmenu.PopPaywayFragment2Test.tapRow;
import static com.torvovio.newhiyou.app.popmenu.PopRechargeVIPFragmentTest.feeType;
import static com.torvovio.newhiyou.app.popmenu.PopRechargeVIPFragmentTest.open;
import static com.torvovio.newhiyou.app.popmenu.PopRechargeVIPFragmentTest.pay;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopPaywayFragment2;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PayResultActivityTest extends AppTest {

    /** The result page for the order, as nothing in the app opens it, polled until it shows a result. */
    static PayResultActivity result(MainActivity main, String orderNo) {
        // The order id is passed under the orderId extra, with the main screen as the intent's
        // context.
        PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class,
                new Intent(main, PayResultActivity.class).putExtra("orderId", orderNo)).setup().get();
        waitUntil("a result", () -> {
            // Each pass adds half a second of looper time to waitUntil's 20 ms, so the page's
            // polling gets its turns without many real seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Either text being visible counts as a result, so the same helper serves both the
            // unpaid check and the paid check.
            return page.sucText.getVisibility() == View.VISIBLE || page.failText.getVisibility() == View.VISIBLE;
        });
        return page;
    }

    @Test
    public void anOrderShowsUnpaidUntilTheBackendIsPaid() {
        MainActivity main = home();
        PopActivityGray coins = open(main, PopActivityGray.PopTypeEnum.RechargeCoin, new Bundle(), feeType("coins"));
        PopPaywayFragment2 pay = (PopPaywayFragment2) pay(coins, 0, feeType("coins")).currentFragment;
        waitUntil("pay ways", () -> pay.paywayList.size() == 2);
        // Row 1 is the second of the two pay ways; nextActivity below asserts that it opens
        // PayActivity.
        tapRow(pay.recyclerView, 1);
        String order = nextActivity(PayActivity.class).orderId;

        assertEquals(View.VISIBLE, result(main, order).failText.getVisibility());
        server.payOrder(order);
        // A new page is built for the paid check rather than reusing the first one.
        assertEquals(View.VISIBLE, result(main, order).sucText.getVisibility());
        // The balance is waited for rather than asserted at once, since the stored user's coins
        // may update after the page shows its result.
        waitUntil("coins credited", () -> UserManager.getInstance().getUser().getY_coin() > 0);
    }
}
