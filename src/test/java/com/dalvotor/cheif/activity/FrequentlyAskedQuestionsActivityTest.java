/*
 * Checks the FAQ screen: questions load into the list, a tap on a question shows its answer and a
 * second tap hides it again, and the write button leads to FeedBackActivity, whose send shows a
 * thank-you toast.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class FrequentlyAskedQuestionsActivityTest {

    @Before
    public void setUp() throws Exception {
        Older.reset();
    }

    @Test
    public void listsQuestionsOpensAnswersAndTakesFeedback() throws Exception {
        Older.home();
        FrequentlyAskedQuestionsActivity faq = Robolectric.buildActivity(FrequentlyAskedQuestionsActivity.class).setup().get();
        ListView list = faq.findViewById(R.id.questionsListView);
        Screens.waitFor(() -> list.getCount() > 1);
        // The row is built directly with no view to reuse; its question and answer views are the
        // ones whose visibility the clicks toggle.
        View row = list.getAdapter().getView(0, null, list);
        View answer = row.findViewById(R.id.questionListRowAnswer);
        assertEquals("如何订阅政策？", ((android.widget.TextView) row.findViewById(R.id.questionListRowQuestion)).getText().toString());
        row.findViewById(R.id.questionListRowQuestion).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        row.findViewById(R.id.questionListRowQuestion).performClick();
        assertEquals(View.GONE, answer.getVisibility());

        faq.findViewById(R.id.btn_message_write).performClick();
        FeedBackActivity feedback = Screens.next(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.feedback_et_opinion)).setText("希望增加更多地区");
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        Screens.waitFor(() -> "提交成功，感谢您的反馈！".equals(Older.toast()));
    }
}
