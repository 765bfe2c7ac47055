/*
 * Tests the line tab's match button and holds helpers the other line tests share. lineTab
 * refreshes the user's state by visiting the mine tab before it returns to the line tab. started
 * waits for a given activity among those the app has launched, popType reads a popup's type, and
 * post sends a form request to the test backend. One test follows a match that keeps searching
 * until an anchor comes online and is called; the other checks the diamond and VIP gates in front
 * of a match.
 */
package com.torvovio.newhiyou.app.main.line;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.util.AppUtil;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.MainActivity;
import com.torvovio.newhiyou.app.network.request.Parsers;
import com.torvovio.newhiyou.app.openduo.activities.VideoActivity;
import com.torvovio.newhiyou.app.popmenu.PopActivityGray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

public class LineFragmentTest extends AppTest {

    @Test
    public void aMatchSearchesAgainUntilAnAnchorIsOnlineAndCallsHer() throws IOException {
        MainActivity main = launch();
        server.creditDiamonds(userId(), 20);
        // The credit is made on the backend, and lineTab waits until the app's cached count reads
        // 20, so the button acts on the new balance.
        LineFragment line = lineTab(main, () -> AppUtil.getDiamondCount() == 20);
        // Every anchor now online is taken offline first, so the first search finds no one and has
        // to repeat.
        for (String id : Parsers.getOnlineAnchor(post("/user/getOnlineAnchor", "peer", ""))) {
            server.setOnline(id, false);
        }
        line.m_tv_startMatch.performClick();
        assertEquals(LineFragment.PageType.SEARCHING, line.pageType);
        // More than one entry in countDownTimers shows the search ran again. Only then is anna
        // made an online anchor, and the call must go to her.
        waitUntil("a second search", () -> line.countDownTimers.size() > 1);
        String anna = server.createUser("Anna", 1);
        server.approveAnchor(anna);
        server.setOnline(anna, true);
        Intent call = started(VideoActivity.class);
        assertEquals(anna, call.getStringExtra("key-calling-peer"));
    }

    @Test
    public void startingAMatchNeedsMoreThanTenDiamonds() {
        MainActivity main = launch();
        main.findViewById(R.id.maintab_line).performClick();
        LineFragment line = (LineFragment) main.mAdapter.getItem(3);
        // With no diamonds and no VIP the button reads "Recharge now" and opens RechargeVIP5,
        // while the page stays on STARTMATCH. Once VIP is granted and fetched, the same button
        // asks for diamonds instead.
        assertEquals("Recharge now", line.m_tv_startMatch.getText().toString());
        line.m_tv_startMatch.performClick();
        assertEquals(PopActivityGray.PopTypeEnum.RechargeVIP5, popType(started(PopActivityGray.class)));
        assertEquals(LineFragment.PageType.STARTMATCH, line.pageType);
        server.grantVip(userId());
        lineTab(main, () -> AppUtil.getVipStatus() == 1).m_tv_startMatch.performClick();
        assertEquals(PopActivityGray.PopTypeEnum.RechargeDimond, popType(started(PopActivityGray.class)));
    }

    /** Opens the line tab after a visit to the mine tab, which fetches the user's state anew. */
    public static LineFragment lineTab(MainActivity main, BooleanSupplier fetched) {
        main.findViewById(R.id.maintab_mine).performClick();
        waitUntil("the user's new state", fetched);
        main.findViewById(R.id.maintab_line).performClick();
        return (LineFragment) main.mAdapter.getItem(3);
    }

    public static PopActivityGray.PopTypeEnum popType(Intent pop) {
        return (PopActivityGray.PopTypeEnum) pop.getSerializableExtra("type");
    }

    public static Intent started(Class<?> cls) {
        return started(cls, intent -> true);
    }

    /** Waits for an activity of the class to start, passing over the others started meanwhile. */
    public static Intent started(Class<?> cls, Predicate<Intent> which) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda hand its result out of the wait.
        Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> {
            // Each poll drains the started-activity queue until a match is found or the queue is
            // empty. Intents that do not match are consumed and gone, so a later call can no
            // longer see them.
            for (Intent next; found[0] == null && (next = app.getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()) && which.test(next)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A request to the backend as another party's app would send it. */
    public static String post(String path, String... params) throws IOException {
        FormEncodingBuilder form = new FormEncodingBuilder();
        // Parameters come as name, value pairs. An odd count makes params[i + 1] run past the end
        // and throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        // The call is synchronous on a new client and returns the reply body as raw text.
        return new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + path).post(form.build()).build()).execute().body().string();
    }
}
