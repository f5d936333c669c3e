/*
 * Shows a loading dialog, then posts for page 1 of the message list. On the UI thread it replaces
 * the activity's messageList with the parsed messages, sorts them and refreshes the list.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;

import com.elsavo.android.entity.Message;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Collections;
import java.util.Comparator;

/**
 * Loads the conversation with the service team, oldest message first, and scrolls to the newest.
 */
class MessageLoadListener extends AsyncTask<Void, Void, String> {

    private final MessageActivity activity;

    MessageLoadListener(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("message/lists", "page", 1);
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONArray messages = HttpUtils.toArray(result);
        // Clearing before parsing makes a reload replace the conversation; a null reply leaves it
        // empty.
        activity.messageList.clear();
        try {
            // Entries that fail toObject are skipped, and a JSONException ends parsing with the
            // earlier ones kept.
            for (int i = 0; messages != null && i < messages.length(); i++) {
                Message message = new Message();
                if (message.toObject(messages.getJSONObject(i))) {
                    activity.messageList.add(message);
                }
            }
        } catch (JSONException e) {
        }
        // Sorting by ascending id turns ids 3, 7, 5 into 3, 5, 7, so the last row holds the
        // highest id.
        Collections.sort(activity.messageList, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return ((Message) a).getId() - ((Message) b).getId();
            }
        });
        activity.adapter.notifyDataSetChanged();
        activity.listView.setSelection(activity.messageList.size() - 1);
    }
}
