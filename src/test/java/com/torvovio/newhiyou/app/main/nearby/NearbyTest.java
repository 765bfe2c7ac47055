package com.torvovio.newhiyou.app.main.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;
import com.torvovio.newhiyou.app.network.request.vos.MeiziItem;

import org.junit.Test;

public class NearbyTest extends AppTest {

    /** Main screen → nearby tab → the Hot grid, loaded. */
    public static NearbyChildFragment openHot() {
        MainActivity main = launch();
        main.mMaintabNearby.performClick();
        NearbyChildFragment hot = main.mNearbyFragment.tabFragments.get(0);
        waitUntil("the Hot grid", () -> hot.dataArr.size() > 0 && hot.mRecylerView.getChildCount() > 0);
        return hot;
    }

    /** The grid's card of the user, scrolled into view. */
    public static RecyclerView.ViewHolder card(NearbyChildFragment grid, String userId) {
        int index = -1;
        for (int i = 0; i < grid.dataArr.size(); i++) {
            if (userId.equals(grid.dataArr.get(i).getUser_id())) {
                index = i;
            }
        }
        assertTrue("user " + userId + " in the grid", index >= 0);
        int position = grid.mNearByRcAdapter.getHeaderView() == null ? index : index + 1;
        grid.mRecylerView.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.mRecylerView.findViewHolderForAdapterPosition(position);
    }

    /** Main screen → nearby tab → grid → the user's profile, loaded. */
    public static MineCenterActivity openProfile(String userId) {
        card(openHot(), userId).itemView.performClick();
        MineCenterActivity center = nextActivity(MineCenterActivity.class);
        waitUntil("the profile", () -> center.peerInfo != null);
        return center;
    }

    @Test
    public void gridListsUsers() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        String a = server.createUser("Asha", 1);
        server.setOnline(a, true);
        MineCenterActivity center = openProfile(a);
        System.out.println("NAME " + center.tv_name.getText());
    }
}
