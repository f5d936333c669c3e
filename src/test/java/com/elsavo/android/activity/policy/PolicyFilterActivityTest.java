/*
 * Robolectric tests that drive a logged-in user's policy filter screen against the stub backend,
 * from choosing conditions to the result list and the stored search history. setUp resets the
 * server, subscribes the user to four organisation ids and restarts the main screen. It then opens
 * the policy list and taps its filter button, so every test starts on a fresh filter screen.
 * search() fills the keyword, taps search and waits until the result screen has finished loading.
 * Tests that go back and call openFilter() again check that the history outlives one filter
 * screen.
 */
package com.elsavo.android.activity.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.LoggedInUser;
import com.elsavo.android.activity.MainActivity;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.util.HttpUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PolicyFilterActivityTest {

    /**
     * The policy list screen; openFilter() taps its filter button whenever a test needs a new
     * filter screen.
     */
    private PolicyActivity list;
    /**
     * Replaced each time a test goes back and reopens, so the helpers always read the current
     * filter screen.
     */
    private PolicyFilterActivity filter;

    /** A user with one level book (two ministries, a city and an area department) opens 项目资金类 and taps 筛选. */
    @Before
    public void setUp() throws Exception {
        // Clears the stub server so that subscriptions and history from an earlier test do not
        // carry over.
        backend.StubServer.reset();
        LoggedInUser.logIn();
        // setUp stops at once if the server answers this subscription with an error code other
        // than 0.
        assertEquals(0, HttpUtils.errorCode(HttpUtils.post("policy/subscribe", "org_id", "101,103,11011,1101011")));
        // Restarted only after subscribing, so the screens opened from it are created once the
        // subscription exists.
        MainActivity main = LoggedInUser.restart();
        list = LoggedInUser.open(main, R.id.main_layout_type_one, PolicyActivity.class);
        filter = openFilter();
    }

    private PolicyFilterActivity openFilter() throws Exception {
        list.findViewById(R.id.policy_bottom_ibtn_filter).performClick();
        return Screens.next(PolicyFilterActivity.class);
    }

    private PolicyFilterDetailActivity search(String keyword) throws Exception {
        ((EditText) filter.findViewById(R.id.policyfilter_et_enter)).setText(keyword);
        filter.findViewById(R.id.policyfilter_btn_search).performClick();
        PolicyFilterDetailActivity detail = Screens.next(PolicyFilterDetailActivity.class);
        // Reading policies before loading ends could see an incomplete list.
        Screens.waitFor(() -> !detail.loading);
        return detail;
    }

    /**
     * Counts real policies only, skipping entries whose id is -1; in the first test, 4 entries
     * with two such rows give 2.
     */
    private static int policyRows(PolicyFilterDetailActivity detail) {
        int n = 0;
        for (Object p : detail.policies) {
            n += ((Policy) p).getId() == -1 ? 0 : 1;
        }
        return n;
    }

    /** The rows of the shown select dialog, laid out. */
    private static ListView dialogRows() throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.dialog_select_lv_display);
        // Tests pick rows by getChildAt, so this waits until every adapter item has a child view,
        // because a row not yet laid out would be null.
        Screens.waitFor(() -> rows.getChildCount() == rows.getAdapter().getCount());
        return rows;
    }

    /** Whether row i shows its check box ticked (a freshly bound row). */
    private static boolean checked(ListView rows, int i) {
        // Passing null as the reused view makes the adapter bind a new row from its current state,
        // so a stale row still on screen cannot decide the answer.
        return ((CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.item_check_cb_check)).isChecked();
    }

    private ListView history() throws Exception {
        ListView logs = filter.findViewById(R.id.policyfilter_flv_display);
        // A hidden history list is returned at once, since it may never lay out rows; a shown one
        // is waited on until all its rows exist.
        Screens.waitFor(() -> !logs.isShown() || logs.getChildCount() == logs.getAdapter().getCount());
        return logs;
    }

    private static String row(ListView logs, int i) {
        return ((TextView) logs.getChildAt(i).findViewById(R.id.item_filter_log_tv_text)).getText().toString();
    }

    @Test
    public void typedKeywordFindsTheTypesPoliciesOfTheBooksByDateAndIsKeptInHistory() throws Exception {
        PolicyFilterDetailActivity detail = search("专项资金");
        // With 专项资金 the result holds 2 policies and 2 entries with id -1, and the count text
        // reports the policies only.
        assertEquals(2, policyRows(detail));
        assertEquals(2, detail.policies.size() - policyRows(detail));
        assertEquals("共找到2条政策", detail.countText.getText().toString());
        assertEquals(0, detail.listView.getFooterViewsCount());
        assertFalse(detail.noDataText.isShown());
        for (Object p : detail.policies) {
            assertTrue(((Policy) p).getId() == -1 || ((Policy) p).getTitle().contains("专项资金"));
        }
        Screens.waitFor(() -> detail.listView.getChildCount() > 0);
        // Tapping the first row opens OnePolicyActivity with exactly one policy, the entry at
        // index 1 of the result.
        detail.listView.getChildAt(0).performClick();
        OnePolicyActivity day = Screens.next(OnePolicyActivity.class);
        Screens.waitFor(() -> !day.loading);
        assertEquals(1, day.policies.size());
        assertEquals(((Policy) detail.policies.get(1)).getId(), ((Policy) day.policies.get(0)).getId());

        // Going back and tapping filter again builds a new filter screen, which has to show the
        // history stored by the search above.
        filter.onBackPressed();
        filter = openFilter();
        ListView logs = history();
        // An entry joins the keyword, the book type and, when one was chosen, the time with
        // commas; the list ends with a 清空记录 row, so one search gives 2 rows.
        assertEquals(2, logs.getAdapter().getCount());
        assertEquals("专项资金,1-项目资金类", row(logs, 0));
        assertEquals("清空记录", row(logs, 1));
    }

    @Test
    public void timeAndDepartmentNarrowTheSearchAndNoLimitStandsAlone() throws Exception {
        filter.findViewById(R.id.policyfilter_layout_time).performClick();
        ListView times = dialogRows();
        // Row 3 of the time dialog is 近一周; picking a time row sets the text and closes the dialog
        // without any OK button.
        times.getChildAt(3).performClick();
        assertEquals("近一周", filter.timeText.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        filter.findViewById(R.id.policyfilter_layout_department).performClick();
        ListView departments = dialogRows();
        // Row 0 is 不限, ticked by default; the other 4 rows are the departments to choose from.
        assertEquals(5, departments.getAdapter().getCount());
        assertTrue(checked(departments, 0));
        // Ticking any department unticks 不限, and ticking 不限 again clears every department, so 不限
        // is never combined with another choice.
        departments.getChildAt(2).performClick();
        departments.getChildAt(4).performClick();
        assertFalse(checked(departments, 0));
        assertTrue(checked(departments, 2) && checked(departments, 4));
        departments.getChildAt(0).performClick();
        assertTrue(checked(departments, 0));
        assertFalse(checked(departments, 2) || checked(departments, 4));
        departments.getChildAt(2).performClick();
        // With only row 2 ticked, OK writes its name, 国家科技部, into the department field.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_btn_ok).performClick();
        assertEquals("国家科技部", filter.departmentText.getText().toString());

        // An empty keyword is accepted once a time or department is set; together the two leave 1
        // policy.
        PolicyFilterDetailActivity detail = search("");
        assertEquals(1, policyRows(detail));
        assertEquals("关于组织申报中小企业发展专项资金的通知", ((Policy) detail.policies.get(1)).getTitle());
    }

    @Test
    public void noConditionIsRefusedAfterACancelledChoiceAndNothingFoundShowsNoData() throws Exception {
        filter.findViewById(R.id.policyfilter_layout_department).performClick();
        dialogRows().getChildAt(2).performClick();
        // Cancel drops the ticked row and keeps 不限, so the search below has no keyword, time or
        // department at all.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_btn_cancel).performClick();
        assertEquals("不限", filter.departmentText.getText().toString());
        filter.findViewById(R.id.policyfilter_btn_search).performClick();
        // That search is refused with a toast and starts no screen; the history list stays hidden
        // because nothing has been searched yet.
        assertEquals("请完善搜索条件！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(filter).getNextStartedActivity());
        assertFalse(filter.findViewById(R.id.policyfilter_flv_display).isShown());

        // 青岛 matches nothing, so the no-data text shows and the count reads 0.
        PolicyFilterDetailActivity detail = search("青岛");
        assertTrue(detail.noDataText.isShown());
        assertEquals("共找到0条政策", detail.countText.getText().toString());
    }

    @Test
    public void aWordFromSpeechFillsTheKeyword() throws Exception {
        filter.findViewById(R.id.policyfilter_ibtn_voice).performClick();
        // The voice button asks the speech recognizer for a result; the test answers in its place
        // with two words.
        Intent asked = shadowOf(filter).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        shadowOf(filter).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("资金", "申报"))));
        ListView words = dialogRows();
        // performItemClick goes through the list's item click listener with position 0, choosing
        // the first recognised word.
        words.performItemClick(words.getChildAt(0), 0, 0);
        assertEquals("资金", ((EditText) filter.findViewById(R.id.policyfilter_et_enter)).getText().toString());
        assertEquals(View.VISIBLE, filter.findViewById(R.id.policyfilter_ibtn_delete).getVisibility());
    }

    @Test
    public void historyRowsRunAgainDeleteOneAndClearAll() throws Exception {
        filter.findViewById(R.id.policyfilter_layout_time).performClick();
        dialogRows().getChildAt(3).performClick();
        search("专项资金");
        filter.findViewById(R.id.policyfilter_layout_time).performClick();
        dialogRows().getChildAt(1).performClick();
        search("申报");
        ListView logs = history();
        // Newest search first, each entry with the time it was run with.
        assertEquals("申报,1-项目资金类,近一天", row(logs, 0));
        assertEquals("专项资金,1-项目资金类,近一周", row(logs, 1));

        // Tapping an entry reruns it with its stored keyword and time, where 近一周 is kept as 7;
        // with that week limit it finds 1 policy instead of 2.
        logs.getChildAt(1).performClick();
        PolicyFilterDetailActivity again = Screens.next(PolicyFilterDetailActivity.class);
        assertEquals("专项资金", again.keyword);
        assertEquals(7, again.time);
        Screens.waitFor(() -> !again.loading);
        assertEquals(1, policyRows(again));

        // The delete icon removes only that entry: 3 rows (two entries and 清空记录) become 2, and the
        // removal still holds after reopening.
        logs.getChildAt(1).findViewById(R.id.item_filter_log_iv_delete).performClick();
        logs = history();
        assertEquals(2, logs.getAdapter().getCount());
        filter.onBackPressed();
        filter = openFilter();
        logs = history();
        assertEquals(2, logs.getAdapter().getCount());
        assertEquals("申报,1-项目资金类,近一天", row(logs, 0));

        // Row 1 is now 清空记录; tapping it empties the history and hides the list, and after
        // reopening the history heading is hidden too.
        logs.getChildAt(1).performClick();
        assertFalse(filter.findViewById(R.id.policyfilter_flv_display).isShown());
        filter.onBackPressed();
        filter = openFilter();
        assertFalse(filter.findViewById(R.id.policyfilter_flv_display).isShown());
        assertFalse(filter.findViewById(R.id.policyfilter_tv_searchlog).isShown());
    }
}
