/*
 * Tests sending messages from the logged-in user's message screens, checking both the screen and
 * the stub server's message list. serverList reads the first page of messages straight from the
 * server with the SessionId the app stored, so it only works after a login has stored one.
 */
package com.dalvotor.cheif.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.dalvotor.cheif.models.MessageInfo;
import com.dalvotor.cheif.utils.Tools;
import com.elsavo.android.AppTestRunner;
import com.elsavo.android.Screens;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MessageActivity3Test {

    @Before
    public void setUp() throws Exception {
        Older.reset();
    }

    private static JSONArray serverList() throws Exception {
        return new JSONArray(Older.get("message/lists?page=1&token=" + Tools.getPre(Older.app(), "SessionId")));
    }

    @Test
    public void readsServiceMessagesAndSendsOne() throws Exception {
        HomeActivity home = Older.home();
        home.findViewById(R.id.home_news).performClick();
        MessageActivity3 messages = Screens.next(MessageActivity3.class);
        ListView list = messages.findViewById(R.id.lv_message_show);
        // Before anything is sent, the list holds exactly one message.
        Screens.waitFor(() -> list.getCount() == 1);
        assertTrue(Screens.text(messages).contains("欢迎使用！"));

        ((EditText) messages.findViewById(R.id.deliveryEditText)).setText("");
        // Empty text is refused with a toast and nothing is sent.
        messages.findViewById(R.id.sendMessageBtn).performClick();
        assertEquals("消息不能为空", Older.toast());
        ((EditText) messages.findViewById(R.id.deliveryEditText)).setText("怎么订阅？");
        messages.findViewById(R.id.sendMessageBtn).performClick();
        Screens.waitFor(() -> "发送成功！".equals(Older.toast()));
        // The sent message is appended at position 1, after the existing one, with its upload
        // field set to "1".
        MessageInfo sent = (MessageInfo) list.getItemAtPosition(1);
        assertEquals("怎么订阅？", sent.getContent());
        assertEquals("1", sent.getIsUpLoading());
        // The server lists the newest message first, so index 0 is the one just sent.
        assertEquals("怎么订阅？", serverList().getJSONObject(0).getString("content"));
    }

    @Test
    public void writeScreenSendsTitledMessage() throws Exception {
        Older.account();
        Older.login();
        MessageWriteActivity write = Robolectric.buildActivity(MessageWriteActivity.class).setup().get();
        // Sending with an empty title and content fails; a new screen is then built for the
        // second, filled-in send.
        write.findViewById(R.id.btn_write_send).performClick();
        Screens.waitFor(() -> "发送失败！".equals(Older.toast()));
        write = Robolectric.buildActivity(MessageWriteActivity.class).setup().get();
        ((EditText) write.findViewById(R.id.et_write_title)).setText("发票");
        ((EditText) write.findViewById(R.id.et_write_content)).setText("如何开具发票？");
        write.findViewById(R.id.btn_write_send).performClick();
        Screens.waitFor(() -> "发送成功！".equals(Older.toast()));
        assertTrue(write.isFinishing());
        // The title reaches the server as typed.
        assertEquals("发票", serverList().getJSONObject(0).getString("title"));
    }
}
