/*
 * Checks the recharge screen a VIP reaches from the wallet's coins tab. It opens with three tabs
 * on index 2, and each tab lists exactly the backend's products of its fee type in the same order.
 * The diamond tab's confirm opens the pay-way popup after the selected product id is saved. ids
 * maps products to their fee type ids, and shown waits until a list has a given row count with its
 * last row bound.
 */
package com.torvovio.newhiyou.app.main.mine;

import static com.torvovio.newhiyou.app.main.nearby.NearbyTest.home;
import static com.torvovio.newhiyou.app.popmenu.PopRechargeVIPFragmentTest.feeType;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.HiyouApplication;
import com.torvovio.newhiyou.app.network.request.vos.RechargeItem;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivityTest extends AppTest {

    /**
     * Keeps product order, so comparing with feeType checks order as well as content.
     */
    static List<String> ids(List<RechargeItem.CostItemBean> products) {
        List<String> ids = new ArrayList<>();
        for (RechargeItem.CostItemBean product : products) {
            ids.add(product.getFee_type_id());
        }
        return ids;
    }

    static void shown(RecyclerView list, int rows) {
        // Waiting for the last row's view holder as well as the count ensures every row is bound,
        // not just counted.
        waitUntil(rows + " rows", () -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
    }

    @Test
    public void aVipGetsDiamondCoinAndVipTabsWithTheBackendsProductsAndPayWays() {
        home();
        server.grantVip(userId());
        // Granting VIP raises a popup, which is closed before the wallet is built.
        nextActivity(PopActivityGray.class).finish();
        waitUntil("VIP", () -> UserManager.getInstance().getUser().getIs_vip() == 1);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // Tab index 1 holds mWalletCoinsFragment, whose join-club button leads to the recharge
        // screen.
        wallet.mTabLayout.getTabAt(1).select();
        wallet.mWalletCoinsFragment.getView().findViewById(R.id.btn_joinclub).performClick();
        RechargeActivity recharge = nextActivity(RechargeActivity.class);
        assertEquals(3, recharge.mTabLayout.getTabCount());
        assertEquals(2, recharge.mViewPager.getCurrentItem());

        RechargeVIPFragment vip = recharge.mRechargeVIPFragment;
        shown(vip.rc_prices, feeType("vip").size());
        // The VIP and diamond tabs each show two payment ways.
        shown(vip.rc_payway, 2);
        assertEquals(feeType("vip"), ids(vip.priceArr));
        RechargeCoinsFragment coins = recharge.mRechargeCoinsFragment;
        shown(coins.rc_prices, feeType("coins").size());
        assertEquals(feeType("coins"), ids(coins.priceArr));
        RechargeDiamondsFragment diamonds = recharge.mRechargeDiamondsFragment;
        shown(diamonds.rc_prices, feeType("diamond").size());
        shown(diamonds.rc_payway, 2);
        assertEquals(feeType("diamond"), ids(diamonds.priceArr));

        recharge.mTabLayout.getTabAt(0).select();
        diamonds.getView().findViewById(R.id.tv_confirm).performClick();
        PopActivityGray payway = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Payway, payway.getPopType());
        // The product at the adapter's selected index must have its id stored under
        // hy_pk_pay_type_idrelease in sp_hiyou_userrelease by the time the Payway popup opens.
        String chosen = diamonds.priceArr.get(diamonds.mRechargeDiamondsAdapter.getSelectIndex()).getFee_type_id();
        assertEquals(chosen, HiyouApplication.getInstance().getSharedPreferences("sp_hiyou_userrelease", Context.MODE_PRIVATE)
                .getString("hy_pk_pay_type_idrelease", ""));
    }
}
