/*
 * Serves an expandable list of provinces and their cities from two parallel lists. Each group row
 * is a province, and its children come from the entry at the same index of cities. Both row kinds
 * use the item_text layout. Child rows get a wider left padding once, when they are first
 * inflated.
 */
package com.elsavo.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.elsavo.android.entity.BookCity;
import com.elsavo.android.entity.BookProvince;
import com.dalvotor.cheif.activity.R;

import java.util.List;

/**
 * Provinces, each opening onto its cities, on the company region screen. cities.get(i) is the
 * list of the cities of provinces.get(i).
 */
public class ProvinceAdapter2 extends BaseExpandableListAdapter {

    private List provinces;
    /**
     * A list of lists with one entry per province. A province beyond its end makes
     * getChildrenCount throw IndexOutOfBoundsException.
     */
    private List cities;
    private LayoutInflater inflater;

    public ProvinceAdapter2(Context context, List provinces, List cities) {
        this.provinces = provinces;
        this.cities = cities;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return provinces.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each entry of cities must itself be a List of BookCity, since it is cast from a raw
        // List.
        return ((List) cities.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) cities.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group ids are positions, and hasStableIds returns false, so the list does not rely on
        // ids across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids only need to be unique within one group, because the expandable list combines
        // them with the group id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of item_text must be a TextView, as both the group and child views cast it
            // directly.
            convertView = inflater.inflate(R.layout.item_text, parent, false);
        }
        ((TextView) convertView).setText(((BookProvince) getGroup(groupPosition)).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            // The padding is changed only at inflation. Doing it on every bind would multiply the
            // indent again each time a child view is recycled. For example, a left padding of 10
            // becomes 30 just once.
            convertView = inflater.inflate(R.layout.item_text, parent, false);
            // Cities are indented under their province.
            convertView.setPadding(convertView.getPaddingLeft() * 3, convertView.getPaddingTop(),
                    convertView.getPaddingRight(), convertView.getPaddingBottom());
        }
        ((TextView) convertView).setText(((BookCity) getChild(groupPosition, childPosition)).getName());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every city is selectable, so the child click listener fires for each one.
        return true;
    }
}
