/*
 * Tests replying to user feedback. setUp posts one feedback item through the backend as the home
 * user, opens FeedBackListActivity and waits for the item to show. open taps the first row and
 * returns the FeedbackPostActivity it starts. The test checks that an empty reply is refused,
 * sends a reply, then builds a fresh list to confirm the reply is shown and the edit box is
 * hidden.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class FeedBackListActivityTest {

    /**
     * Both fields are replaced in the test when the list is rebuilt, so open always taps the
     * current list.
     */
    private FeedBackListActivity feedback;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Older.reset();
        Older.home();
        Older.get("loginuser/feedback?phone=13900000001&opinion=" + URLEncoder.encode("希望增加更多地区", "UTF-8")
                + "&token=" + Tools.getPre(Older.app(), "SessionId"));
        feedback = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        list = feedback.findViewById(R.id.feedlist);
        // The list fills asynchronously, so it is tapped only after the posted text appears.
        Screens.waitFor(() -> Screens.text(feedback).contains("希望增加更多地区"));
    }

    private FeedbackPostActivity open() throws Exception {
        Older.tap(list, 0);
        return Screens.next(FeedbackPostActivity.class);
    }

    @Test
    public void repliesToFeedback() throws Exception {
        FeedbackPostActivity post = open();
        assertEquals("希望增加更多地区", Older.text(post, R.id.feedback_content));
        assertTrue(post.findViewById(R.id.feedback_edit).isShown());
        post.findViewById(R.id.feedback_post).performClick();
        assertEquals("输入内容！", Older.toast());
        ((EditText) post.findViewById(R.id.feedback_edit)).setText("已增加，感谢");
        post.findViewById(R.id.feedback_post).performClick();
        Screens.waitFor(() -> "回复成功！".equals(Older.toast()));
        // Returning the reply's result to the list makes it show the replier's name.
        Older.result(feedback, post);
        assertTrue(Screens.text(feedback).contains(Older.NAME));


        // A new activity reloads from the server, so the saved reply is what is checked, not local
        // state.
        feedback = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        list = feedback.findViewById(R.id.feedlist);
        Screens.waitFor(() -> Screens.text(feedback).contains("希望增加更多地区"));
        FeedbackPostActivity replied = open();
        assertEquals("已增加，感谢", Older.text(replied, R.id.to_feedback_content));
        assertTrue(replied.findViewById(R.id.to_feedback_content).isShown());
        // Once a reply exists, the post screen shows it and hides the edit box, so an item is
        // replied to only once.
        assertFalse(replied.findViewById(R.id.feedback_edit).isShown());
    }
}
