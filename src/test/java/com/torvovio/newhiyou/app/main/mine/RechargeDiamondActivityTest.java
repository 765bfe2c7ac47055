/*
 * Tests the diamond shop reached from the Mine tab's wallet cell. openShop gets there and waits
 * for the three products. The test then credits 500 diamonds on the backend and follows the credit
 * through the success popup, the shop's balance and the first row of the recharge history.
 */
package com.torvovio.newhiyou.app.main.mine;

import static com.torvovio.newhiyou.app.main.nearby.NearbyTest.home;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopRechargeSuccessfulFragment;

import org.junit.Test;

public class RechargeDiamondActivityTest extends AppTest {

    /** Mine tab → wallet: the diamond shop with its products. */
    public static RechargeDiamondActivity openShop(MainActivity main) {
        main.findViewById(R.id.maintab_mine).performClick();
        // The Mine fragment's view exists only after the tab switch runs, so the wait comes before
        // findViewById.
        waitUntil("Mine tab", () -> main.mMineFragment.getView() != null);
        main.mMineFragment.getView().findViewById(R.id.cell_Wallet).performClick();
        RechargeDiamondActivity shop = nextActivity(RechargeDiamondActivity.class);
        // openShop returns only once all three products are in priceArr.
        waitUntil("diamond products", () -> shop.priceArr.size() == 3);
        return shop;
    }

    @Test
    public void aCreditShowsInTheShopItsNoticeAndTheRechargeHistory() {
        MainActivity main = home();
        RechargeDiamondActivity shop = openShop(main);
        assertEquals("0", shop.tv_diamond_amount.getText().toString());

        // The backend credit reaches the open app, which shows a success popup of the diamond type
        // with the amount as its tip.
        server.creditDiamonds(userId(), 500);
        PopActivityGray notice = nextActivity(PopActivityGray.class);
        PopRechargeSuccessfulFragment success = (PopRechargeSuccessfulFragment) notice.currentFragment;
        assertEquals(PopRechargeSuccessfulFragment.RechargeType.diamond, success.typeData);
        assertEquals("500", success.tvTip.getText().toString());
        // The balance shown in the shop updates from 0 to 500 after the popup appears.
        waitUntil("balance in the shop", () -> shop.tv_diamond_amount.getText().toString().equals("500"));

        shop.findViewById(R.id.ll_recharge_history).performClick();
        RechargeRecordActivity history = nextActivity(RechargeRecordActivity.class);
        waitUntil("income row", () -> history.recyclerView.findViewHolderForAdapterPosition(0) != null);
        TextView amount = history.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_title_amount);
        // The history's first row shows the credit as +500.
        assertEquals("+500", amount.getText().toString());
    }
}
