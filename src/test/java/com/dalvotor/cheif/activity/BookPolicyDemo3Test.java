/*
 * Robolectric tests for the subscription screen, driving it as a user would: opening it from home,
 * picking departments and sorts in BookTakeDialog, submitting, then reading both the screen and
 * the backend. The private helpers chain in order: open reaches the screen, pick and down drive
 * the picker dialog, and makeBook builds one ministry subscription for the tests that edit, delete
 * or set reminders. Asynchronous loads are awaited with Screens.waitFor before any assertion.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.RecognizerIntent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.dalvotor.cheif.service.ElsavoService;
import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class BookPolicyDemo3Test {

    private HomeActivity home;
    private BookPolicyDemo3 book;

    @Before
    public void setUp() throws Exception {
        Older.reset();
    }

    /**
     * Query prefix for direct backend calls, using the session id the app saved under SessionId.
     */
    private String token() {
        return "token=" + Tools.getPre(Older.app(), "SessionId") + "&imei=";
    }

    private void open() throws Exception {
        // Keeps a home screen made earlier in the same test, such as the one Older.login returns.
        home = home != null ? home : Older.home();
        home.findViewById(R.id.home_policy_book).performClick();
        book = Screens.next(BookPolicyDemo3.class);
        // Loading is over when either the empty notice shows or at least one subscription row
        // exists.
        Screens.waitFor(() -> Older.shown(book.findViewById(R.id.tv_book_nothing1))
                || rows().getChildCount() > 0);
    }

    private ViewGroup rows() {
        return book.findViewById(R.id.linear_book_main1);
    }

    /** Opens BookTakeDialog from a row of a book form, taps the given rows, confirms, hands the result back. */
    private void pick(Activity form, int row, int... taps) throws Exception {
        form.findViewById(row).performClick();
        BookTakeDialog take = Screens.next(BookTakeDialog.class);
        ListView list = take.findViewById(R.id.book_page_dialog_listview);
        // The picker's list fills asynchronously; tapping earlier would hit an empty adapter.
        Screens.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int tap : taps) {
            Older.tap(list, tap);
        }
        take.findViewById(R.id.book_page_dialog_ok).performClick();
        Older.result(form, take);
    }

    /** Makes a book of the first ministry through the form, as the first test does. */
    private void makeBook() throws Exception {
        open();
        // Row 0 of the ministry picker alone.
        pick(book, R.id.scuribe02, 0);
        book.findViewById(R.id.book_tobook).performClick();
        Screens.next(IntroduceBookerDialog.class);
        // Waits until the list shows the single new subscription.
        Screens.waitFor(() -> rows().getChildCount() == 1);
    }

    /** On a BookTakeDialog level: tap a row (none if negative), then a button, and wait for the next level's list. */
    private void down(BookTakeDialog take, int tap, int button, String title) throws Exception {
        ListView list = take.findViewById(R.id.book_page_dialog_listview);
        // A negative tap goes straight to a button, as when opening the regions under the current
        // choice.
        if (tap >= 0) {
            Older.tap(list, tap);
        }
        take.findViewById(button).performClick();
        // Waits for the next level's title prefix and a filled list, so the following tap lands on
        // that level's rows.
        Screens.waitFor(() -> Older.text(take, R.id.book_dialog_title).startsWith(title) && list.getAdapter().getCount() > 0);
    }

    @Test
    public void levelBookIsMadeThroughThePickersAndListedWithCounts() throws Exception {
        open();
        // Rows 0 and 2 of the ministry list, shown joined with a full-width plus sign.
        pick(book, R.id.scuribe02, 0, 2);
        assertEquals("国家发展改革部＋国家科技部", Older.text(book, R.id.book_mc));
        // Row 1 of the sort list.
        pick(book, R.id.scuribe01, 1);
        assertEquals("项目资金类", Older.text(book, R.id.book_sort));
        book.findViewById(R.id.book_tobook).performClick();
        IntroduceBookerDialog intro = Screens.next(IntroduceBookerDialog.class);
        assertEquals("订阅成功", Older.text(intro, R.id.introduce_tv_title));
        Screens.waitFor(() -> rows().getChildCount() == 1);
        // The two counters read 1 and 3, and the ministry line below shows 2 new out of 3 in all.
        assertEquals("1", Older.text(book, R.id.book_info_list_counts1));
        assertEquals("3", Older.text(book, R.id.book_list_all_counts1));
        assertTrue(Screens.text(book).contains("国家部委\n新增:2\n总计:3"));
        rows().getChildAt(0).findViewById(R.id.book_infos_layout).performClick();
        PolicyConsultActivity consult = Screens.next(PolicyConsultActivity.class);
        ListView list = consult.findViewById(R.id.gov_list);
        // The consult list holds exactly the 3 policies counted above.
        Screens.waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(Screens.text(consult).contains("今日新增2条，共3条"));
        assertTrue(Screens.text(consult).contains("关于组织申报中小企业发展专项资金的通知"));
    }

    @Test
    public void regionDepartmentsArePickedDownToTheArea() throws Exception {
        open();
        book.findViewById(R.id.scuribe08).performClick();
        BookTakeDialog take = Screens.next(BookTakeDialog.class);
        ListView list = take.findViewById(R.id.book_page_dialog_listview);
        Screens.waitFor(() -> list.getAdapter().getCount() > 0);
        // Each go step opens the departments of the tapped region and each subordinate step lists
        // the regions under the current one, so the path runs province, city, district.
        down(take, 0, R.id.book_page_dialog_go, "选择省份直属部门（东川省）");
        down(take, -1, R.id.subordinate, "选择城市（东川省）");
        down(take, 0, R.id.book_page_dialog_go, "选择城市直属部门（青原市）");
        down(take, -1, R.id.subordinate, "选择区县（青原市）");
        down(take, 0, R.id.book_page_dialog_go, "选择区县直属部门（城东区）");
        // Row 1 of the district's departments becomes the chosen district department.
        Older.tap(list, 1);
        take.findViewById(R.id.book_page_dialog_ok).performClick();
        Older.result(book, take);
        assertEquals("东川省", Older.text(book, R.id.book_pc));
        assertEquals("青原市", Older.text(book, R.id.book_cc));
        assertEquals("城东区", Older.text(book, R.id.book_ac));
        assertEquals("青原市城东区财政局", Older.text(book, R.id.book_ac_part));
        // The summary text lists province, city and district, each under its label.
        assertTrue(Screens.text(book).contains("省份\n东川省\n城市\n青原市\n区县\n城东区\n"));
        book.findViewById(R.id.book_tobook).performClick();
        Screens.waitFor(() -> rows().getChildCount() == 1);
        assertTrue(Screens.text(book).contains("东川省青原市城东区"));
    }

    @Test
    public void keywordBookIsMadeTypedOrSpokenAndOpensItsPolicies() throws Exception {
        open();
        book.findViewById(R.id.btn_book_subscribe2).performClick();
        ((EditText) book.findViewById(R.id.et_book_keywords)).setText("科技");
        book.findViewById(R.id.btn_book_go).performClick();
        Screens.next(IntroduceBookerDialog.class);
        ViewGroup keywords = book.findViewById(R.id.linear_book_main2);
        Screens.waitFor(() -> Screens.text(book).contains("科技\n新增:"));
        // The microphone button starts speech recognition; Robolectric records that intent instead
        // of running a recogniser.
        book.findViewById(R.id.ibtn_book_keywords).performClick();
        Intent speech = shadowOf(book).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        // Two recognised phrases come back; the pick dialog lists them, and row 1, the second,
        // becomes the keyword.
        shadowOf(book).receiveResult(speech, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("人才政策", "人才"))));
        GlobalListDialog voice = Screens.next(GlobalListDialog.class);
        Older.tap(voice.findViewById(R.id.dialog_filter_listview), 1);
        Older.result(book, voice);
        Screens.next(IntroduceBookerDialog.class);
        Screens.waitFor(() -> Screens.text(book).contains("人才\n新增:"));
        assertEquals("2", Older.text(book, R.id.book_info_list_counts2));
        // The first keyword block; its first child holds the tappable layout.
        ViewGroup first = (ViewGroup) keywords.getChildAt(0);
        first.getChildAt(0).findViewById(R.id.book_infos_layout).performClick();
        PolicyConsultActivity consult = Screens.next(PolicyConsultActivity.class);
        ListView list = consult.findViewById(R.id.gov_list);
        Screens.waitFor(() -> list.getAdapter().getCount() > 1);
        // The adapter count includes footer views, which hold no GovInfo, so they are left out;
        // every listed title must contain the first keyword.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            assertTrue(((com.dalvotor.cheif.models.GovInfo) list.getAdapter().getItem(i)).getTitle().contains("科技"));
        }
    }

    @Test
    public void bookIsEditedThroughBookPolicyEditAndDeleted() throws Exception {
        makeBook();
        // After book_list_change1, tapping a row opens BookPolicyEdit rather than the policy list
        // seen in the first test.
        book.findViewById(R.id.book_list_change1).performClick();
        rows().getChildAt(0).findViewById(R.id.book_infos_layout).performClick();
        BookPolicyEdit edit = Screens.next(BookPolicyEdit.class);
        assertEquals("国家发展改革部", Older.text(edit, R.id.book_mc));
        // The region fields are blank, since the book was made with a ministry only.
        assertTrue(Screens.text(edit).contains("省份\n城市\n区县\n"));
        // Adds ministry row 1 to the existing choice.
        pick(edit, R.id.relative_book_edit_depart, 1);
        assertEquals("国家发展改革部＋国家财政部", Older.text(edit, R.id.book_mc));
        edit.findViewById(R.id.btn_book_tobook).performClick();
        // Saving finishes the editor; the test waits for that before reading the toast.
        Screens.waitFor(edit::isFinishing);
        assertEquals("修改成功！", Older.toast());
        // Passing the editor's result back makes the screen reload, after which the total reads 4.
        Older.result(book, edit);
        Screens.waitFor(() -> "4".equals(Older.text(book, R.id.book_list_all_counts1)));

        rows().getChildAt(0).findViewById(R.id.book_list_item_delete).performClick();
        GlobalFlagDialog flag = Screens.next(GlobalFlagDialog.class);
        assertEquals("确定删除该订阅器吗？", Older.text(flag, R.id.flag_tv_main));
        flag.findViewById(R.id.flag_btn_ok).performClick();
        Screens.waitFor(() -> Older.shown(book.findViewById(R.id.tv_book_nothing1)));
        assertTrue(Older.toasted("删除成功！"));
        // The backend list is read directly, so the deletion is known to have reached the server.
        assertTrue(Older.get("policy/subscribe_list?" + token()).contains("\"booker\":[]"));
    }

    @Test
    public void deleteRefusedWhenTheSessionEnded() throws Exception {
        makeBook();
        // Logging the same account in with another imei leaves this app's saved session out of
        // date before the delete is sent.
        Older.get("user/login?user=" + Older.MOBILE + "&passwd=" + Older.PASSWD + "&imei=other");
        book.findViewById(R.id.book_list_change1).performClick();
        rows().getChildAt(0).findViewById(R.id.book_list_item_delete).performClick();
        Screens.next(GlobalFlagDialog.class).findViewById(R.id.flag_btn_ok).performClick();
        // Waiting for either toast ends the wait even if the delete succeeds; the assertion then
        // demands the failure one.
        Screens.waitFor(() -> Older.toasted("删除故障！") || Older.toasted("删除成功！"));
        assertTrue(Older.toasted("删除故障！"));
    }

    @Test
    public void emptyFormsAreRefused() throws Exception {
        open();
        // Submitting with no department at all is refused.
        book.findViewById(R.id.book_tobook).performClick();
        assertEquals("各级订阅部门不能都为空！", Older.toast());
        // scuribe03 needs a province to be chosen first.
        book.findViewById(R.id.scuribe03).performClick();
        assertEquals("请先选择省份！", Older.toast());
        book.findViewById(R.id.btn_book_subscribe2).performClick();
        // The keyword form refuses an empty keyword.
        book.findViewById(R.id.btn_book_go).performClick();
        assertEquals("请输入合法关键字！", Older.toast());
        // No keyword subscription reached the backend.
        assertTrue(Older.get("policy/keyword_subscribe_list?" + token()).contains("\"booker\":[]"));
    }

    @Test
    public void afterTheTrialOnlyWorkNewsCanBeBookedWithABuyButton() throws Exception {
        Older.account();
        // A registration 20 days back, with the login right after, makes the app store OverTime as
        // 1.
        backend.StubServer.setRegisterDate(Older.MOBILE, LocalDate.now().minusDays(20));
        home = Older.login();
        assertEquals("1", Tools.getPre(Older.app(), "OverTime"));
        open();
        // After the trial the sort starts on work news.
        assertEquals("工作动态类", Older.text(book, R.id.book_sort));
        book.findViewById(R.id.scuribe01).performClick();
        BookTakeDialog take = Screens.next(BookTakeDialog.class);
        ListView list = take.findViewById(R.id.book_page_dialog_listview);
        Screens.waitFor(() -> list.getAdapter().getCount() > 0);
        // The dialog shows its over-time panel with the buy button.
        assertTrue(Older.shown(take.findViewById(R.id.over_time_type_layout)));
        Older.tap(list, 1);
        take.findViewById(R.id.book_page_dialog_ok).performClick();
        // Even with row 1 tapped the returned sorts are only "3", so no other sort can be added.
        assertEquals(Arrays.asList("3"), Arrays.asList(shadowOf(take).getResultIntent().getStringArrayExtra("requestDataKeySort")));
        take.findViewById(R.id.over_time_type_buy).performClick();
        Screens.next(PaymentActivity.class);
    }

    @Test
    public void reminderSettingsAreSavedForTheService() throws Exception {
        makeBook();
        book.findViewById(R.id.book_remind).performClick();
        BookRemindDialog remind = Screens.next(BookRemindDialog.class);
        TimePicker time = remind.findViewById(R.id.remind_time_picker);
        // Midnight is saved as "0:00": the hour is not zero-padded, unlike DateUtils.formatTime,
        // which would give "00:00".
        time.setHour(0);
        time.setMinute(0);
        ((CheckBox) remind.findViewById(R.id.auto_remind_audio)).setChecked(true);
        ((CheckBox) remind.findViewById(R.id.auto_remind)).setChecked(false);
        remind.findViewById(R.id.policy_remind_ok).performClick();
        // The reminder dialog writes to the older "Preferences" file, not the one PreferenceUtils
        // uses.
        SharedPreferences sp = Older.app().getSharedPreferences("Preferences", 0);
        assertEquals("0:00", sp.getString("set_time", ""));
        assertTrue(sp.getBoolean("audio", false));
        // vibrator defaults to true here, so only a stored false lets this pass.
        assertFalse(sp.getBoolean("vibrator", true));
        // Confirming also starts ElsavoService; its intent is reused below to run the service
        // directly.
        Intent start = shadowOf(remind).getNextStartedService();
        assertEquals(ElsavoService.class.getName(), start.getComponent().getClassName());

        // A new day with auto reminders off: the counts refresh, no notification shows.
        Tools.setPre(Older.app(), "nowDate", "000101");
        // Creates the service from the recorded intent and delivers one start command with flags 0
        // and start id 1.
        Robolectric.buildService(ElsavoService.class, start).create().startCommand(0, 1);
        // The test waits until isRemind reads 1, then total must read 1.
        Screens.waitFor(() -> "1".equals(Tools.getPre(Older.app(), "isRemind")));
        assertEquals("1", Tools.getPre(Older.app(), "total"));
        // A one-second wait gives any notification time to post before asserting that none carries
        // id 1.
        long end = System.currentTimeMillis() + 1000;
        Screens.waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf((NotificationManager) Older.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
    }
}
