/*
 * Robolectric tests for the list of selected policies and its industry filter. Each test resets
 * StubServer, logs a user in, opens ChoiceActivity and waits until its first load has finished.
 * openFilter, tapIndustry and returnFrom drive one round trip: tap the filter button, click
 * industry rows by label, close the filter, then hand its result back to the list and wait for the
 * reload. The tests check choice.items and choice.selectedIds after each trip, and check that a
 * row opens its detail page.
 */
package com.elsavo.android.activity.choice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.LoggedInUser;
import com.elsavo.android.entity.Policy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

@RunWith(AppTestRunner.class)
public class ChoiceActivityTest {

    private ChoiceActivity choice;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the same server data, so the item counts asserted below (10 in
        // full, 3 when filtered) hold whatever ran before.
        backend.StubServer.reset();
        choice = LoggedInUser.open(LoggedInUser.logIn(), R.id.main_layout_choice, ChoiceActivity.class);
        // Tests read choice.items at once, so the first load must be over before setUp returns.
        Screens.waitFor(() -> !choice.loading);
    }

    /** Taps 筛选, lets the industries load and returns the filter screen. */
    private ChoiceFilterActivity openFilter() throws Exception {
        choice.findViewById(R.id.choice_ibtn_filter).performClick();
        ChoiceFilterActivity filter = Screens.next(ChoiceFilterActivity.class);
        // getChildAt only sees rows that are drawn, so the wait lasts until more than three rows
        // exist and the industry rows tapped by name are among them.
        Screens.waitFor(() -> filter.adapter != null && filter.listView.getChildCount() > 3);
        return filter;
    }

    private static void tapIndustry(ChoiceFilterActivity filter, String name) {
        // Only drawn rows are searched. A name that is not drawn is skipped without an error. Rows
        // without the name TextView, such as the head, fail the null check.
        for (int i = 0; i < filter.listView.getChildCount(); i++) {
            TextView text = filter.listView.getChildAt(i).findViewById(R.id.item_check_tv_name);
            if (text != null && name.equals(text.getText().toString())) {
                filter.listView.getChildAt(i).performClick();
            }
        }
    }

    /** Hands the filter's result back to the list, as Android does when the filter screen closes. */
    private void returnFrom(ChoiceFilterActivity filter) throws Exception {
        ShadowActivity shadow = shadowOf(filter);
        // The filter must have finished itself; otherwise its result intent would not be final.
        assertTrue(filter.isFinishing());
        // receiveResult passes the filter's own intent as the request, with its result code and
        // data, to choice's onActivityResult.
        shadowOf(choice).receiveResult(filter.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        Screens.waitFor(() -> !choice.loading);
    }

    @Test
    public void listShowsTheSelectedPoliciesAndARowOpensItsPage() throws Exception {
        assertEquals(10, choice.items.size());
        // No footer means the first load already holds everything and nothing more will page in.
        assertEquals(0, choice.listView.getFooterViewsCount());
        Screens.waitFor(() -> choice.listView.getChildCount() > 0);
        Policy first = (Policy) choice.items.get(0);
        assertTrue(Screens.text(choice).contains(first.getTitle()));

        choice.listView.getChildAt(0).performClick();
        ChoiceDetailActivity detail = Screens.next(ChoiceDetailActivity.class);
        assertEquals(first.getTitle(), ((TextView) detail.findViewById(R.id.choicedetail_tv_title)).getText().toString());
        Screens.waitFor(() -> shadowOf(detail.webView).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(detail.webView).getLastLoadDataWithBaseURL().data.contains(first.getTitle()));
        // Opening a detail page records a view log under the policy's id in the application.
        assertTrue(detail.application.viewPolicyLogsMap.containsKey(first.getId()));
    }

    @Test
    public void filterByIndustriesThenAllAgain() throws Exception {
        ChoiceFilterActivity filter = openFilter();
        assertTrue(Screens.text(filter).contains("全部"));
        tapIndustry(filter, "制造业");
        tapIndustry(filter, "信息技术");
        filter.findViewById(R.id.choicefilter_btn_done).performClick();
        returnFrom(filter);
        assertEquals(3, choice.items.size());
        // The order of the two ids is not fixed, so both joined orders are accepted.
        assertTrue(choice.selectedIds.equals("2,3") || choice.selectedIds.equals("3,2"));

        filter = openFilter();
        // The filter is opened with the current selection in its "ids" extra.
        assertEquals(choice.selectedIds, filter.getIntent().getStringExtra("ids"));
        // The head row ("全部") clears the selection: selectedIds becomes null and all 10 items come
        // back.
        filter.findViewById(R.id.choicefilter_listitem_head_layout_root).performClick();
        returnFrom(filter);
        assertNull(choice.selectedIds);
        assertEquals(10, choice.items.size());
    }
}
