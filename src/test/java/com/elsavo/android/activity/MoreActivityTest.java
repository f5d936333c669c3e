/*
 * Tests the "more" screen and the screens it leads to: the update check, the about page, FAQ,
 * feedback and policy-leak reports. Each test drives real activities through Robolectric against
 * `backend.StubServer`, which is reset and given one account before every test. Screens are
 * reached by clicking views, and `Screens.next` picks up the expected activity. Background results
 * are awaited with `Screens.waitFor` rather than asserted at once. The public static helpers
 * (`logIn`, `more`, `waitForToast`, `click`) are also called from other test classes, such as
 * `PointsAndInviteTest`, so changing their signatures affects those tests too.
 */
package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.service.UpdateService;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MoreActivityTest {

    /**
     * Account that `setUp` registers with password secret1. `logIn` types that same password, so
     * the two must stay in step.
     */
    static final String MOBILE = "13800000001";

    @Before
    public void setUp() throws Exception {
        // The reset must come before `addAccount`. Otherwise accounts, codes or roles left by an
        // earlier test would still be on the stub.
        backend.StubServer.reset();
        backend.StubServer.addAccount(MOBILE, "secret1");
    }

    /** Logs a new account (password secret1) in through the app's login screen and fills in the name it asks for; returns the main screen. */
    public static MainActivity logIn(String mobile, String name) throws Exception {
        // `setup()` takes the activity through create, start and resume, so its views exist before
        // `LoggedInUser.type` fills them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoggedInUser.type(login, mobile, "secret1");
        // The login is expected to land on the person screen. Name and mobile must both be filled
        // before save leads on to `MainActivity`.
        PersonActivity person = Screens.next(PersonActivity.class);
        ((EditText) person.findViewById(R.id.person_et_name)).setText(name);
        ((EditText) person.findViewById(R.id.person_et_mobile)).setText(mobile);
        person.findViewById(R.id.person_btn_save).performClick();
        return Screens.next(MainActivity.class);
    }

    /**
     * Reaches `MoreActivity` from any main screen through its more button. The caller decides
     * whether the user is logged in.
     */
    public static MoreActivity more(MainActivity main) throws Exception {
        main.findViewById(R.id.main_ibtn_more).performClick();
        return Screens.next(MoreActivity.class);
    }

    /**
     * A toast that follows a request may appear later than the click, so this waits until the
     * latest toast text equals the given text instead of checking it once.
     */
    public static void waitForToast(String text) throws Exception {
        Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Starts a fresh main screen without logging in, for tests that need no account.
     */
    private MoreActivity moreFromStart() throws Exception {
        return more(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void updateCheckOffersNewVersionAndUpdateServiceInstallsIt() throws Exception {
        // Sets the installed version name to 0.9.0 so the stub's offered version, shown as V1.0.0
        // in the dialog, is newer. `upToDateVersionSaysSo` leaves the default version and gets no
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9.0";
        MoreActivity more = moreFromStart();
        more.findViewById(R.id.more_layout_checkup).performClick();
        // `more.dialog` is only set once the version check answers, so the test waits for it
        // before reading the message.
        Screens.waitFor(() -> more.dialog != null);
        assertTrue(((TextView) more.dialog.findViewById(R.id.dialog_confirm_tv_message)).getText().toString().contains("V1.0.0"));
        click(more.dialog, R.id.dialog_confirm_btn_ok);

        // Confirming the dialog only records a start request for `UpdateService`. Robolectric does
        // not run started services itself, so the test builds the service from that intent and
        // calls `startCommand` by hand.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        // The download finishes in the background. When it does, an install activity is started,
        // so the test waits for one to appear before taking it.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent points at a local file. Opening it as a zip and finding `version.txt`
        // shows that the service wrote the downloaded archive, not just an empty file.
        try (ZipFile apk = new ZipFile(new File(install.getData().getPath()))) {
            assertTrue(apk.getEntry("version.txt") != null);
        }
    }

    @Test
    public void upToDateVersionSaysSo() throws Exception {
        MoreActivity more = moreFromStart();
        more.findViewById(R.id.more_layout_checkup).performClick();
        waitForToast("已是最新版本");
        // When the app is already current, only a toast is shown and no dialog is ever created.
        assertEquals(null, more.dialog);
    }

    @Test
    public void aboutUsRowsOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The about screen opens from the logo on the main screen, with no login needed.
        main.findViewById(R.id.main_iv_logo).performClick();
        AboutUsActivity about = Screens.next(AboutUsActivity.class);

        about.findViewById(R.id.aboutus_layout_verson).performClick();
        Dialog version = ShadowDialog.getLatestDialog();
        assertEquals("首席政策官V1.0.0", ((TextView) version.findViewById(R.id.dialog_confirm_tv_message)).getText().toString());
        click(version, R.id.dialog_confirm_btn_ok);
        assertFalse(version.isShowing());

        about.findViewById(R.id.aboutus_layout_guide).performClick();
        // The guide is opened with `isFinish` set to true. The false default of `getBooleanExtra`
        // makes the assertion fail if the extra is missing.
        assertTrue(Screens.next(GuideActivity.class).getIntent().getBooleanExtra("isFinish", false));
        Screens.bindUserInfoService();
        about.findViewById(R.id.aboutus_layout_start).performClick();
        Screens.next(StartActivity.class);
        about.findViewById(R.id.aboutus_layout_agreement).performClick();
        Screens.next(AgreementActivity.class).findViewById(R.id.agreement_ibtn_back).performClick();

        // The site address is shown as text on the screen. Clicking the row then opens it with
        // `ACTION_VIEW`.
        assertTrue(Screens.text(about).contains("官方网站：www.app.example\n"));
        about.findViewById(R.id.aboutus_layout_website).performClick();
        assertEquals("http://www.app.example/", nextIntent(Intent.ACTION_VIEW).getDataString());
        about.findViewById(R.id.aboutus_layout_phone).performClick();
        assertEquals("tel:0000-00000000", nextIntent(Intent.ACTION_DIAL).getDataString());

        about.findViewById(R.id.aboutus_btn_feedback).performClick();
        // Without a logged-in user, the feedback button leads to login (with `isFinish`) instead
        // of the feedback form.
        assertTrue(Screens.next(LoginActivity.class).getIntent().getBooleanExtra("isFinish", false));
    }

    /**
     * Takes the next started-activity intent off the application shadow and checks its action.
     * Each call consumes one intent, so calls must follow the order of the clicks.
     */
    private static Intent nextIntent(String action) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void faqRowShowsAnswersAndLeadsToFeedback() throws Exception {
        MoreActivity more = more(logIn(MOBILE, "张三"));
        more.findViewById(R.id.more_layout_feedback).performClick();
        QuestionActivity question = Screens.next(QuestionActivity.class);
        // The FAQ adapter is set only after the questions load, so it is awaited before its views
        // are built.
        Screens.waitFor(() -> question.questionAdapter != null);
        ListView list = question.findViewById(R.id.question_lv_display);
        // Builds row 1 fresh. Later calls pass the same row back as the convert view, so the
        // re-bound row shows the expanded state the click toggled: the first click shows the
        // answer and the second hides it again.
        View row = question.questionAdapter.getView(1, null, list);
        assertEquals("试用期有多长？", ((TextView) row.findViewById(R.id.item_question_tv_title)).getText().toString());
        row.performClick();
        row = question.questionAdapter.getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_question_tv_answer).getVisibility());
        row.performClick();
        row = question.questionAdapter.getView(1, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.item_question_tv_answer).getVisibility());

        question.findViewById(R.id.question_ibtn_write).performClick();
        Screens.next(FeedBackActivity.class);
    }

    @Test
    public void feedbackRefusesEmptyTextAndSendsText() throws Exception {
        // Here the user is logged in, so the about screen's feedback button leads straight to the
        // form rather than to login.
        logIn(MOBILE, "张三").findViewById(R.id.main_iv_logo).performClick();
        Screens.next(AboutUsActivity.class).findViewById(R.id.aboutus_btn_feedback).performClick();
        FeedBackActivity feedback = Screens.next(FeedBackActivity.class);
        // The phone field starts filled with the logged-in mobile.
        assertEquals(MOBILE, feedback.phoneInput.getText().toString());
        // Text that is only spaces counts as empty: a toast is shown and no `sendTask` is created.
        feedback.opinionInput.setText("   ");
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, feedback.sendTask);

        feedback.opinionInput.setText("希望增加更多地区");
        feedback.emailInput.setText("user@mail.example");
        feedback.findViewById(R.id.feedback_btn_send).performClick();
        waitForToast("提交成功，感谢您的反馈！");
        // After a successful send the opinion field is cleared.
        assertEquals("", feedback.opinionInput.getText().toString());
    }

    @Test
    public void findLeakRefusesMissingFieldsAndReports() throws Exception {
        MoreActivity more = more(logIn(MOBILE, "张三"));
        more.findViewById(R.id.more_layout_findleak).performClick();
        FindLeakActivity leak = Screens.next(FindLeakActivity.class);
        // The title is checked before the department: with only the department filled, the title
        // prompt appears. Then the title is filled and the department emptied to reach the second
        // prompt.
        leak.departmentInput.setText("科技厅");
        leak.findViewById(R.id.findleak_btn_post).performClick();
        assertEquals("请填写政策标题！", ShadowToast.getTextOfLatestToast());
        leak.titleInput.setText("关于创新券的通知");
        leak.departmentInput.setText("");
        leak.findViewById(R.id.findleak_btn_post).performClick();
        assertEquals("请填写部门来源！", ShadowToast.getTextOfLatestToast());

        leak.departmentInput.setText("科技厅");
        leak.findViewById(R.id.findleak_btn_post).performClick();
        waitForToast("提交成功，我们将在两个工作日内审核并反馈结果！");
        // After a successful report the title field is cleared.
        assertEquals("", leak.titleInput.getText().toString());
    }
}
