/*
 * Drives the wallet screen against the test backend. credit puts diamonds and coins on the user in
 * one locked step. It then closes the two RechargeSuccess popups the app raises and waits until
 * the user's coin count matches. The test builds the wallet directly and checks each tab's balance
 * and first history row. It then binds a withdrawal account through the diamonds tab's inline
 * editor and checks that the account reaches both the app's user and the backend's stored JSON. A
 * second withdrawal tap ends in the backend's Tip popup.
 */
package com.torvovio.newhiyou.app.main.mine;

import static com.torvovio.newhiyou.app.main.nearby.NearbyTest.home;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletActivityTest extends AppTest {

    /**
     * Returns the text of the view with the given id in the list's first row. It waits for
     * position 0 to have a bound holder first, because rows are bound after layout. The lookup
     * assumes that view exists and is a TextView.
     */
    static String firstRow(RecyclerView list, int textId) {
        waitUntil("a row", () -> list.findViewHolderForAdapterPosition(0) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(textId)).getText().toString();
    }

    /** Credits the user and waits until the heartbeat's notices (taken and closed) have refreshed the user. */
    static void credit(int diamonds, int coins) {
        // both in one go, so that one heartbeat brings both notices
        synchronized (server) {
            server.creditDiamonds(userId(), diamonds);
            server.creditCoins(userId(), coins);
        }
        // Two popups are expected, one per notice, and each must be of type RechargeSuccess; each
        // is finished before the next is taken.
        for (int i = 0; i < 2; i++) {
            PopActivityGray notice = nextActivity(PopActivityGray.class);
            assertEquals(PopActivityGray.PopTypeEnum.RechargeSuccess, notice.popType);
            notice.finish();
        }
        // Only the coin count is compared, and against the credited amount rather than a sum. With
        // credit(500, 100) the wait ends at getY_coin() == 100, which assumes the user held no
        // coins before.
        waitUntil("user refreshed", () -> UserManager.getInstance().getUser().getY_coin() == coins);
    }

    @Test
    public void creditsShowInBothWalletTabsAndAWithdrawalReachesTheBackend() {
        home();
        credit(500, 100);
        // nothing in the app opens the wallet: the test does
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        WalletDiamondsFragment diamonds = wallet.mWalletDiamondsFragment;
        assertEquals("500", diamonds.tv_diamond.getText().toString());
        // The newest history row shows the credit with a plus sign, so 500 credited diamonds read
        // as +500.
        assertEquals("+500", firstRow(diamonds.recyclerView, R.id.tv_amount));
        // Selecting the second tab must also move the pager, which is checked before the coins
        // fragment is read.
        wallet.mTabLayout.getTabAt(1).select();
        assertEquals(1, wallet.mViewPager.getCurrentItem());
        WalletCoinsFragment coins = wallet.mWalletCoinsFragment;
        assertEquals("100", coins.tv_coins.getText().toString());
        assertEquals("+100", firstRow(coins.recyclerView, R.id.tv_amount));

        // with no account bound, withdrawing asks for one first (once no refresh of the user is
        // in flight that could answer with the account still unbound)
        waitForRequests();
        // With no account bound, this tap opens the inline editor in childCommentView. Its first
        // child is the text field and its second child is the confirm button.
        diamonds.getView().findViewById(R.id.withdrawal_btn).performClick();
        ((EditText) diamonds.childCommentView.getChildAt(0)).setText("paytm 9876543210");
        diamonds.childCommentView.getChildAt(1).performClick();
        waitUntil("account bound", () -> "paytm 9876543210".equals(UserManager.getInstance().getUser().getWithdrawal_account()));
        assertEquals("paytm 9876543210", diamonds.cell_binding.getSubTitle().toString());
        // The backend's stored user, parsed from its JSON, must carry the same account, so the
        // binding reached the backend and was not only kept in the app.
        assertEquals("paytm 9876543210", JsonParser.parseString(server.userJson(userId())).getAsJsonObject()
                .get("withdrawal_account").getAsString());

        // the backend answers that nothing has been earned to withdraw
        diamonds.getView().findViewById(R.id.withdrawal_btn).performClick();
        // This second tap goes to the backend, and its refusal opens a PopActivityGray of type Tip
        // whose tv_tip holds the message.
        PopActivityGray tip = nextActivity(PopActivityGray.class);
        assertEquals(PopActivityGray.PopTypeEnum.Tip, tip.popType);
        assertEquals("Nothing to withdraw", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
    }
}
