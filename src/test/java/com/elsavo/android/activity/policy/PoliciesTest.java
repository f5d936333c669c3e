/*
 * Robolectric tests for the policy screens: lists by type opened from Main's tiles, grouped by
 * date and paged, subscription pickers, the day view, the detail page with previous and next, read
 * marks, favourites, sharing, document links and comments. setUp writes a temporary copy of the
 * server data with extra policies and points StubServer at it through the "stub.data" property;
 * tearDown deletes it. The helpers follow Android navigation by hand. start takes the next started
 * intent, copies it through a Parcel and builds that activity. login goes through the login and
 * person screens to Main. loadBooks runs the GetBookDataService that Main asked for. back delivers
 * a finished screen's result and resumes its caller. A test usually calls openType, which does
 * login, loadBooks, a tile touch and a wait for the list to load, in that order.
 */
package com.elsavo.android.activity.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.StubServer;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.LoggedInUser;
import com.elsavo.android.activity.LoginActivity;
import com.elsavo.android.activity.MainActivity;
import com.elsavo.android.activity.PersonActivity;
import com.elsavo.android.activity.ShareActivity;
import com.elsavo.android.activity.book.BookActivity;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.service.GetBookDataService;
import com.elsavo.android.util.HttpUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(AppTestRunner.class)
public class PoliciesTest {

