/*
 * Tests the feedback screen opened from the mine tab. An empty send is refused with a toast. Long
 * text is cut to 500 characters with the counter following, and the sent text is found in the
 * backend's log of /log/feedback requests, field by field.
 */
package com.torvovio.newhiyou.app.main.message;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.torvovio.newhiyou.app.AppTest;
import com.torvovio.newhiyou.app.R;
import com.torvovio.newhiyou.app.main.mine.MineFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class FeedBackActivityTest extends AppTest {

    @Test
    public void feedbackIsCutTo500AndSentButEmptyFeedbackIsRefused() {
        MineFragmentTest.openMine(launch()).cell_feedback.performClick();
        FeedBackActivity feedback = nextActivity(FeedBackActivity.class);
        String id = userId();

        feedback.findViewById(R.id.tv_ok).performClick();
        // The expected toast text is matched exactly as the screen spells it.
        waitUntil("the refusal", () -> "You need to wirte something".equals(ShadowToast.getTextOfLatestToast()));

        EditText text = feedback.findViewById(R.id.inputComment);
        // 16 characters plus 600 are typed, 616 in all; the box keeps 500 and the counter shows
        // "500".
        text.setText("The calls drop. " + "x".repeat(600));
        assertEquals(500, text.getText().length());
        assertEquals("500", ((TextView) feedback.findViewById(R.id.tv_current_position)).getText().toString());
        feedback.findViewById(R.id.tv_ok).performClick();
        waitUntil("the thanks", () -> "Feedback success".equals(ShadowToast.getTextOfLatestToast()));
        List<String> users = server.logged("/log/feedback", "user_id");
        List<String> contents = server.logged("/log/feedback", "content");
        // logged returns one list per field in request order, so the last entries must be this
        // user and the cut text.
        assertEquals(id, users.get(users.size() - 1));
        assertEquals(text.getText().toString(), contents.get(contents.size() - 1));
        // the empty one was never sent
        assertEquals(1, users.stream().filter(id::equals).count());
    }
}
