/*
 * Tests the guardian feature on a peer's profile. ServerState seeds intimacy and spending between
 * the peer and another user, after which the profile names that user as her guardian. The guardian
 * list shows him with the first crown, and the become-a-guardian popup names him. When confirmed,
 * the popup finishes with a result that the profile answers by opening the gift popup.
 */
package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.main.nearby.NearbyTest;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;
import com.torvovio.newhiyou.app.popmenu.PopGiftFragment;
import com.torvovio.newhiyou.app.popmenu.PopGuardianFragment;

import backend.ServerState;

import org.junit.Test;

public class GuardianTest extends AppTest {

    @Test
    public void guardiansListAndBecomingOneOpensTheGifts() {
        String peer = server.createUser("Gita", 1);
        server.setOnline(peer, true);
        String guardian = server.createUser("Hari", 2);
        // Intimacy of 3.5 and a spend of 20 from the guardian to the peer; the popup later asks
        // for 21.00 diamonds, one above the 20 seeded here.
        ServerState.addIntimacy(server, peer, guardian, 3.5);
        ServerState.addSpend(server, guardian, peer, 20);
        MineCenterActivity center = NearbyTest.openProfile(peer);
        waitUntil("the guardian", () -> center.guardian != null);
        assertEquals("Hari", center.tv_guardian.getText().toString());
        assertEquals(View.VISIBLE, center.ll_my_guardian.getVisibility());

        center.cell_my_guardian.performClick();
        GuardianActivity list = nextActivity(GuardianActivity.class);
        waitUntil("the guardian list", () -> list.rc_view.getChildCount() == 1);
        // The holder is taken from the laid-out RecyclerView, whose single child was waited for
        // above.
        GuardianAdapter.MyHolder row = (GuardianAdapter.MyHolder) list.rc_view.findViewHolderForAdapterPosition(0);
        assertEquals("Hari", row.tv_name.getText().toString());
        assertEquals(View.VISIBLE, row.img_crown_1.getVisibility());

        center.findViewById(R.id.fl_kenwood).performClick();
        PopActivityGray pop = nextActivity(PopActivityGray.class);
        PopGuardianFragment popGuardian = (PopGuardianFragment) pop.currentFragment;
        assertEquals("Hari", popGuardian.guardianNameView.getText().toString());
        assertEquals("Gift of 21.00 diamond can be his guardian", popGuardian.tipView.getText().toString());
        pop.findViewById(R.id.tv_confirm).performClick();
        // The popup must finish with result code 4206.
        assertEquals(4206, shadowOf(pop).getResultCode());
        assertTrue(pop.isFinishing());
        // The popup's result is handed to the profile explicitly with the same code, and the
        // profile must answer by starting a PopActivityGray that holds PopGiftFragment.
        shadowOf(center).receiveResult(pop.getIntent(), 4206, null);
        PopActivityGray gifts = nextActivity(PopActivityGray.class);
        assertTrue(gifts.currentFragment instanceof PopGiftFragment);
    }
}
