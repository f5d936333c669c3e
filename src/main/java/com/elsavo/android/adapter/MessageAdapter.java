/*
 * Renders chat messages from one list into a single row layout. For each message it decides
 * whether the signed-in user sent it, by comparing the sender id with application.userInfo's uid.
 * That choice sets both the bubble background and the side the bubble sits on.
 */
package com.elsavo.android.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.Message;
import com.dalvotor.cheif.activity.R;

import java.util.List;

/**
 * The conversation with the service: the user's own messages on the right, the replies on the
 * left.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * application.userInfo must be set whenever rows are bound, because getView reads the uid from
     * it.
     */
    private BaseApplication application;
    private List messages;
    private LayoutInflater inflater;

    public MessageAdapter(BaseApplication application, Context context, List messages) {
        this.application = application;
        this.messages = messages;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, parent, false);
        }
        Message message = (Message) messages.get(position);
        // The sender id is turned into a String because the uid is compared as a string. For
        // example, sender 42 matches uid "42", and a null uid never matches.
        boolean mine = String.valueOf(message.getFromId()).equals(application.userInfo.getUid());
        ((TextView) convertView.findViewById(R.id.item_message_tv_date)).setText(message.getDate());
        TextView contentText = (TextView) convertView.findViewById(R.id.item_message_tv_content);
        contentText.setText(message.getContent());
        // Background and side are set in both cases on every bind, so recycled rows never keep the
        // other speaker's look.
        contentText.setBackgroundResource(mine ? R.drawable.message_user_talkbg : R.drawable.message_ser_talkbg);
        // The cast needs the content text's parent in item_message to be a LinearLayout. This
        // gravity is layout gravity: it places the bubble, not the text inside it.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
        params.gravity = mine ? Gravity.RIGHT : Gravity.LEFT;
        // Setting the params back makes the view lay itself out again with the changed gravity.
        contentText.setLayoutParams(params);
        return convertView;
    }
}