    private static final String MOBILE = "13800000001";
    /**
     * Today's date in ISO form, which the tests expect as the text of a date header row.
     */
    private static final String TODAY = LocalDate.now().toString();
    private BaseApplication app;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // The stand-in's data plus 15 政策公文 (type 2) policies, so that type fills two pages, and
        // one 项目资金 (type 1) policy published as a document.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        // A type 1 policy with empty content and a "file" value, for the test that offers a
        // document for download.
        StringBuilder more = new StringBuilder("{\"id\":200,\"title\":\"关于印发资金管理办法的通知\",\"type\":1,"
                + "\"org\":103,\"day\":0,\"top\":0,\"industry\":0,\"content\":\"\",\"file\":\"notice.pdf\"},");
        // Ids 100 to 114, titled "关于第0批…" to "关于第14批…". The paging test expects titles up to 10 on
        // the first page and 11 to 14 only after scrolling.
        for (int i = 0; i < 15; i++) {
            more.append("{\"id\":").append(100 + i).append(",\"title\":\"关于第").append(i)
                    .append("批工作的通报\",\"type\":2,\"org\":102,\"day\":").append(50 + i)
                    .append(",\"top\":0,\"industry\":0,\"content\":\"通报").append(i).append("\"},");
        }
        Path file = Files.createTempFile("policies", ".json");
        // The built entries are inserted right after the opening bracket of the "policies" array.
        // Each ends with a comma, so the array's existing first entry follows the last of them.
        Files.write(file, json.replaceFirst("\"policies\"\\s*:\\s*\\[", "\"policies\": [" + more)
                .getBytes(StandardCharsets.UTF_8));
        // The property must be set before StubServer.reset() so the reset reads the temporary
        // file.
        System.setProperty("stub.data", file.toString());
        StubServer.reset();
        StubServer.addAccount(MOBILE, "123456");
        app = BaseApplication.getInstance();
        // A user's finger puts the screens in touch mode (no row is selected by itself).
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
    }

    @After
    public void tearDown() throws Exception {
        // The file is found through the property, so this must run before the property is cleared.
        Files.delete(Paths.get(System.getProperty("stub.data")));
        System.clearProperty("stub.data");
        StubServer.reset();
    }

    /** The next screen the app started, which must be of the given class, created and shown. */
    private static <T extends Activity> ActivityController<T> start(Class<T> type) throws Exception {
        // The app may start the next screen from a background step, so the test waits until an
        // intent is queued.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, so each start call consumes
        // exactly one started screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The extras reach the new screen as copies, as they do through Android.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // setup() runs create, start and resume, so the returned screen is visible and has begun
        // loading.
        return Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup();
    }

    /**
     * Logs in through the app's screens (login, then the name) and lands on Main; the keywords are
     * subscribed on the way, with the user's session, as the keyword screen does.
     */
    private void login(String... keywords) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Logging in leads to PersonActivity, where the name is set before Main opens.
        LoggedInUser.type(login, MOBILE, "123456");
        PersonActivity person = Screens.next(PersonActivity.class);
        ((EditText) person.findViewById(R.id.person_et_name)).setText("张三");
        for (String keyword : keywords) {
            // These posts reuse the session that the login just established, before the person
            // screen is saved.
            HttpUtils.post("policy/subscribe_keyword", "keyword", keyword);
        }
        person.findViewById(R.id.person_btn_save).performClick();
        // The controller is kept so tests can pause and resume Main to refresh its badges.
        main = start(MainActivity.class);
    }

    /** Runs the subscription loader Main started, as Android would. */
    private void loadBooks() throws Exception {
        // Main queued the service when it opened. getNextStartedService consumes it, so this runs
        // once per login and only after Main started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetBookDataService.class.getName(), intent.getComponent().getClassName());
        // Flags 0 and start id 1; the service runs as if the system had started it.
        Robolectric.buildService(GetBookDataService.class, intent).create().startCommand(0, 1);
        // app.initializing is cleared once the subscription data has loaded. Lists wait on it
        // before loading.
        Screens.waitFor(() -> !app.initializing);
    }

    /** Logs in with the keyword subscriptions and opens the list of one type from its Main tile. */
    private ActivityController<PolicyActivity> openType(int tile, String... keywords) throws Exception {
        login(keywords);
        loadBooks();
        LoggedInUser.touch(main.get().findViewById(tile));
        ActivityController<PolicyActivity> list = start(PolicyActivity.class);
        waitLoaded(list.get());
        return list;
    }

    private static void waitLoaded(PolicyActivity list) throws Exception {
        // A null loadTask means no load was started. Otherwise the wait lasts until the task
        // reports FINISHED.
        Screens.waitFor(() -> list.loadTask == null || list.loadTask.getStatus() == AsyncTask.Status.FINISHED);
    }

    /** The row (shown) of the policy with this title, or of the date header with this date. */
    private static View row(ListView listView, String text) throws Exception {
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object item = listView.getAdapter().getItem(i);
            // Rows with id -1 are date headers and are matched by date. Other rows are matched by
            // title.
            if (item instanceof Policy && text.equals(((Policy) item).getId() == -1
                    ? ((Policy) item).getDate() : ((Policy) item).getTitle())) {
                listView.setSelection(i);
                // An always-true wait lets queued layout run, so the row selected above is drawn
                // as a child.
                Screens.waitFor(() -> true);
                // Child indexes count from the first visible row, so the adapter position is
                // shifted by it.
                return listView.getChildAt(i - listView.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static List<String> titles(List policies) {
        List<String> titles = new ArrayList<>();
        for (Object o : policies) {
            // Headers become their date and policies their title, so tests can assert the list
            // order including the date rows.
            titles.add(((Policy) o).getId() == -1 ? ((Policy) o).getDate() : ((Policy) o).getTitle());
        }
        return titles;
    }

    /** Opens a policy of the list and waits for its page. */
    private static PolicyDetailActivity openDetail(ListView listView, String title) throws Exception {
        row(listView, title).performClick();
        PolicyDetailActivity detail = start(PolicyDetailActivity.class).get();
        // The page is ready once the WebView has been given data with a base URL.
        Screens.waitFor(() -> shadowOf(detail.webView).getLastLoadDataWithBaseURL() != null);
        return detail;
    }

    /** The finished screen hands its result to the screen that started it, which comes back. */
    private static void back(ActivityController<?> caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        // The pause and resume run the caller's onResume, where it refreshes its rows from the
        // result.
        caller.pause().resume();
    }

    private static String favourites() {
        // The user's favourites as the server returns them; "[]" means none.
        return HttpUtils.post("policy/favorites");
    }

    @Test
    public void typeTileOpensListGroupedByDateAndBadgeGoes() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_two, "关于").get();
        assertEquals(View.GONE, list.noBookLayout.getVisibility());
        List<String> titles = titles(list.policies);
        // Today's header sits two rows above this policy, with today's other policy between them,
        // as the day-view test lists.
        assertEquals(TODAY, titles.get(titles.indexOf("关于支持科技创新的实施意见") - 2));
        assertTrue(Screens.text(list).contains("关键词:新增2条,累计25条"));
        main.pause().resume();
        // Opening type two hides its badge on Main, while type one, not yet opened, keeps its
        // badge.
        assertEquals(View.GONE, main.get().findViewById(R.id.main_layout_count_type_two).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.main_layout_count_type_one).getVisibility());
        // Written down for the day: the next login still knows the type was opened.
        app.viewTypeLogsMap.clear();
        // The map is cleared and reloaded from storage, so the assertion proves the open was
        // saved, not just kept in memory.
        app.loadViewTypeLogs();
        assertTrue(app.viewTypeLogsMap.containsKey(2));
    }

    @Test
    public void listWaitsForSubscriptionDataBeforeLoading() throws Exception {
        login("关于");
        LoggedInUser.touch(main.get().findViewById(R.id.main_layout_type_one));
        PolicyActivity list = start(PolicyActivity.class).get();
        // Without subscription data the list shows its loading dialog and stays empty until
        // loadBooks finishes.
        assertTrue(list.loadingDialog.isShowing());
        assertTrue(list.policies.isEmpty());
        loadBooks();
        waitLoaded(list);
        assertFalse(list.loadingDialog.isShowing());
        assertTrue(titles(list.policies).contains("关于高新区科技孵化器建设项目立项的批复"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_two, "关于").get();
        List<String> titles = titles(list.policies);
        assertTrue(titles.contains("关于第10批工作的通报"));
        assertFalse(titles.contains("关于第11批工作的通报"));
        // Selecting the last row reaches the end of the list, which triggers the next page.
        list.listView.setSelection(list.listView.getCount() - 1);
        Screens.waitFor(() -> titles(list.policies).contains("关于第14批工作的通报"));
        waitLoaded(list);
        assertEquals(0, list.listView.getFooterViewsCount());
        // The test treats policies.size() minus policyMap.size() as the number of policy rows. 25
        // matches the "累计25条" summary shown in the first test.
        assertEquals(25, list.policies.size() - list.policyMap.size());
    }

    @Test
    public void bookPickerShowsOneSubscription() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_two, "关于", "措施").get();
        list.findViewById(R.id.policy_tv_title).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_lv_display);
        int position = 0;
        // Looks for the row whose label starts with the keyword. Without such a row the index runs
        // past the adapter and the test fails.
        while (!rows.getAdapter().getItem(position).toString().startsWith("措施")) {
            position++;
        }
        assertTrue(rows.getAdapter().getItem(position).toString().contains("累计2条"));
        rows.performItemClick(null, position, position);
        waitLoaded(list);
        List<String> titles = titles(list.policies);
        // Two date headers and two policies. Titles at positions 1 and 3 mean each policy sits
        // under its own date.
        assertEquals(4, titles.size());
        assertEquals(List.of("关于促进民营经济发展的若干措施", "关于支持科技企业上市的若干措施"), List.of(titles.get(1), titles.get(3)));
        assertTrue(Screens.text(list).contains("措施\n"));
        assertTrue(Screens.text(list).contains("本条:新增0条,累计2条"));
    }

    @Test
    public void aBookOpensItsPolicies() throws Exception {
        login("关于", "措施");
        loadBooks();
        LoggedInUser.touch(main.get().findViewById(R.id.main_layout_book));
        BookActivity books = start(BookActivity.class).get();
        books.findViewById(R.id.book_btn_keyword).performClick();
        // The fragment's list only exists after the keyword button has shown it.
        Screens.waitFor(() -> books.findViewById(R.id.fragment_book_lv_display) != null);
        ListView rows = books.findViewById(R.id.fragment_book_lv_display);
        Screens.waitFor(() -> rows.getAdapter().getCount() == 2);
        // Position 1 is the second subscription, whose two policies the list must then show.
        rows.performItemClick(null, 1, 1);
        PolicyActivity list = start(PolicyActivity.class).get();
        waitLoaded(list);
        assertEquals(2, list.policies.size() - list.policyMap.size());
        assertTrue(titles(list.policies).contains("关于支持科技企业上市的若干措施"));
    }

    @Test
    public void withoutBooksTheListOffersToSubscribe() throws Exception {
        login();
        loadBooks();
        LoggedInUser.touch(main.get().findViewById(R.id.main_layout_type_one));
        PolicyActivity list = start(PolicyActivity.class).get();
        assertEquals(View.VISIBLE, list.noBookLayout.getVisibility());
        list.findViewById(R.id.policy_btn_nobook).performClick();
        // The empty list sends the user to subscribe to type 1, the tile that was touched, and
        // closes itself.
        assertEquals(1, start(BookActivity.class).get().getIntent().getIntExtra("bookType", 0));
        assertTrue(list.isFinishing());
    }

    @Test
    public void dateRowOpensThatDaysPoliciesOfTheType() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_two, "关于").get();
        // Tapping today's header opens the day view for that type.
        row(list.listView, TODAY).performClick();
        OnePolicyActivity day = start(OnePolicyActivity.class).get();
        Screens.waitFor(() -> !day.loading && !day.policies.isEmpty());
        assertEquals(List.of("关于推进中小企业数字化转型的工作方案", "关于支持科技创新的实施意见"), titles(day.policies));
        // Both of today's policies count as new on the day view.
        assertTrue(Screens.text(day).contains("新增2条"));
    }

    @Test
    public void detailShowsThePageAndPagesToPreviousAndNext() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_two, "关于").get();
        PolicyDetailActivity detail = openDetail(list.listView, "关于支持科技创新的实施意见");
        ShadowWebView web = shadowOf(detail.webView);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("关于支持科技创新的实施意见"));
        assertTrue(Screens.text(detail).contains("政策公文类"));
        View next = detail.findViewById(R.id.policydetail_btn_next);
        View previous = detail.findViewById(R.id.policydetail_btn_previous);
        // Scrolling the page shows the navigation buttons; next loads the policy after this one in
        // the list.
        detail.webView.scrollTo(0, 500);
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        Screens.waitFor(() -> web.getLastLoadDataWithBaseURL().data.contains("关于加强农村产业融合发展的意见"));
        // Scrolling back to the top and down again brings the buttons back after the new page
        // loaded. Two previous taps then step two policies back.
        detail.webView.scrollTo(0, 0);
        detail.webView.scrollTo(0, 500);
        previous.performClick();
        previous.performClick();
        Screens.waitFor(() -> web.getLastLoadDataWithBaseURL().data.contains("关于推进中小企业数字化转型的工作方案"));
    }

    @Test
    public void anEmptyPageBodyLoadsTheOriginalAddress() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_two, "关于").get();
        PolicyDetailActivity detail = openDetail(list.listView, "关于支持科技创新的实施意见");
        ShadowWebView web = shadowOf(detail.webView);
        // The base URL is the policy's own address; an empty body falls back to loading it.
        String url = web.getLastLoadDataWithBaseURL().baseUrl;
        // The page hands its body to the app (HtmlViewer); a page with a body stays as it is.
        PolicyDetailActivity.MyJavaScriptInterface viewer =
                (PolicyDetailActivity.MyJavaScriptInterface) web.getJavascriptInterface("HtmlViewer");
        // A body with content leaves the WebView alone: nothing is loaded by URL.
        viewer.onGetBody("<p>x</p>");
        Screens.waitFor(() -> true);
        assertEquals(null, web.getLastLoadedUrl());
        // An empty body makes the detail load the base URL itself.
        viewer.onGetBody("");
        Screens.waitFor(() -> url.equals(web.getLastLoadedUrl()));
        // The body is asked for once the fetched page has loaded.
        web.getWebViewClient().onPageFinished(detail.webView, url);
        assertEquals("javascript:window.HtmlViewer.onGetBody(document.body.innerHTML);", web.getLastLoadedUrl());
    }

    @Test
    public void aReadPolicyShowsAsRead() throws Exception {
        ActivityController<PolicyActivity> list = openType(R.id.main_layout_type_two, "关于");
        String title = "关于支持科技创新的实施意见";
        PolicyDetailActivity detail = openDetail(list.get().listView, title);
        // The back press finishes the detail with a result that back() then delivers to the list.
        detail.onBackPressed();
        back(list, detail);
        TextView text = row(list.get().listView, title).findViewById(R.id.item_policy_tv_title);
        // Read titles are drawn in grey 0xFF999999, unread ones in 0xFF333333.
        assertEquals(0xFF999999, text.getCurrentTextColor());
        TextView other = row(list.get().listView, "关于推进中小企业数字化转型的工作方案").findViewById(R.id.item_policy_tv_title);
        assertEquals(0xFF333333, other.getCurrentTextColor());
        app.viewPolicyLogsMap.clear();
        app.loadViewPolicyLogs();
        // Exactly the one opened policy was saved to the read log.
        assertEquals(1, app.viewPolicyLogsMap.size());
    }

    @Test
    public void favouriteAndUnfavouriteFlowBackToTheList() throws Exception {
        ActivityController<PolicyActivity> list = openType(R.id.main_layout_type_two, "关于");
        String title = "关于支持科技创新的实施意见";
        PolicyDetailActivity detail = openDetail(list.get().listView, title);
        detail.findViewById(R.id.policydetail_bottom_ibtn_collect).performClick();
        // The collect button toggles the server favourite. A second tap on the same policy removes
        // it.
        Screens.waitFor(() -> favourites().contains(title));
        detail.findViewById(R.id.policydetail_ibtn_back).performClick();
        back(list, detail);
        TextView mark = row(list.get().listView, title).findViewById(R.id.item_policy_tv_mark);
        // The list's mark reflects the favourite once the detail's result came back.
        assertTrue(mark.getText().toString().contains("已收藏"));
        detail = openDetail(list.get().listView, title);
        detail.findViewById(R.id.policydetail_bottom_ibtn_collect).performClick();
        Screens.waitFor(() -> "[]".equals(favourites()));
    }

    @Test
    public void aNonMemberCannotFavouriteAFundPolicy() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_one, "关于").get();
        PolicyDetailActivity detail = openDetail(list.listView, "关于高新区科技孵化器建设项目立项的批复");
        ImageButton collect = detail.findViewById(R.id.policydetail_bottom_ibtn_collect);
        collect.performClick();
        assertEquals("非会员无法收藏此类政策", ShadowToast.getTextOfLatestToast());
        // The refused policy keeps the default icon, and the server list stays empty.
        assertEquals(R.drawable.web_bottom_favorite_default, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertEquals("[]", favourites());
    }

    @Test
    public void shareSendsTitleAndLinkToAnAccount() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_two, "关于").get();
        PolicyDetailActivity detail = openDetail(list.listView, "关于支持科技创新的实施意见");
        detail.findViewById(R.id.policydetail_bottom_ibtn_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup channels = popup.getContentView().findViewById(R.id.popup_share_layout_channels);
        // The channel with tag "3" starts ShareActivity with shareType 3 and the policy's title
        // and page link.
        channels.findViewWithTag("3").performClick();
        Intent share = start(ShareActivity.class).get().getIntent();
        assertEquals(3, share.getIntExtra("shareType", 0));
        // The link ends in the policy's id, 7, on the server's policy page.
        assertTrue(share.getStringExtra("content").matches("关于支持科技创新的实施意见 http://.*/policy/page\\?id=7"));
    }

    @Test
    public void aDocumentLinkIsOfferedForDownload() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_one, "关于").get();
        row(list.listView, "关于印发资金管理办法的通知").performClick();
        // A policy with a file opens a confirm dialog that names the file instead of only showing
        // a page.
        start(PolicyDetailActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_confirm_tv_message)).getText().toString().contains("notice.pdf"));
        // Confirming starts an ACTION_VIEW intent for the file under the server's /files/ path.
        dialog.findViewById(R.id.dialog_confirm_btn_ok).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:" + StubServer.port() + "/files/notice.pdf", view.getDataString());
        // The stub serves the file, and its text starts with the policy's title.
        assertTrue(HttpUtils.get(view.getDataString()).startsWith("关于印发资金管理办法的通知"));
    }

    /** Opens the comments of the policy from its detail screen. */
    private PolicyCommentActivity comments() throws Exception {
        PolicyActivity list = openType(R.id.main_layout_type_two, "关于").get();
        PolicyDetailActivity detail = openDetail(list.listView, "关于支持科技创新的实施意见");
        detail.findViewById(R.id.policydetail_bottom_ibtn_comment).performClick();
        PolicyCommentActivity comments = start(PolicyCommentActivity.class).get();
        // Loading is over when either the empty layout is shown or comments arrived.
        Screens.waitFor(() -> comments.noDataLayout.getVisibility() == View.VISIBLE || !comments.comments.isEmpty());
        return comments;
    }

    /** The user taps into the input (Robolectric keeps the screen's focus apart). */
    private static void focus(Activity activity, View input) {
        input.requestFocus();
        // Focus is set on the shadow too, so the screen's getCurrentFocus reports the input.
        shadowOf(activity).setCurrentFocus(input);
    }

    @Test
    public void commentsArePublishedNamedOrAnonymousAndLoaded() throws Exception {
        PolicyCommentActivity comments = comments();
        assertEquals(View.VISIBLE, comments.noDataLayout.getVisibility());
        EditText input = comments.findViewById(R.id.policycomment_eet_input);
        focus(comments, input);
        input.setText("很有用");
        // The cursor after the three typed characters is where the emoticon's key is inserted.
        input.setSelection(3);
        comments.findViewById(R.id.policycomment_iv_emotion).performClick();
        GridView emoticons = comments.findViewById(R.id.emotion_gv_display);
        assertEquals(View.VISIBLE, emoticons.getVisibility());
        emoticons.performItemClick(null, 0, 0);
        // The emoticon goes into the text as its key from app.emoticonKeys, so the comment holds
        // that key.
        String comment = "很有用" + app.emoticonKeys.get(0);
        assertEquals(comment, input.getText().toString());
        comments.findViewById(R.id.policycomment_btn_publish).performClick();
        Screens.waitFor(() -> comments.comments.size() == 1);
        input.setText("同意");
        ((CheckBox) comments.findViewById(R.id.policycomment_cb_anonymous)).setChecked(true);
        comments.findViewById(R.id.policycomment_btn_publish).performClick();
        Screens.waitFor(() -> comments.comments.size() == 2);
        assertEquals("2", ((TextView) comments.findViewById(R.id.policycomment_tv_commentcount)).getText().toString());

        // A new screen with the same intent loads the comments again from the server, proving both
        // were stored.
        PolicyCommentActivity again = Robolectric.buildActivity(PolicyCommentActivity.class, comments.getIntent()).setup().get();
        Screens.waitFor(() -> again.comments.size() == 2);
        String text = Screens.text(again);
        // A named comment shows the user's name, and an anonymous one shows "匿名", both followed by
        // gender.
        assertTrue(text, text.contains("张三\n男\n"));
        assertTrue(text, text.contains(comment));
        assertTrue(text, text.contains("匿名\n男\n"));
    }

    @Test
    public void anonymousStaysChosenWhenTypingGoesOn() throws Exception {
        PolicyCommentActivity comments = comments();
        EditText input = comments.findViewById(R.id.policycomment_eet_input);
        focus(comments, input);
        input.setText("同意");
        ((CheckBox) comments.findViewById(R.id.policycomment_cb_anonymous)).setChecked(true);
        // Typing after ticking anonymous must not untick it.
        input.append("！");
        comments.findViewById(R.id.policycomment_btn_publish).performClick();
        Screens.waitFor(() -> comments.comments.size() == 1);
        String text = Screens.text(comments);
        assertTrue(text, text.contains("匿名\n男\n"));
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        PolicyCommentActivity comments = comments();
        EditText input = comments.findViewById(R.id.policycomment_eet_input);
        focus(comments, input);
        // Text of only spaces is refused like an empty comment.
        input.setText("   ");
        comments.findViewById(R.id.policycomment_btn_publish).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        Screens.waitFor(() -> true);
        // The server still reports zero comments, so nothing was posted.
        assertTrue(HttpUtils.post("policy/cmt_list", "policy_id", 7).contains("\"count\":\"0\""));
    }

    @Test
    public void favouritesListChangesFlowBackToTheList() throws Exception {
        login("关于");
        // The favourite is added straight on the server before the data loads, so the favourites
        // list starts with it.
        HttpUtils.post("policy/favorite", "policy_id", 7, "action", "add");
        loadBooks();
        LoggedInUser.touch(main.get().findViewById(R.id.main_layout_type_two));
        ActivityController<PolicyActivity> list = start(PolicyActivity.class);
        waitLoaded(list.get());
        String title = "关于支持科技创新的实施意见";
        list.get().findViewById(R.id.policy_bottom_ibtn_collect).performClick();
        ActivityController<PolicyCollectActivity> collect = start(PolicyCollectActivity.class);
        Screens.waitFor(() -> collect.get().adapter != null);
        assertEquals(List.of(title), titles(collect.get().policies));
        PolicyDetailActivity detail = openDetail(collect.get().listView, title);
        detail.findViewById(R.id.policydetail_bottom_ibtn_collect).performClick();
        Screens.waitFor(() -> "[]".equals(favourites()));
        detail.onBackPressed();
        // Results flow back in order: detail to the favourites screen, then favourites to the
        // list.
        back(collect, detail);
        collect.get().onBackPressed();
        back(list, collect.get());
        TextView mark = row(list.get().listView, title).findViewById(R.id.item_policy_tv_mark);
        // After the unfavourite, the list row no longer shows the "已收藏" mark.
        assertFalse(mark.getText().toString().contains("已收藏"));
    }
}
