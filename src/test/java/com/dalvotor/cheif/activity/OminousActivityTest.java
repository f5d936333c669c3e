/*
 * Drives OminousActivity on its own, after setUp has reset state and opened Home through Older.
 * One test fills both the title and department fields, posts, and expects the success toast and an
 * emptied title. The other posts with one required field blank at a time and expects the same
 * refusal toast for each.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** OminousActivity: nothing in the app starts it; a logged-in user's report of a missing policy. */
@RunWith(AppTestRunner.class)
public class OminousActivityTest {

    @Before
    public void setUp() throws Exception {
        Older.reset();
        Older.home();
    }

    @Test
    public void reportIsSentAndFormCleared() throws Exception {
        OminousActivity report = Robolectric.buildActivity(OminousActivity.class).setup().get();
        Spanned intro = (Spanned) ((TextView) report.findViewById(R.id.textView3)).getText();
        // The intro label must hold exactly one ForegroundColorSpan, so its text carries a single
        // coloured run.
        assertEquals(1, intro.getSpans(0, intro.length(), ForegroundColorSpan.class).length);
        ((EditText) report.findViewById(R.id.ominous_title)).setText("关于人才公寓的通知");
        ((EditText) report.findViewById(R.id.ominous_part)).setText("临江市科技局");
        report.findViewById(R.id.ominous_post).performClick();
        // Posting completes later, so the test polls for the success toast rather than reading the
        // latest toast at once.
        Screens.waitFor(() -> Older.toasted("提交成功，我们将在两个工作日内审核并反馈结果！"));
        // A successful post empties the title field.
        assertEquals("", Older.text(report, R.id.ominous_title));
    }

    @Test
    public void reportWithoutTitleOrDepartmentIsRefused() throws Exception {
        OminousActivity report = Robolectric.buildActivity(OminousActivity.class).setup().get();
        ((EditText) report.findViewById(R.id.ominous_part)).setText("临江市科技局");
        report.findViewById(R.id.ominous_post).performClick();
        // The toast is read without waiting, so the refusal must appear on the click itself.
        assertEquals("请填写完必要信息！", Older.toast());
        ((EditText) report.findViewById(R.id.ominous_title)).setText("关于人才公寓的通知");
        ((EditText) report.findViewById(R.id.ominous_part)).setText("");
        // The fields are now reversed: the title is filled and the department is empty. Each
        // missing field on its own must be refused.
        report.findViewById(R.id.ominous_post).performClick();
        assertEquals("请填写完必要信息！", Older.toast());
    }
}
