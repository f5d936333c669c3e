/*
 * Walks the policy lists and detail pages reached from Home. The helpers find gov_list on any list
 * screen and count its items without footer rows. They also pick the first row whose type is or is
 * not 1, and open a row into WebActivity by clicking a layout inside a view built by the adapter.
 * Tests cover paging through details with view logging, favourites for free and type-1 policies,
 * and syncing favourites made on the server. They also cover comments, searches by keyword, type,
 * time and department with history, and the search limits after the trial.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class WebActivityTest {

    /**
     * Null at the start of each test, since JUnit builds a new instance per test; latest() fills
     * it on first use.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        Older.reset();
    }

    /** Home's new-policy button: the latest policies. */
    private PolicyConsultActivity latest() throws Exception {
        home = home != null ? home : Older.home();
        home.findViewById(R.id.home_new_policy).performClick();
        PolicyConsultActivity consult = Screens.next(PolicyConsultActivity.class);
        // Waits until the list has loaded at least one policy.
        Screens.waitFor(() -> count(consult) > 0);
        return consult;
    }

    private static int count(Activity screen) {
        ListView list = screen.findViewById(R.id.gov_list);
        // Footer rows come from the adapter but are not policies, so they are left out. A 20-item
        // page with one footer reports 20.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static GovInfo item(Activity screen, int position) {
        return (GovInfo) ((ListView) screen.findViewById(R.id.gov_list)).getAdapter().getItem(position);
    }

    /** The first row of a list whose policy is (or is not) of type 1. */
    private static int row(Activity screen, boolean typeOne) {
        int i = 0;
        // Scans from row 0 until a row's type matches, so the list must already hold such a row.
        while ("1".equals(item(screen, i).getType()) != typeOne) {
            i++;
        }
        return i;
    }

    private static WebActivity open(Activity screen, int position) throws Exception {
        ListView list = screen.findViewById(R.id.gov_list);
        // getView builds a fresh row view for the position; clicking its policy_list_layout is
        // what opens the detail.
        list.getAdapter().getView(position, null, list).findViewById(R.id.policy_list_layout).performClick();
        return Screens.next(WebActivity.class);
    }

    @Test
    public void detailPagesThroughTheListWithItsCommentCount() throws Exception {
        PolicyConsultActivity consult = latest();
        // The first page of latest policies holds 20 items.
        assertEquals(20, count(consult));
        WebActivity web = open(consult, 1);
        assertEquals(item(consult, 1).getTitle(), Older.text(web, R.id.web_text_title));
        assertEquals("评论(0)", Older.text(web, R.id.web_comment));
        // The web view loads the policy page for the row's id.
        assertTrue(shadowOf(web.<android.webkit.WebView>findViewById(R.id.web_webview)).getLastLoadedUrl()
                .endsWith("/policy/page?id=" + item(consult, 1).getId()));
        web.findViewById(R.id.web_next).performClick();
        assertEquals(item(consult, 2).getTitle(), Older.text(web, R.id.web_text_title));
        web.findViewById(R.id.web_previous).performClick();
        // From row 2, two steps back land on row 0, where the previous button is disabled.
        web.findViewById(R.id.web_previous).performClick();
        assertEquals(item(consult, 0).getTitle(), Older.text(web, R.id.web_text_title));
        assertFalse(web.findViewById(R.id.web_previous).isEnabled());
        // The pages shown were rows 1, 2, 1 and 0. The view log is awaited until it splits into
        // three comma-separated entries.
        Screens.waitFor(() -> Older.get("viewlog?token=" + Tools.getPre(Older.app(), "SessionId") + "&imei=").split(",").length == 3);
    }

    @Test
    public void favouriteIsKeptAndListedButTypeOneIsForMembers() throws Exception {
        PolicyConsultActivity consult = latest();
        GovInfo gov = item(consult, row(consult, false));
        WebActivity web = open(consult, row(consult, false));
        web.findViewById(R.id.web_favorite).performClick();
        // The button label switches to the cancel text once the server accepts, so the test polls
        // for it.
        Screens.waitFor(() -> "取消收藏".equals(Older.text(web, R.id.web_favorite)));
        assertTrue(Older.toasted("收藏成功"));
        // A type-1 policy cannot be favourited: the failure toast shows and the label stays
        // unchanged.
        WebActivity paid = open(consult, row(consult, true));
        paid.findViewById(R.id.web_favorite).performClick();
        Screens.waitFor(() -> Older.toasted("收藏失败"));
        assertEquals("收藏", Older.text(paid, R.id.web_favorite));

        consult.findViewById(R.id.book_consult_favorite).performClick();
        FavoriteActivity favorites = Screens.next(FavoriteActivity.class);
        ListView list = favorites.findViewById(R.id.favorite_listView);
        // Only the free policy is listed, so the refused one was not stored.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(gov.getTitle(), ((GovInfo) list.getAdapter().getItem(0)).getTitle());
        // Unfavouriting from the still-open detail page empties the list, and the no-data view
        // shows.
        web.findViewById(R.id.web_favorite).performClick();
        Screens.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(Older.shown(favorites.findViewById(R.id.favorite_no_data)));
    }

    @Test
    public void favouritesMadeElsewhereComeInBySync() throws Exception {
        PolicyConsultActivity consult = latest();
        GovInfo gov = item(consult, row(consult, false));
        // The favourite is added on the server only, so the local list starts empty until a sync.
        Older.get("policy/favorite?token=" + Tools.getPre(Older.app(), "SessionId") + "&imei=&policy_id=" + gov.getId() + "&action=add");
        consult.findViewById(R.id.book_consult_favorite).performClick();
        FavoriteActivity favorites = Screens.next(FavoriteActivity.class);
        assertTrue(Older.shown(favorites.findViewById(R.id.favorite_no_data)));
        favorites.findViewById(R.id.favorite_synchronous).performClick();
        ListView list = favorites.findViewById(R.id.favorite_listView);
        // Sync pulls the server favourite in as the single row.
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(gov.getTitle(), ((GovInfo) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void commentIsPostedWithTheUsersNameAndEmptyOneRefused() throws Exception {
        WebActivity web = open(latest(), 0);
        web.findViewById(R.id.web_comment).performClick();
        PolicyInformationActivity comments = Screens.next(PolicyInformationActivity.class);
        Screens.waitFor(() -> Older.shown(comments.findViewById(R.id.information_no_data)));
        EditText content = Older.focus(comments, R.id.et_content);
        // Publishing with the field empty is refused with the failure toast.
        comments.findViewById(R.id.btn_publish).performClick();
        Screens.waitFor(() -> Older.toasted("发送失败"));
        content.setText("好政策");
        comments.findViewById(R.id.btn_publish).performClick();
        // Success needs both the toast and the comment counter reading 1.
        Screens.waitFor(() -> Older.toasted("发送成功") && "1".equals(Older.text(comments, R.id.policyInformationTVComment)));
        ListView list = comments.findViewById(R.id.policyInformationLV);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(Older.NAME, ((TextView) row.findViewById(R.id.policy_info_list_row_name)).getText().toString());
        assertEquals("好政策", ((TextView) row.findViewById(R.id.policy_info_list_row_content)).getText().toString());
        // The detail page behind updates its comment label as well.
        assertEquals("评论(1)", Older.text(web, R.id.web_comment));
    }

    @Test
    public void searchFiltersByKeywordTypeAndTimeAndKeepsHistory() throws Exception {
        home = Older.home();
        home.findViewById(R.id.home_search).performClick();
        FilterActivity filter = Screens.next(FilterActivity.class);
        filter.findViewById(R.id.btn_query).performClick();
        // A query with no conditions is refused.
        assertEquals("请完善搜索条件！", Older.toast());
        ((EditText) filter.findViewById(R.id.et_search)).setText("科技");
        choose(filter, R.id.layout_type, 2);
        assertEquals("政策公文类", Older.text(filter, R.id.tv_filter_type));
        choose(filter, R.id.layout_time, 2);
        filter.findViewById(R.id.btn_query).performClick();
        FilterListActivity results = Screens.next(FilterListActivity.class);
        // The condition line joins keyword, type and time with two spaces.
        assertEquals("科技  政策公文类  近一个月", Older.text(results, R.id.filter_list_condition));
        Screens.waitFor(() -> count(results) > 0);
        assertEquals(2, count(results));
        for (int i = 0; i < count(results); i++) {
            assertTrue(item(results, i).getTitle().contains("科技"));
        }
        home.findViewById(R.id.home_search).performClick();
        FilterActivity again = Screens.next(FilterActivity.class);
        ListView history = again.findViewById(R.id.lv_history);
        // The second visit lists the earlier keyword in its history. Tapping history row 0 reruns
        // the same two-result search.
        assertTrue(Screens.text(again).contains("科技"));
        Older.tap(history, 0);
        FilterListActivity rerun = Screens.next(FilterListActivity.class);
        Screens.waitFor(() -> count(rerun) == 2);
    }

    @Test
    public void departmentsOfTheBooksFilterTheSearch() throws Exception {
        home = Older.home();
        // Subscribing to departments 101 and 103 on the server is what gives the filter its three
        // department rows.
        Older.get("policy/subscribe?token=" + Tools.getPre(Older.app(), "SessionId") + "&imei=&org_id=101,103&type=");
        home.findViewById(R.id.home_search).performClick();
        FilterActivity filter = Screens.next(FilterActivity.class);
        Screens.waitFor(() -> com.dalvotor.cheif.models.StaticInfo.Departs != null
                && com.dalvotor.cheif.models.StaticInfo.Departs.length == 3);
        filter.findViewById(R.id.layout_department).performClick();
        GlobalListDialog dialog = Screens.next(GlobalListDialog.class);
        ListView list = dialog.findViewById(R.id.dialog_filter_listview);
        // Rows 1 and 2 are picked, and the label joins their names with a plus sign.
        Older.tap(list, 1);
        Older.tap(list, 2);
        dialog.findViewById(R.id.dialog_filter_ok).performClick();
        Older.result(filter, dialog);
        assertEquals("国家发展改革部+国家科技部", Older.text(filter, R.id.tv_filter_department));
        filter.findViewById(R.id.btn_query).performClick();
        FilterListActivity results = Screens.next(FilterListActivity.class);
        Screens.waitFor(() -> count(results) > 0);
        // The two departments together match four policies.
        assertEquals(4, count(results));
    }

    @Test
    public void afterTheTrialSearchFindsOnlyWorkNews() throws Exception {
        Older.account();
        backend.StubServer.setRegisterDate(Older.MOBILE, LocalDate.now().minusDays(20));
        home = Older.login();
        home.findViewById(R.id.home_search).performClick();
        FilterActivity filter = Screens.next(FilterActivity.class);
        // After the trial, the type is fixed to work news and its row is disabled.
        assertEquals("工作动态类", Older.text(filter, R.id.tv_filter_type));
        assertFalse(filter.findViewById(R.id.layout_type).isEnabled());
        ((EditText) filter.findViewById(R.id.et_search)).setText("科技");
        filter.findViewById(R.id.btn_query).performClick();
        FilterListActivity results = Screens.next(FilterListActivity.class);
        Screens.waitFor(() -> count(results) > 0);
        // Only one work-news item matches the keyword.
        assertEquals(1, count(results));
        assertEquals("人物：科技特派员的一天", item(results, 0).getTitle());
    }

    /** Opens GlobalListDialog from a filter row, taps one row, confirms, hands the result back. */
    private static void choose(FilterActivity filter, int row, int tap) throws Exception {
        filter.findViewById(row).performClick();
        GlobalListDialog dialog = Screens.next(GlobalListDialog.class);
        Older.tap(dialog.findViewById(R.id.dialog_filter_listview), tap);
        dialog.findViewById(R.id.dialog_filter_ok).performClick();
        Older.result(filter, dialog);
    }
}
