/*
 * Exercises the subscription screen. It covers adding level books through the category, ministry,
 * province, city and area pickers, adding keyword books by typing or by speech, opening, editing
 * and deleting books, the loading wait after login, and the reminder settings. Pickers are started
 * for a result, and Robolectric does not deliver that result by itself, so save copies it back
 * into the starting screen with receiveResult. The helpers openBooks, row and addKeyword are
 * public, so other tests can reuse them. Lists fill in the background, so row and many checks poll
 * through Screens.waitFor before acting.
 */
package com.elsavo.android.activity.book;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.activity.LoggedInUser;
import com.elsavo.android.activity.LoginActivity;
import com.elsavo.android.activity.MainActivity;
import com.elsavo.android.activity.RemindActivity;
import com.elsavo.android.activity.policy.PolicyActivity;
import com.elsavo.android.service.GetBookDataService;
import com.elsavo.android.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class BookActivityTest {

    /**
     * The controller is kept alongside the activity so a test can drive lifecycle steps such as
     * pause and resume.
     */
    private ActivityController<BookActivity> books;
    private BookActivity book;

    /** The home screen's 订阅 tile. */
    public static BookActivity openBooks(MainActivity main) throws Exception {
        // LoggedInUser.open taps the tile and returns the screen it expects, here BookActivity.
        return LoggedInUser.open(main, R.id.main_layout_book, BookActivity.class);
    }

    /** The row of a list that shows the text, once it is there. */
    public static View row(ListView list, String text) throws Exception {
        // A one-element array lets the lambda record the match, since a local it captures must be
        // effectively final.
        View[] found = new View[1];
        Screens.waitFor(() -> {
            // Only rows laid out as children are searched, so a row scrolled off screen is not
            // found. The loop stops at the first match.
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = contains(list.getChildAt(i), text) ? list.getChildAt(i) : null;
            }
            // Returning false makes waitFor poll again until the list holds the row.
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Depth-first search that returns true if the view, or any view beneath it, is a TextView
     * whose text contains the string. A view that is neither text nor group returns false.
     */
    static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (contains(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the rows of a picker's list that show these names. */
    static void check(Activity picker, int listId, String... names) throws Exception {
        ListView list = picker.findViewById(listId);
        for (String name : names) {
            // Each name waits for its own row, so all the names must appear, in any order.
            row(list, name).performClick();
        }
    }

    /** A tap on the row starts the picker for a result. */
    static <T extends Activity> T open(View row, Class<T> type) throws Exception {
        // The tap must start a picker; Screens.next then takes it as the given type.
        row.performClick();
        return Screens.next(type);
    }

    /** The picker's save button; its result goes back to the screen that started it. */
    static void save(Activity from, Activity picker, int saveId) throws Exception {
        picker.findViewById(saveId).performClick();
        // Waits for the picker to finish, so its result code and intent are final before they are
        // delivered.
        Screens.waitFor(picker::isFinishing);
        // Hands the picker's result to the starting screen's onActivityResult, with the picker's
        // own intent as the request.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Two steps: choose a region and go on to its departments, choose those and save. */
    static void region(Activity from, View row, Class<? extends Activity> type, int listId, int saveId, String region,
            String department) throws Exception {
        Activity picker = open(row, type);
        // Save is pressed twice. The first press, after the region is checked, moves the picker on
        // to that region's departments; the second, inside save, returns the result.
        check(picker, listId, region);
        picker.findViewById(saveId).performClick();
        check(picker, listId, department);
        save(from, picker, saveId);
    }

    private String shown() {
        return Screens.text(book);
    }

    /** A keyword book, typed on the keyword tab. */
    public static void addKeyword(BookActivity book, String keyword) throws Exception {
        book.findViewById(R.id.book_btn_keyword).performClick();
        // The keyword field appears only after the tab switches, so the test waits for it before
        // typing.
        Screens.waitFor(() -> book.findViewById(R.id.keywordbook_et_keyword) != null);
        ((EditText) book.findViewById(R.id.keywordbook_et_keyword)).setText(keyword);
        // Clearing toasts first means the wait below sees only the toast from this add.
        ShadowToast.reset();
        book.findViewById(R.id.keywordbook_btn_add).performClick();
        Screens.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A level book of one ministry, added through the ministry picker alone. */
    private void addMinistryBook(String ministry) throws Exception {
        // Only the ministry picker is used, so the book has no province, city or area.
        DepartmentActivity picker = open(book.findViewById(R.id.levelbook_tv_department), DepartmentActivity.class);
        check(picker, R.id.department_lv_display, ministry);
        save(book, picker, R.id.department_btn_save);
        ShadowToast.reset();
        book.findViewById(R.id.levelbook_btn_add).performClick();
        Screens.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        // Opens the subscription screen from a freshly logged-in home screen, then keeps both its
        // controller and the activity.
        LoggedInUser.touch(LoggedInUser.logIn().findViewById(R.id.main_layout_book));
        books = Screens.started(BookActivity.class);
        book = books.get();
    }

    @Test
    public void addsLevelBookThroughThePickers() throws Exception {
        CategoryActivity category = open(book.findViewById(R.id.levelbook_tv_category), CategoryActivity.class);
        // Category rows are matched by their text, including the number prefix.
        check(category, R.id.category_lv_display, "1-项目资金类");
        save(book, category, R.id.category_btn_save);
        DepartmentActivity ministries = open(book.findViewById(R.id.levelbook_tv_department), DepartmentActivity.class);
        check(ministries, R.id.department_lv_display, "国家发展改革部");
        save(book, ministries, R.id.department_btn_save);
        region(book, book.findViewById(R.id.levelbook_tv_province), ProvinceActivity.class, R.id.province_lv_display,
                R.id.province_btn_save, "东川省", "东川省发展改革委");
        region(book, book.findViewById(R.id.levelbook_tv_city), CityActivity.class, R.id.city_lv_display,
                R.id.city_btn_save, "青原市", "青原市发展改革委");
        region(book, book.findViewById(R.id.levelbook_tv_area), AreaActivity.class, R.id.area_lv_display,
                R.id.area_btn_save, "城东区", "青原市城东区发展改革局");
        // The area line counts the departments chosen in the area step.
        assertTrue(shown(), shown().contains("区县：城东区（1个部门）"));

        book.findViewById(R.id.levelbook_btn_add).performClick();
        // Once the add returns, the new book's row names the ministry level and the province, city
        // and area chain.
        Screens.waitFor(() -> shown().contains("国家部委、东川省青原市城东区"));
        assertTrue(shown(), shown().contains("今日新增1条，累计4条"));
    }

    @Test
    public void addsKeywordPickedFromSpeech() throws Exception {
        book.findViewById(R.id.book_btn_keyword).performClick();
        Screens.waitFor(() -> book.findViewById(R.id.keywordbook_ibtn_voice) != null);
        // Only the chosen tab is marked.
        ImageView level = book.findViewById(R.id.book_iv_level), keyword = book.findViewById(R.id.book_iv_keyword);
        assertNull(level.getDrawable());
        assertNull(keyword.getDrawable());
        assertEquals(R.drawable.hot_tab_default, shadowOf(level.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.hot_tab_down, shadowOf(keyword.getBackground()).getCreatedFromResId());
        book.findViewById(R.id.keywordbook_ibtn_voice).performClick();
        // The voice button starts the platform speech recognizer. The test answers that request
        // with two candidate phrases, in the form a recognizer returns.
        Intent listen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList("专项基金", "专项资金")));
        shadowOf(book).receiveResult(listen, Activity.RESULT_OK, heard);
        // The candidates are offered in a selection dialog, and picking 专项资金 makes it the keyword
        // that is added below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView words = dialog.findViewById(R.id.dialog_select_lv_display);
        View word = row(words, "专项资金");
        // performItemClick takes a position in the adapter, so the child index is offset by the
        // first visible position.
        words.performItemClick(word, words.indexOfChild(word) + words.getFirstVisiblePosition(), 0);

        book.findViewById(R.id.keywordbook_btn_add).performClick();
        Screens.waitFor(() -> shown().contains("今日新增1条，累计3条"));
        assertTrue(shown(), shown().contains("专项资金"));
        // The application's keywordPolicyCount holds the same total that the row shows.
        assertEquals(3, book.application.keywordPolicyCount.getTotal());
    }

    @Test
    public void tapOnBookOpensItsPolicies() throws Exception {
        addKeyword(book, "专项资金");
        ListView list = book.findViewById(R.id.fragment_book_lv_display);
        View bookRow = row(list, "专项资金");
        list.performItemClick(bookRow, list.indexOfChild(bookRow) + list.getFirstVisiblePosition(), 0);
        PolicyActivity policies = Screens.next(PolicyActivity.class);
        // A keyword book reaches the policy list with bookType 2.
        assertEquals(2, policies.getIntent().getIntExtra("bookType", 0));
        Screens.waitFor(() -> Screens.text(policies).contains("关于组织申报中小企业发展专项资金的通知"));
        // A policy without the keyword must be absent, so the list is limited to the book's
        // matches.
        assertFalse(Screens.text(policies).contains("关于支持科技创新的实施意见"));
    }

    @Test
    public void deletesBook() throws Exception {
        addKeyword(book, "专项资金");
        // Edit mode is switched on before the row's delete and edit buttons are used.
        book.findViewById(R.id.fragment_book_btn_edit).performClick();
        ListView list = book.findViewById(R.id.fragment_book_lv_display);
        row(list, "专项资金").findViewById(R.id.fragment_book_item_btn_delete).performClick();
        // The success toast is awaited before the list text is checked, so the check runs after
        // the delete has returned.
        Screens.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown(), shown().contains("专项资金"));
    }

    @Test
    public void editedBookShowsAfterRefresh() throws Exception {
        addMinistryBook("国家发展改革部");
        assertTrue(shown(), shown().contains("今日新增1条，累计2条"));
        book.findViewById(R.id.fragment_book_btn_edit).performClick();
        ListView list = book.findViewById(R.id.fragment_book_lv_display);
        row(list, "国家部委").findViewById(R.id.fragment_book_item_btn_edit).performClick();
        EditBookActivity edit = Screens.next(EditBookActivity.class);
        // The edit screen opens with the book's current ministry.
        assertTrue(Screens.text(edit), Screens.text(edit).contains("国家发展改革部"));

        CategoryActivity category = open(edit.findViewById(R.id.editbook_layout_category), CategoryActivity.class);
        check(category, R.id.category_lv_display, "4-招标采购类");
        save(edit, category, R.id.category_btn_save);
        edit.findViewById(R.id.editbook_btn_save).performClick();
        // Saving finishes the edit screen and starts GetBookDataService. Robolectric only records
        // started services, so the test runs that service itself.
        Screens.waitFor(edit::isFinishing);

        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GetBookDataService.class.getName(), refresh.getComponent().getClassName());
        // Creates the service and passes flags 0 and start id 1 to onStartCommand.
        Robolectric.buildService(GetBookDataService.class, refresh).create().startCommand(0, 1);
        // With the category changed to 4-招标采购类, the book shows that category's counts, 1 rather
        // than the 2 seen before.
        Screens.waitFor(() -> shown().contains("今日新增0条，累计1条"));
    }

    @Test
    public void lowerLevelsNeedTheLevelAbove() throws Exception {
        // City and area are refused with a toast while the level above is empty, and no picker
        // starts.
        book.findViewById(R.id.levelbook_tv_city).performClick();
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        book.findViewById(R.id.levelbook_tv_area).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A book of ministries only has no province: editing it must not open the city picker.
        addMinistryBook("国家财政部");
        book.findViewById(R.id.fragment_book_btn_edit).performClick();
        row(book.findViewById(R.id.fragment_book_lv_display), "国家部委").findViewById(R.id.fragment_book_item_btn_edit)
                .performClick();
        EditBookActivity edit = Screens.next(EditBookActivity.class);
        edit.findViewById(R.id.editbook_layout_city).performClick();
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        edit.findViewById(R.id.editbook_layout_area).performClick();
        assertEquals("请选择城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void emptyOrTakenSubscriptionsAreRefused() throws Exception {
        // A level book with no department at any level is refused.
        book.findViewById(R.id.levelbook_btn_add).performClick();
        assertEquals("各级订阅部门不能都为空", ShadowToast.getTextOfLatestToast());
        addKeyword(book, "专项资金");
        ((EditText) book.findViewById(R.id.keywordbook_et_keyword)).setText("  ");
        book.findViewById(R.id.keywordbook_btn_add).performClick();
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        ((EditText) book.findViewById(R.id.keywordbook_et_keyword)).setText("专项资金");
        // The keyword just added, sent a second time, fails with the retry toast.
        book.findViewById(R.id.keywordbook_btn_add).performClick();
        Screens.waitFor(() -> "订阅失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        book.findViewById(R.id.book_btn_level).performClick();
        Screens.waitFor(() -> shown().contains("添加层级订阅"));
        // The level tab shows no book counts, so none of the attempts above added a level book.
        assertFalse(shown(), shown().contains("累计"));
    }

    @Test
    public void editKeepsEveryCategoryOfTheBook() throws Exception {
        // The category is chosen before the ministry book is added, so the book holds 4-招标采购类
        // only.
        CategoryActivity category = open(book.findViewById(R.id.levelbook_tv_category), CategoryActivity.class);
        check(category, R.id.category_lv_display, "4-招标采购类");
        save(book, category, R.id.category_btn_save);
        addMinistryBook("国家发展改革部");
        assertTrue(shown(), shown().contains("今日新增0条，累计1条"));
        book.findViewById(R.id.fragment_book_btn_edit).performClick();
        row(book.findViewById(R.id.fragment_book_lv_display), "国家部委").findViewById(R.id.fragment_book_item_btn_edit)
                .performClick();
        EditBookActivity edit = Screens.next(EditBookActivity.class);
        assertTrue(Screens.text(edit), Screens.text(edit).contains("4-招标采购类"));
        // Saving without changes must keep that category. The counts must stay at 1 and not become
        // the 2 that this ministry shows across all categories.
        edit.findViewById(R.id.editbook_btn_save).performClick();
        Screens.waitFor(edit::isFinishing);
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(GetBookDataService.class, refresh).create().startCommand(0, 1);
        Screens.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.waitFor(() -> shown().contains("累计1条"));
        assertFalse(shown(), shown().contains("累计2条"));
    }

    @Test
    public void leavingEditLeavesNoChoiceBehind() throws Exception {
        addMinistryBook("国家发展改革部");
        DepartmentActivity picker = open(book.findViewById(R.id.levelbook_tv_department), DepartmentActivity.class);
        check(picker, R.id.department_lv_display, "国家财政部");
        save(book, picker, R.id.department_btn_save);
        // A second ministry is picked on the add form but not added; the form counts it as one
        // department.
        assertTrue(shown(), shown().contains("国家部委：（1个部门）"));
        book.findViewById(R.id.fragment_book_btn_edit).performClick();
        row(book.findViewById(R.id.fragment_book_lv_display), "国家部委").findViewById(R.id.fragment_book_item_btn_edit)
                .performClick();
        EditBookActivity edit = Screens.next(EditBookActivity.class);
        // Leaving the edit screen with back, then pausing and resuming the book screen, must clear
        // the pending choice. The add form is then empty again and adding is refused.
        edit.findViewById(R.id.editbook_ibtn_back).performClick();
        assertTrue(edit.isFinishing());
        books.pause().resume();
        assertFalse(shown(), shown().contains("个部门"));
        book.findViewById(R.id.levelbook_btn_add).performClick();
        assertEquals("各级订阅部门不能都为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void opensOnceTheDataHasArrived() throws Exception {
        addKeyword(book, "专项资金");
        // As after a login: the home screen fetches the subscriptions, and 订阅 waits for them.
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IsGetData", true)).setup().get();
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        BookActivity waiting = openBooks(home);
        // Until the service runs, the subscription screen shows its loading dialog and not the
        // level tab.
        assertTrue(waiting.loadingDialog.isShowing());
        assertFalse(Screens.text(waiting).contains("添加层级订阅"));
        Robolectric.buildService(GetBookDataService.class, refresh).create().startCommand(0, 1);
        // Running the service delivers the data; the level tab appears and the dialog closes.
        Screens.waitFor(() -> Screens.text(waiting).contains("添加层级订阅"));
        assertFalse(waiting.loadingDialog.isShowing());
    }

    @Test
    public void refreshWithSessionGoneLogsOut() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("IsGetData", true)).setup().get();
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        BookActivity waiting = openBooks(home);
        // The server is reset between opening and refreshing, so the refresh runs against a server
        // that no longer holds this session.
        backend.StubServer.reset();
        Robolectric.buildService(GetBookDataService.class, refresh).create().startCommand(0, 1);
        Screens.waitFor(() -> !waiting.loadingDialog.isShowing());
        // Afterwards the tile leads to LoginActivity, which shows the failed refresh logged the
        // user out.
        LoggedInUser.open(home, R.id.main_layout_book, LoginActivity.class);
    }

    @Test
    public void remindSettingsAreKept() throws Exception {
        book.findViewById(R.id.book_ibtn_remind).performClick();
        RemindActivity remind = Screens.next(RemindActivity.class);
        remind.findViewById(R.id.remind_layout_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        TimePicker picker = time.findViewById(R.id.dialog_remind_time_tp_time);
        picker.setCurrentHour(21);
        picker.setCurrentMinute(30);
        time.findViewById(R.id.dialog_remind_time_btn_ok).performClick();
        // The time picked in the dialog shows as 21:30 once OK is tapped.
        assertEquals("21:30", ((TextView) remind.findViewById(R.id.remind_tv_time)).getText().toString());
        // Vibration is toggled once here, and the stored flag is checked at the end.
        remind.findViewById(R.id.remind_layout_vibrate).performClick();

        remind.findViewById(R.id.remind_layout_auto).performClick();
        // The auto row asks for confirmation. After cancel the warning row is visible, which
        // matches the later comment that reminders are off.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn_cancel).performClick();
        assertEquals(View.VISIBLE, remind.findViewById(R.id.remind_layout_warning).getVisibility());
        // While reminders are off, sound and vibration stay as they were.
        remind.findViewById(R.id.remind_layout_voice).performClick();

        // A fresh RemindActivity reads the saved settings. The time is kept, and with reminders
        // off it opens the confirm dialog at once.
        RemindActivity again = Robolectric.buildActivity(RemindActivity.class).setup().get();
        assertEquals("21:30", ((TextView) again.findViewById(R.id.remind_tv_time)).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_btn_ok).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.remind_layout_warning).getVisibility());
        // Confirming turns reminders on and hides the warning. Voice reads true, which is also its
        // default if unset, so the tap made while reminders were off changed nothing. Vibrate
        // reads false, which differs from its default and so comes from the earlier toggle.
        assertTrue(PreferenceUtils.getBoolean(again, "sp_user_remind_flag", false));
        assertTrue(PreferenceUtils.getBoolean(again, "sp_user_remind_voice_flag", true));
        assertFalse(PreferenceUtils.getBoolean(again, "sp_user_remind_vibrate_flag", true));
    }
}
