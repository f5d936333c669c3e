/*
 * Base for adapters whose rows are one TextView from item_text. A subclass supplies only getText,
 * and this class handles counting, view reuse and the position tag.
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
 * Rows of one line of text. A subclass that is a View.OnClickListener gets the row taps, with the
 * position as the row's tag; otherwise the list's own item listener does.
 */
abstract class TextListAdapter extends BaseAdapter {

    protected List items;
    private LayoutInflater inflater;

    TextListAdapter(Context context, List items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    abstract CharSequence getText(Object item);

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
        // The id is the position, so ids shift whenever items are added to or removed from the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_text, parent, false);
            // Checked once per inflated view; a reused view keeps the listener it was given here.
            if (this instanceof View.OnClickListener) {
                convertView.setOnClickListener((View.OnClickListener) this);
            }
        }
        ((TextView) convertView).setText(getText(items.get(position)));
        // Rewritten on every bind so that a listener reading the tag gets this row's position, not
        // the row the view showed before.
        convertView.setTag(position);
        return convertView;
    }
}
