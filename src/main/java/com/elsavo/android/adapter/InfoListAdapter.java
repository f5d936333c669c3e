/*
 * Base for simple four-text list rows. Subclasses only turn an item into its texts through
 * getTexts. getView inflates or recycles item_info and writes those texts into the title, value,
 * note and date fields.
 */
package com.elsavo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;

import java.util.List;

/**
 * Rows of a title with a value beside it, and a note and a date under them.
 */
abstract class InfoListAdapter extends BaseAdapter {

    /**
     * Protected so subclasses can reach the rows. It is the caller's list, not a copy.
     */
    protected List items;
    private LayoutInflater inflater;

    InfoListAdapter(Context context, List items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns title, value, note and date of the item, in that order.
     */
    abstract String[] getTexts(Object item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows get all four fields rewritten on every bind, so no text from an earlier
        // item survives.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_info, parent, false);
        }
        // The array must have at least four entries. A shorter one throws
        // ArrayIndexOutOfBoundsException.
        String[] texts = getTexts(items.get(position));
        ((TextView) convertView.findViewById(R.id.item_info_tv_title)).setText(texts[0]);
        ((TextView) convertView.findViewById(R.id.item_info_tv_value)).setText(texts[1]);
        ((TextView) convertView.findViewById(R.id.item_info_tv_note)).setText(texts[2]);
        ((TextView) convertView.findViewById(R.id.item_info_tv_date)).setText(texts[3]);
        return convertView;
    }
}
