/*
 * Posts the content with an empty title in the background. On the UI thread, error code 0 builds a
 * local Message and appends it to the activity's list; any other code shows a failure toast.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.entity.Message;
import com.elsavo.android.util.DateUtils;
import com.elsavo.android.util.HttpUtils;

import java.util.Date;

/**
 * Sends a message to the service team and appends it to the conversation.
 */
class SendMessageTask extends AsyncTask<Void, Void, String> {

    private final MessageActivity activity;
    private final String content;

    SendMessageTask(MessageActivity activity, String content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("message/send", "title", "", "content", content);
    }

    @Override
    protected void onPostExecute(String result) {
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        if (HttpUtils.errorCode(result) == 0) {
            // The message is built locally rather than reloaded, with the current time as its date
            // and the user's real name and uid as sender.
            Message message = new Message();
            message.setTitle("");
            message.setContent(content);
            message.setDate(DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
            message.setRealName(activity.application.userInfo.getRealName());
            message.setFromId(Integer.parseInt(activity.application.userInfo.getUid()));
            activity.messageList.add(message);
            activity.inputEdit.setText(null);
            activity.adapter.notifyDataSetChanged();
            // Selecting the last row scrolls to the message just sent. The input is cleared only
            // on success, so a failed text stays for resending.
            activity.listView.setSelection(activity.messageList.size() - 1);
        } else {
            Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
        }
    }
}
