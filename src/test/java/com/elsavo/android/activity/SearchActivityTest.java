/*
 * Tests the policy search screen opened from the main screen. `search.policies` mixes date rows
 * and policies: an entry whose id is -1 is a date row, whose count is the number of policies
 * listed under it. Searches can start from a hot keyword, typed text, speech or a filter. Tests
 * wait for `search.loading` to clear before reading results.
 */
package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.policy.OnePolicyActivity;
import com.elsavo.android.entity.Policy;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search;
    private ListView results;

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_layout_search).performClick();
        search = Screens.next(SearchActivity.class);
        results = search.findViewById(R.id.search_lv_display);
    }

    /**
     * `loading` is cleared once a page of results has been applied.
     */
    private void waitForResults() throws Exception {
        Screens.waitFor(() -> !search.loading);
    }

    /**
     * Counts entries whose id is not -1, leaving date rows out. For example, [date, policy,
     * policy] gives 2.
     */
    private int policyRows() {
        int n = 0;
        for (Object p : search.policies) {
            n += ((Policy) p).getId() == -1 ? 0 : 1;
        }
        return n;
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.search_et_enter)).setText(text);
        search.findViewById(R.id.search_ibtn_search).performClick();
    }

    @Test
    public void tappingAHotKeywordSearchesItAndADateRowOpensThatDaysResults() throws Exception {
        ViewGroup flow = search.findViewById(R.id.search_kf_keywords);
        // Ten hot keywords are shown. The loop keeps the last chip whose text matches, and
        // `keyword` stays null if none does.
        assertEquals(10, flow.getChildCount());
        View keyword = null;
        for (int i = 0; i < flow.getChildCount(); i++) {
            keyword = "科技".equals(((TextView) flow.getChildAt(i)).getText().toString()) ? flow.getChildAt(i) : keyword;
        }
        keyword.performClick();
        waitForResults();

        assertEquals("科技", ((EditText) search.findViewById(R.id.search_et_enter)).getText().toString());
        // Once results are shown, the keyword chips are hidden.
        assertFalse(flow.isShown());
        assertTrue(Screens.text(search).contains("共找到\n7\n条政策"));
        assertEquals(7, policyRows());
        // Entry 0 is a date row with count 2, so entries 1 and 2 belong to that day. All 7 results
        // match the keyword.
        Policy header = (Policy) search.policies.get(0);
        assertEquals(-1, header.getId());
        assertEquals(2, header.getCount());
        for (int i = 1; i <= header.getCount(); i++) {
            assertTrue(((Policy) search.policies.get(i)).getTitle().contains("科技"));
        }

        // The list needs laid-out rows before one can be clicked. Clicking the first row, the date
        // row, opens that day's policies.
        Screens.waitFor(() -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
        OnePolicyActivity day = Screens.next(OnePolicyActivity.class);
        ListView dayList = day.findViewById(R.id.onepolicy_lv_display);
        // The day list is complete once it has rows and its loading footer is removed. It then
        // holds exactly the date row's count.
        Screens.waitFor(() -> dayList.getAdapter().getCount() > 1 && dayList.getFooterViewsCount() == 0);
        assertEquals(header.getCount(), dayList.getAdapter().getCount());
        for (int i = 0; i < header.getCount(); i++) {
            assertTrue(((Policy) dayList.getAdapter().getItem(i)).getTitle().contains("科技"));
        }
    }

    @Test
    public void typedKeywordPagesOnAtTheListEnd() throws Exception {
        type("关于");
        waitForResults();
        // Selecting the last row asks for the next page. The test waits until all 30 matches are
        // in and loading has stopped, by which point `pageIndex` is 2.
        results.setSelection(results.getCount() - 1);
        Screens.waitFor(() -> policyRows() == 30 && !search.loading);
        assertTrue(Screens.text(search).contains("共找到\n30\n条政策"));
        // The first page's date row already counts every match.
        assertEquals(30, ((Policy) search.policies.get(0)).getTotalCount());
        assertEquals(2, search.pageIndex);
        // With every match loaded, the loading footer is removed.
        assertEquals(0, results.getFooterViewsCount());
    }

    @Test
    public void aWordHeardBySpeechIsSearched() throws Exception {
        search.findViewById(R.id.search_ibtn_voice).performClick();
        // The voice button asks for speech recognition for a result. The test returns two heard
        // words, and the app shows a dialog to pick one.
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());

        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("青岛", "申报")));
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK, heard);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView words = dialog.findViewById(R.id.dialog_select_lv_display);
        Screens.waitFor(() -> words.getChildCount() == 2);
        // Clicking position 1 picks the second word. The dialog closes and that word becomes the
        // keyword, giving 10 policies.
        words.performItemClick(words.getChildAt(1), 1, 1);
        waitForResults();

        assertFalse(dialog.isShowing());
        assertEquals("申报", search.keyword);
        assertEquals(10, policyRows());
    }

    @Test
    public void filterNarrowsByLevelAndCategoryButNeedsAKeyword() throws Exception {
        // The filter needs a keyword: with none it only toasts. Searching with empty text shows
        // the keyword chips again.
        search.findViewById(R.id.search_ibtn_filter).performClick();
        assertEquals("请输入政策标题或关键词", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.search_ibtn_search).performClick();
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_kf_keywords).getVisibility());

        type("科技");
        waitForResults();
        search.findViewById(R.id.search_ibtn_filter).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        ((RadioButton) content.findViewById(R.id.popup_filter_rb_level_4)).setChecked(true);
        ((RadioButton) content.findViewById(R.id.popup_filter_rb_category_1)).setChecked(true);
        content.findViewById(R.id.popup_filter_btn_ok).performClick();
        Screens.waitFor(() -> !search.loading && search.policyCount.getTotal() == 2);

        assertFalse(popup.isShowing());
        assertEquals(2, policyRows());
        assertTrue(Screens.text(search).contains("共找到\n2\n条政策"));
        for (Object p : search.policies) {
            assertTrue(((Policy) p).getId() == -1 || ((Policy) p).getType() == 1);
        }
    }

    @Test
    public void noResultShowsTheNoDataViewAndBackReturnsToTheKeywords() throws Exception {
        type("青岛");
        waitForResults();
        // With no match, the no-data view replaces both the count line and the list.
        assertTrue(search.noDataLayout.isShown());
        assertFalse(search.countLayout.isShown());
        assertFalse(results.isShown());

        // The first back press returns to the keyword chips without finishing, and only a second
        // one finishes the screen.
        search.onBackPressed();
        assertTrue(search.findViewById(R.id.search_kf_keywords).isShown());
        assertFalse(search.isFinishing());
        search.onBackPressed();
        assertTrue(search.isFinishing());
    }
}
