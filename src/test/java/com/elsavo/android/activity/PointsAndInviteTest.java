/*
 * Tests points, invites, the angel programme, membership and prizes for a user logged in afresh on
 * a reset stub backend. Server-side events such as friends registering, a policy being viewed or a
 * role changing are made directly over `HttpUtils` or the stub. `LoggedInUser.restart` then
 * rebuilds the main screen so the app reloads its data. Each test then opens a screen and compares
 * what it shows with the numbers those events produce.
 */
package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PointsAndInviteTest {

    /**
     * Replaced by `LoggedInUser.restart` whenever server data has changed behind the app. Screens
     * opened from an older main screen may still show stale data.
     */
    private MainActivity main;
    /**
     * Holds the logged-in user's info and token. Tests compare the screens with its invite code
     * and URL.
     */
    private BaseApplication app;

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        main = LoggedInUser.logIn();
        app = BaseApplication.getInstance();
    }

    /** Friends register and enter the user's invite code on their own phones. */
    private void friendsJoin(int from, int count) throws Exception {
        // Covers friends `from` to `from + count - 1`. The mobile is 1360000 plus `i` padded to
        // four digits, so i = 4 gives 13600000004 and i = 0 gives 13600000000, the friend the
        // angel test later makes a member.
        for (int i = from; i < from + count; i++) {
            String mobile = String.format("1360000%04d", i);
            backend.StubServer.addAccount(mobile, LoggedInUser.PASSWD);
            // Each friend logs in as a separate device (its own imei string) and sets a profile
            // carrying the user's invite code. An error code of 0 means the server accepted it.
            String token = new JSONObject(HttpUtils.post("user/login", "user", mobile, "passwd", LoggedInUser.PASSWD,
                    "imei", "friend" + i)).getString("token");
            assertEquals(0, HttpUtils.errorCode(HttpUtils.post("loginuser/update_profile", "token", token,
                    "realname", "朋友" + i, "code", app.userInfo.getInviteCode())));
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Always goes through the more screen of the current `main`, so call it after any `restart`.
     */
    private <T extends Activity> T fromMore(int row, Class<T> type) throws Exception {
        MoreActivityTest.more(main).findViewById(row).performClick();
        return Screens.next(type);
    }

    /**
     * Waits until the list has an adapter with exactly `rows` items, then returns the list for
     * chaining. A count that never matches keeps the test waiting.
     */
    private static ListView loaded(ListView list, int rows) throws Exception {
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void pointsSummaryTabsAndEarnedAndUsedDetails() throws Exception {
        // The user opened a 项目资金类 policy, which costs a non-member points.
        assertEquals(0, HttpUtils.errorCode(HttpUtils.post("policy/view", "policy_id", 1)));
        // Restarting makes the app reload the points the view just cost. The totals then read 50
        // earned, 2 used and 50 − 2 = 48 left.
        main = LoggedInUser.restart();
        EarnIntegrationActivity earn = LoggedInUser.open(main, R.id.main_layout_earnpoints, EarnIntegrationActivity.class);
        // The earn tab fills in after loading, so its register line is awaited.
        Screens.waitFor(() -> earn.findViewById(R.id.earn_tv_register) != null);
        assertEquals("50", text(earn, R.id.earnintegration_tv_leiji));
        assertEquals("2", text(earn, R.id.earnintegration_tv_yiyong));
        assertEquals("48", text(earn, R.id.earnintegration_tv_shengyu));
        assertEquals("注册成功：+50积分", text(earn, R.id.earn_tv_register));
        assertEquals("邀请好友注册：每位+20积分", text(earn, R.id.earn_tv_invite));
        assertFalse(earn.findViewById(R.id.earnintegration_ibtn_angel).isShown());

        // Switching to the spend tab replaces the earn tab's views, which is why the register line
        // is gone afterwards.
        earn.findViewById(R.id.earnintegration_layout_spend).performClick();
        Screens.waitFor(() -> earn.findViewById(R.id.spend_tv_today_used) != null);
        assertEquals("查看项目资金类政策：每条-2积分", text(earn, R.id.spend_tv_look));
        assertEquals("今日已用积分：2", text(earn, R.id.spend_tv_today_used));
        assertTrue(earn.findViewById(R.id.earn_tv_register) == null);

        earn.findViewById(R.id.earnintegration_layout_leiji).performClick();
        // The earned details list one registration entry. Used details, opened next from the same
        // earn screen, list the one policy view.
        IntegrationDetailActivity earned = Screens.next(IntegrationDetailActivity.class);
        loaded(earned.findViewById(R.id.integrationdetail_lv_display), 1);
        assertEquals("所获积分", text(earned, R.id.integrationdetail_tv_title));
        assertTrue(Screens.text(earned).contains("注册\n50积分"));
        earn.findViewById(R.id.earnintegration_layout_yiyong).performClick();
        IntegrationDetailActivity used = Screens.next(IntegrationDetailActivity.class);
        loaded(used.findViewById(R.id.integrationdetail_lv_display), 1);
        assertEquals("已用积分", text(used, R.id.integrationdetail_tv_title));
        assertTrue(Screens.text(used).contains("查看项目资金类政策\n2积分"));
    }

    @Test
    public void inviteScreenCopiesLinkAndCodeListsFriendsAndPagesThemAll() throws Exception {
        friendsJoin(0, 21);
        main = LoggedInUser.restart();
        // After 21 friends joined, the invite screen shows a count of 21 and a points figure of
        // 200.
        InviteActivity invite = fromMore(R.id.more_layout_invite, InviteActivity.class);
        assertEquals("21", text(invite, R.id.invite_tv_invitecount));
        assertEquals("200", text(invite, R.id.invite_tv_integration));
        assertEquals(app.userInfo.getInviteCode(), text(invite, R.id.invite_tv_number));
        assertTrue(text(invite, R.id.invite_tv_link).contains(app.userInfo.getInviteCode()));
        // Both copy buttons write to the system clipboard. The second copy replaces the link with
        // the code.
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        invite.findViewById(R.id.invite_btn_copylink).performClick();
        assertEquals(app.userInfo.getInviteUrl(), clipboard.getText().toString());
        assertEquals("邀请链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());
        invite.findViewById(R.id.invite_btn_copynumber).performClick();
        assertEquals(app.userInfo.getInviteCode(), clipboard.getText().toString());

        // The invite screen lists only 5 friends. The detail screen loads 20 per page; selecting
        // row 19, the last, loads page 2, which brings in the 21st and sets `page` to 2.
        loaded(invite.findViewById(R.id.invite_flv_display), 5);
        assertTrue(Screens.text(invite).contains("朋友0"));
        // Each of the first friends earned the user 20 points (the friends' own are 50).
        assertTrue(Screens.text(invite).contains("贡献积分：20\n"));
        // Rows show what each friend earned the user, not what the friend earned on registering.
        assertFalse(Screens.text(invite).contains("贡献积分：50"));
        invite.findViewById(R.id.invite_btn_more).performClick();
        InviteDetailActivity all = Screens.next(InviteDetailActivity.class);
        ListView friends = loaded(all.findViewById(R.id.invitedetail_lv_display), 20);
        friends.setSelection(19);
        loaded(friends, 21);
        assertEquals(2, all.page);
    }

    @Test
    public void inviteDialogWritesAnSms() throws Exception {
        InviteActivity invite = fromMore(R.id.more_layout_invite, InviteActivity.class);
        // With no friends yet, the button for more friends is hidden.
        assertFalse(invite.findViewById(R.id.invite_btn_more).isShown());
        invite.findViewById(R.id.invite_btn_invite).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup channels = dialog.findViewById(R.id.dialog_invite_layout_channels);
        // Share channels are found by string tag, and tag "1" writes an SMS. Choosing one closes
        // the dialog and sends an `ACTION_SENDTO` whose body holds the invite URL.
        channels.findViewWithTag("1").performClick();
        assertFalse(dialog.isShowing());
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").contains(app.userInfo.getInviteUrl()));
    }

    @Test
    public void angelApplyNeedsFiveFriendsAndIsNotOfferedTwice() throws Exception {
        // Four friends are not enough to apply: the apply button is hidden. The angel total is
        // checked only as a lower bound.
        friendsJoin(0, 4);
        main = LoggedInUser.restart();
        AngelActivity angel = fromMore(R.id.more_layout_angel, AngelActivity.class);
        assertEquals("4", text(angel, R.id.angel_tv_invitecount));
        assertFalse(angel.applyButton.isShown());
        assertTrue(Integer.parseInt(text(angel, R.id.angel_tv_angelcount)) >= 1016);
        angel.findViewById(R.id.angel_ibtn_rule).performClick();
        AngelRuleActivity rule = Screens.next(AngelRuleActivity.class);
        // The rule screen loads a fixed page into its `WebView`.
        assertEquals("http://www.app.example/wap/gz.html",
                shadowOf((WebView) rule.findViewById(R.id.angelrule_wv_display)).getLastLoadedUrl());

        // Friend i = 4 makes five. After a restart, the apply button is shown and enabled. Once
        // clicked it is disabled, and a reopened angel screen no longer offers it.
        friendsJoin(4, 1);
        main = LoggedInUser.restart();
        angel = fromMore(R.id.more_layout_angel, AngelActivity.class);
        assertTrue(angel.applyButton.isShown() && angel.applyButton.isEnabled());
        angel.applyButton.performClick();
        Screens.waitFor(() -> "申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(angel.applyButton.isEnabled());

        angel = fromMore(R.id.more_layout_angel, AngelActivity.class);
        assertFalse(angel.applyButton.isShown() && angel.applyButton.isEnabled());

        // A friend buys the membership: the angel gets a fifth of its fee.
        backend.StubServer.setRole("13600000000", 1);
        // The role change happened on the stub only, so the main screen is rebuilt before the
        // invite screen is read.
        main = LoggedInUser.restart();
        InviteActivity invite = fromMore(R.id.more_layout_invite, InviteActivity.class);
        assertTrue(Screens.text(invite).contains("已获得企业小贵人资金总额：720.00元。"));
    }

    @Test
    public void memberPageBuysUntilTheServerMakesTheUserAMember() throws Exception {
        main.findViewById(R.id.main_ibtn_more).performClick();
        // The controller is kept so the test can pause and resume `MoreActivity` later, which
        // makes it show the new member state.
        ActivityController<MoreActivity> more = Screens.started(MoreActivity.class);
        more.get().findViewById(R.id.more_layout_member).performClick();
        MemberActivity member = Screens.next(MemberActivity.class);
        assertEquals("成为会员", text(member, R.id.member_tv_title));
        WebView web = member.findViewById(R.id.member_wb_display);
        String url = shadowOf(web).getLastLoadedUrl();
        // The buy page URL carries the app's current token.
        assertTrue(url.startsWith("https://www.member-portal.example/buy.html?token=" + app.token));

        // The payment goes through: the server makes the user a member and the payment's return page loads.
        backend.StubServer.setRole(LoggedInUser.MOBILE, 1);
        // Calling `onPageFinished` with the payment return URL stands for the page loading. This
        // is what makes the app fetch the user again, so the test waits until the role becomes 1.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.member-portal.example/pay_return/call_back_url");
        Screens.waitFor(() -> app.userInfo.getRole() == 1);
        member.findViewById(R.id.member_ibtn_back).performClick();
        assertTrue(member.isFinishing());
        // Pausing and resuming the kept more screen refreshes its member label from the updated
        // role.
        more.pause().resume();
        assertEquals("会员状态", text(more.get(), R.id.more_tv_member));

        member = fromMore(R.id.more_layout_member, MemberActivity.class);
        assertEquals("会员状态", text(member, R.id.member_tv_title));
        url = shadowOf((WebView) member.findViewById(R.id.member_wb_display)).getLastLoadedUrl();
        // A member gets the repay page instead of the buy page.
        assertTrue(url.startsWith("https://www.member-portal.example/repay.htm?token="));
    }

    @Test
    public void prizesOpenFromTheEarnTab() throws Exception {
        EarnIntegrationActivity earn = LoggedInUser.open(main, R.id.main_layout_earnpoints, EarnIntegrationActivity.class);
        // The prize button exists only after the earn tab has loaded.
        Screens.waitFor(() -> earn.findViewById(R.id.earn_btn_prize) != null);
        earn.findViewById(R.id.earn_btn_prize).performClick();
        PrizeActivity prize = Screens.next(PrizeActivity.class);
        assertTrue(shadowOf((WebView) prize.findViewById(R.id.prize_wb_display)).getLastLoadedUrl()
                .startsWith("http://www.app-site.example/invite.html#"));
    }
}
