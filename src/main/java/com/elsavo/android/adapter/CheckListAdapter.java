/*
 * Base adapter for check-box lists. It inflates and recycles rows, fills the name and box from
 * getName and isChecked, and on a tap calls toggle for the row's item and redraws the list.
 * Subclasses own the selection state, usually a map keyed by id that toggleIn updates.
 */
package com.elsavo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;

import java.util.List;
import java.util.Map;

/**
 * A list of names with a check box each. A tap on a row toggles it through the subclass, which
 * also says which rows are checked.
 */
abstract class CheckListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference, so changes the screen makes to the list show after notifyDataSetChanged.
     */
    protected List items;
    private LayoutInflater inflater;
    /**
     * The row layout; it holds the name and check box views of item_check.
     */
    private int layoutId;

    CheckListAdapter(Context context, List items) {
        this(context, items, R.layout.item_check);
    }

    CheckListAdapter(Context context, List items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
        inflater = LayoutInflater.from(context);
    }

    abstract String getName(Object item);

    abstract boolean isChecked(Object item);

    abstract void toggle(Object item);

    /**
     * Removes the key when the map holds it, else puts the item under it; returns whether the
     * item is now in the map.
     */
    static boolean toggleIn(Map map, Object key, Object item) {
        // The test is containsKey, so a key mapped to null still counts as present and is removed.
        if (map.containsKey(key)) {
            map.remove(key);
            return false;
        }
        map.put(key, item);
        return true;
    }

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
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            convertView.setOnClickListener(this);
        }
        Object item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_check_tv_name)).setText(getName(item));
        ((CheckBox) convertView.findViewById(R.id.item_check_cb_check)).setChecked(isChecked(item));
        // The listener is set only when a row is created, so the tag must be reset on every bind;
        // otherwise a recycled row would toggle the item at its old position.
        convertView.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        toggle(items.get((Integer) v.getTag()));
        // Redraws every row, so a change toggle makes to other items, such as a cleared selection,
        // shows at once.
        notifyDataSetChanged();
    }
}
