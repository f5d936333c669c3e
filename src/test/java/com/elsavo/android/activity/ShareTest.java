/*
 * Walks from the home screen into the share-account and invite screens and checks that, when every
 * share service answers "not authorised", nothing ends up bound and no share leaves the app. Each
 * test resets the server, logs a user in, and then moves between screens by clicking a view and
 * taking the started activity from Screens.next. The click that starts a screen must therefore
 * come before the call that fetches it. AccountManager is read at the end so the bound state is
 * checked at its source as well as on screen.
 */
package com.elsavo.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.Screens;
import com.elsavo.android.manager.AccountManager;
import com.elsavo.android.manager.ShareChannel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share services answer "not authorised" (stand-ins): binding and sharing take the app's failure paths. */
@RunWith(AppTestRunner.class)
public class ShareTest {

    /**
     * The home screen from the login in setUp; both tests begin at its more button.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Runs before the login, so the login sees the server's reset state.
        backend.StubServer.reset();
        main = LoggedInUser.logIn();
    }

    @Test
    public void bindingAShareAccountFailsAndItStaysUnbound() throws Exception {
        main.findViewById(R.id.main_ibtn_more).performClick();
        Screens.next(MoreActivity.class).findViewById(R.id.more_layout_share).performClick();
        ShareAccountActivity accounts = Screens.next(ShareAccountActivity.class);
        // The bind buttons of all four share channels; the loop checks each one the same way.
        int[] buttons = {R.id.shareaccount_btn_sina, R.id.shareaccount_btn_qzone, R.id.shareaccount_btn_tx,
                R.id.shareaccount_btn_renren};
        for (int id : buttons) {
            Button button = accounts.findViewById(id);
            assertEquals("绑定", button.getText().toString());
            button.performClick();
            // The toast carries the service's message after the 绑定失败 prefix. The label check after
            // it shows that a failed bind leaves the button on 绑定.
            assertEquals("绑定失败：not authorised", ShadowToast.getTextOfLatestToast());
            assertEquals("绑定", button.getText().toString());
        }
        // Reads the bound state from AccountManager as well as from the buttons, so a channel
        // stored as bound without a label change would still fail.
        AccountManager manager = AccountManager.getInstance(accounts, accounts);
        assertFalse(manager.isBound(ShareChannel.SINA) || manager.isBound(ShareChannel.QZONE)
                || manager.isBound(ShareChannel.TENCENT_WEIBO) || manager.isBound(ShareChannel.RENREN));
    }

    @Test
    public void sharingTheInviteTextAsksForSignInWhichFailsAndTheScreenStays() throws Exception {
        main.findViewById(R.id.main_ibtn_more).performClick();
        Screens.next(MoreActivity.class).findViewById(R.id.more_layout_invite).performClick();
        InviteActivity invite = Screens.next(InviteActivity.class);
        // The invite button opens a dialog of channels. Its view tagged "3" is tapped, which
        // starts ShareActivity.
        invite.findViewById(R.id.invite_btn_invite).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_invite_layout_channels))
                .findViewWithTag("3").performClick();
        ShareActivity share = Screens.next(ShareActivity.class);
        BaseApplication app = BaseApplication.getInstance();
        String text = ((EditText) share.findViewById(R.id.share_et_content)).getText().toString();
        // The prefilled text must hold both the invite URL and the invite code of the logged-in
        // user.
        assertTrue(text.contains(app.userInfo.getInviteUrl()) && text.contains(app.userInfo.getInviteCode()));

        // The count taken before the tap lets the last check prove that the failed sign-in shows
        // no toast of its own.
        int toasts = ShadowToast.shownToastCount();
        share.findViewById(R.id.share_ibtn_share).performClick();
        // The screen stays open, the channel stays unbound and the toast count is unchanged.
        // Together these show the failed sign-in left the share screen as it was.
        assertFalse(share.isFinishing());
        assertFalse(AccountManager.getInstance(share, share).isBound(ShareChannel.SINA));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
