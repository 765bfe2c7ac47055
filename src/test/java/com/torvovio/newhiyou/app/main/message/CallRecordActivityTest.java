/*
 * Checks that the call history, reached from the mine tab, lists a call record the backend holds
 * and that tapping its row opens the peer's profile. The record is created by posting a call
 * payload to /video/heartbeat, so no call is made.
 */
package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.main.mine.MineCenterActivity;

import org.junit.Test;

/** Call history, reached from the mine tab. */
public class CallRecordActivityTest extends AppTest {

    @Test
    public void theCallHistoryListsTheCallsTheBackendHolds() {
        MainActivity main = launch();
        Peer peer = new Peer("Kira");
        // Times are in seconds. start_time is 90 before on_time and end_time, which is why the row
        // must read "Talk time 90".
        long now = System.currentTimeMillis() / 1000;
        Peer.post("/video/heartbeat", "param", "{\"call_id\":\"7\",\"from_user\":\"" + userId() + "\",\"to_user\":\"" + peer.id
                + "\",\"start_time\":" + (now - 90) + ",\"on_time\":" + now + ",\"end_time\":" + now + ",\"status\":4}");

        main.findViewById(R.id.maintab_mine).performClick();
        main.mMineFragment.cell_Call_Record.performClick();
        CallRecordActivity calls = nextActivity(CallRecordActivity.class);
        waitUntil("the call", () -> calls.dataArr.size() == 1);
        // The row is created and bound by hand from the adapter, so the check does not wait on
        // RecyclerView layout.
        CallRecordAdapter.MyHolder row = (CallRecordAdapter.MyHolder) calls.mCallRecordAdapter.createViewHolder(calls.rc_view, 0);
        calls.mCallRecordAdapter.bindViewHolder(row, 0);
        assertEquals("Kira", row.tv_name.getText().toString());
        assertTrue(row.tv_des.getText().toString().contains("Talk time 90"));

        row.itemView.performClick();
        // The profile must be opened with the peer's id under the extra key the test reads.
        assertEquals(peer.id, nextActivity(MineCenterActivity.class).getIntent().getExtras().getString("hy_pk_user_idrelease"));
    }
}
