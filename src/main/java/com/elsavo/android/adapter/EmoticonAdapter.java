/*
 * Fills a grid of emoticon images from a list of codes. Each cell's image resource is looked up in
 * application.emoticonMap by the code at that position. getItem hands the code, not the image,
 * back to the grid's listener.
 */
package com.elsavo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elsavo.android.BaseApplication;
import com.dalvotor.cheif.activity.R;

import java.util.List;

/**
 * The emoticons to insert into a comment, one image per code; the grid's item listener inserts
 * the code.
 */
public class EmoticonAdapter extends BaseAdapter {

    private BaseApplication application;
    /**
     * The codes in grid order. Each one must be a key of application.emoticonMap.
     */
    private List codes;
    private LayoutInflater inflater;

    public EmoticonAdapter(BaseApplication application, Context context, List codes) {
        this.application = application;
        this.codes = codes;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the code string, which is what gets inserted into the comment.
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are recycled, and the image is replaced on every bind. A code missing from
        // emoticonMap gives null, and unboxing it to int throws NullPointerException.
        if (convertView == null) {
            // The root of item_emoticon is cast straight to ImageView, so the layout must be a
            // bare ImageView.
            convertView = inflater.inflate(R.layout.item_emoticon, parent, false);
        }
        ((ImageView) convertView).setImageResource((Integer) application.emoticonMap.get(codes.get(position)));
        return convertView;
    }
}
