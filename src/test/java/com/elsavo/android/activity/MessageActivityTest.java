/*
 * Logs in through MoreActivityTest.logIn and runs by hand the book refresh that login starts. It
 * then checks that main's badge shows one unread message, that MessageActivity loads it and sends
 * a new one, and that main hides the badge after the message screen closes.
 */
package com.elsavo.android.activity;

import static com.elsavo.android.activity.MoreActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.view.View;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;
import com.elsavo.android.entity.Message;
import com.elsavo.android.service.GetBookDataService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class MessageActivityTest {

    @Before
    public void setUp() throws Exception {
        backend.StubServer.reset();
        // The account gets the mobile and password that logIn types, added after a reset of the
        // server, whose state outlives each test.
        backend.StubServer.addAccount(MoreActivityTest.MOBILE, "secret1");
    }

    @Test
    public void messagesLoadSendAndMainUnreadCountDropsToZero() throws Exception {
        MainActivity main = logIn(MoreActivityTest.MOBILE, "张三");
        // The first queued service is taken without checking its class, so the first service
        // started after login must be GetBookDataService.
        Robolectric.buildService(GetBookDataService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        View badge = main.findViewById(R.id.main_layout_count_message);
        // Waits for the badge and for initializing to end together, so the count is read only
        // after the refresh has finished.
        Screens.waitFor(() -> badge.getVisibility() == View.VISIBLE && !main.application.initializing);
        assertEquals("1", ((TextView) main.findViewById(R.id.main_tv_count_message)).getText().toString());

        MessageActivity message = LoggedInUser.open(main, R.id.main_layout_message, MessageActivity.class);
        Screens.waitFor(() -> message.messageList.size() == 1);
        assertEquals(0, ((Message) message.messageList.get(0)).getFromId());

        message.findViewById(R.id.message_btn_send).performClick();
        // The empty send is refused with a toast before any request, so the toast is read without
        // waiting and the list stays at one message.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        message.inputEdit.setText("请问如何开通会员？");
        message.findViewById(R.id.message_btn_send).performClick();
        // The sent message must be appended as the second entry, and the input field cleared.
        Screens.waitFor(() -> message.messageList.size() == 2);
        assertEquals("请问如何开通会员？", ((Message) message.messageList.get(1)).getContent());
        assertEquals("", message.inputEdit.getText().toString());

        message.findViewById(R.id.message_ibtn_back).performClick();
        assertTrue(message.isFinishing());
        // Pause and resume are called through Instrumentation because logIn returns the activity
        // without its controller; after resume the badge must be GONE, since the messages have now
        // been opened.
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnResume(main);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
