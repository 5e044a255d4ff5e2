/*
 * Drives the feedback flow end to end. A blank message is rejected, a real one is submitted and
 * checked in the server store, and the test then writes the staff's answer into that stored
 * record. A fresh QuestionActivity must then show an unread badge of 1. Opening the member's own
 * list from that screen must show the question and answer, bring the unread count to 0, hide the
 * badge and mark the record read on the server. The answer is written before the second activity
 * is built, because that activity asks for the unread count when it starts.
 */
package com.ralmedor.pieceandroid.page.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmedor.pieceandroid.AppTest;
import com.ralmedor.pieceandroid.R;
import com.ralmedor.pieceandroid.token.XXConfig;
import com.ralmedor.pieceandroid.token.XXToken;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Feedback, then my feedback with the staff's reply, which clears the unread count and badge. */
public class FeedbackTest extends AppTest {

    @Test
    public void feedbackIsSentThenItsReplyIsReadAndTheBadgeClears() throws Exception {
        login("f1", "Ann");
        ActivityController<QuestionActivity> q = Robolectric.buildActivity(QuestionActivity.class).setup();
        QuestionActivity ask = q.get();
        ((EditText) ask.findViewById(R.id.txtmsg)).setText("   ");
        ask.findViewById(R.id.btndo).performClick();
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.txtmsg)).setText("Export is slow");
        ((EditText) ask.findViewById(R.id.txtmobile)).setText("qq 42");
        ask.findViewById(R.id.btndo).performClick();
        // Sending is asynchronous and the activity finishes only once it is done, so the test
        // waits for that and then settles before reading the success toast.
        waitFor(ask::isFinishing);
        settle(50);
        assertEquals("提交成功,感谢您的建议!", ShadowToast.getTextOfLatestToast());
        JSONObject msg;
        // Locks the shared store so reading and editing the message cannot interleave with the
        // server's own use of it.
        synchronized (server.store) {
            List<JSONObject> msgs = new ArrayList<>(server.store.msgs.values());
            assertEquals(1, msgs.size());
            msg = msgs.get(0);
            // The stored message must carry the logged-in member's id, the nickname given at
            // login, and the message and contact text exactly as typed.
            assertEquals(Arrays.asList(XXToken.getMemberid(app), "Ann", "Export is slow", "qq 42"), Arrays.asList(
                    msg.getString("memberid"), msg.getString("nickname"), msg.getString("msginfo"), msg.getString("contactus")));
            msg.put("ansinfo", "Fixed in the next version").put("isans", 1); // the staff answer
        }
        q.pause().stop().destroy(); // the app goes to the background

        // Back in the foreground, the app asks for the unread count and the feedback screen shows it.
        ActivityController<QuestionActivity> again = Robolectric.buildActivity(QuestionActivity.class).setup();
        TextView badge = again.get().findViewById(R.id.btnjianyitip);
        // The badge becomes visible only after the unread count comes back, so reading it straight
        // after setup would be too early.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("1", badge.getText().toString());

        again.get().findViewById(R.id.viewright).performClick();
        MyQuesActivity mine = open(MyQuesActivity.class, shadowOf(again.get()).getNextStartedActivity());
        RecyclerView list = mine.findViewById(R.id.quesListView);
        // Waits on both conditions: the adapter is set once the list has loaded, and the stored
        // notice count drops to 0 once opening the list has counted the answer as read.
        waitFor(() -> list.getAdapter() != null && XXConfig.getNoticecount(app) == 0);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(texts(list).containsAll(Arrays.asList("问:Export is slow", "答:Fixed in the next version")));
        // The badge belongs to the second QuestionActivity, still alive behind MyQuesActivity, so
        // the cleared count must reach that screen too.
        assertEquals(View.GONE, badge.getVisibility());
        synchronized (server.store) {
            // msg is the same object the store holds, because the copied list only holds
            // references, so reading it under the lock sees the server's read flag.
            assertTrue(msg.getBoolean("ansread"));
        }
    }
}
