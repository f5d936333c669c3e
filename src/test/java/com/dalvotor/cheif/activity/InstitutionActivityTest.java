/*
 * Robolectric tests for the institution list that opens from Home's object button, and for the
 * Dialog it uses both as a picker and as a message form. The first test waits for five
 * institutions and four types, filters by the first type down to two rows, then opens a row's
 * summary and checks its fields. The second test shows a message dialog through Dialog.show and
 * presses OK, then opens the type picker to check that the list form hides the message and
 * buttons.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dalvotor.cheif.models.InstitutionInfo;
import com.dalvotor.cheif.views.Dialog;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AppTestRunner.class)
public class InstitutionActivityTest {

    @Before
    public void setUp() throws Exception {
        // Both tests start by opening Home through Older, so each needs this reset before it runs.
        Older.reset();
    }

    @Test
    public void institutionsAreFilteredByTypeAndOpenTheirSummary() throws Exception {
        Older.home().findViewById(R.id.home_object).performClick();
        InstitutionActivity institutions = Screens.next(InstitutionActivity.class);
        ListView list = institutions.findViewById(R.id.lv_hinstitution_content);
        // The list fills only after the screen opens, so the full count of five must be there
        // before filtering, or the later drop to two would prove nothing.
        Screens.waitFor(() -> list.getAdapter().getCount() == 5);
        // The types arrive by a request of their own; a user taps the button once they are there.
        Screens.waitFor(() -> ((List<?>) ReflectionHelpers.getField(institutions, "typeList")).size() == 4);
        institutions.findViewById(R.id.btn_title_type).performClick();
        Dialog types = Screens.next(Dialog.class);
        ListView rows = types.findViewById(R.id.lv_listdialog_content);
        // The picker has one row per loaded type, so its count matches the four entries waited for
        // in typeList.
        assertEquals(4, rows.getAdapter().getCount());
        // Picking row 0 applies the first type, and the list must shrink from five entries to two.
        Older.tap(rows, 0);
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        // Each of the two remaining rows must carry the chosen type.
        for (int i = 0; i < 2; i++) {
            assertEquals("财务咨询", ((InstitutionInfo) list.getAdapter().getItem(i)).getType());
        }
        // Index 1 is the second filtered row, and the summary values checked below belong to that
        // entry.
        Older.tap(list, 1);
        InstitutionSummaryActivity summary = Screens.next(InstitutionSummaryActivity.class);
        assertEquals("云溪创业财税服务社", Older.text(summary, R.id.tv_summary_name_content));
        assertEquals("钱老师 000-0000-1005", Older.text(summary, R.id.tv_summary_linkman_content));
        assertEquals("面向初创企业的财税辅导。", Older.text(summary, R.id.tv_introduce_content));
    }

    /** The message form shows its text and buttons, and OK calls back and closes; a list after it shows no message. */
    @Test
    public void messageDialogShowsTextAndButtonsAndAListAfterItDoesNot() throws Exception {
        Older.home().findViewById(R.id.home_object).performClick();
        InstitutionActivity institutions = Screens.next(InstitutionActivity.class);
        // A one-element array lets the lambda record the view it is given, because a lambda may
        // only capture effectively final locals.
        View[] pressed = new View[1];
        // The arguments are the title, the message, the OK label and its callback, then the cancel
        // label with no callback.
        Dialog.show(institutions, "提示", "确定退出？", "确定", view -> pressed[0] = view, "取消", null);
        Dialog ask = Screens.next(Dialog.class);
        assertEquals("确定退出？", Older.text(ask, R.id.tv_listdialog_message));
        assertTrue(Older.shown(ask.findViewById(R.id.layout_listdialog_buttons)));
        assertEquals("取消", Older.text(ask, R.id.btn_listdialog_cancel));
        ask.findViewById(R.id.btn_listdialog_ok).performClick();
        // The callback receives the OK button itself, so its id identifies which button was
        // pressed.
        assertEquals(R.id.btn_listdialog_ok, pressed[0].getId());
        assertTrue(ask.isFinishing());

        // The type button only has rows to show once typeList is loaded, so the same wait as in
        // the first test is needed.
        Screens.waitFor(() -> ((List<?>) ReflectionHelpers.getField(institutions, "typeList")).size() == 4);
        institutions.findViewById(R.id.btn_title_type).performClick();
        Dialog types = Screens.next(Dialog.class);
        // A dialog opened as a list hides both the message line and the button bar.
        assertFalse(Older.shown(types.findViewById(R.id.tv_listdialog_message)));
        assertFalse(Older.shown(types.findViewById(R.id.layout_listdialog_buttons)));
    }
}
