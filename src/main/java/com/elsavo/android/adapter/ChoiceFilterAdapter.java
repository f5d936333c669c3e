/*
 * Industry check list with its own row layout that carries a group label. It also serves the
 * pinned-header list by naming the group at any position and saying where each group ends. Group
 * boundaries are found by comparing neighbouring rows, so the industries must arrive sorted by
 * group.
 */
package com.elsavo.android.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsavo.android.activity.choice.ChoiceFilterActivity;
import com.elsavo.android.entity.ChoiceIndustry;
import com.elsavo.android.view.PinnedHeaderListView;
import com.dalvotor.cheif.activity.R;

import java.util.List;
import java.util.Map;

/**
 * Multiple choice of the industries to filter the selected policies by, listed by group with the
 * group name above its first industry and pinned at the top of the list. The selection map is the
 * screen's own, keyed by id.
 */
public class ChoiceFilterAdapter extends CheckListAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    private Map selected;

    public ChoiceFilterAdapter(ChoiceFilterActivity activity, List industries, Map selected) {
        super(activity, industries, R.layout.item_choicefilter);
        this.selected = selected;
    }

    private String getGroup(int position) {
        return ((ChoiceIndustry) items.get(position)).getGroup();
    }

    @Override
    String getName(Object item) {
        return ((ChoiceIndustry) item).getName();
    }

    @Override
    boolean isChecked(Object item) {
        return selected.containsKey(((ChoiceIndustry) item).getId());
    }

    @Override
    void toggle(Object item) {
        ChoiceIndustry industry = (ChoiceIndustry) item;
        // There is no exclusive row here: each tap only adds or removes the industry.
        toggleIn(selected, industry.getId(), industry);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        TextView groupText = (TextView) view.findViewById(R.id.item_choicefilter_tv_group);
        // The label shows on the first row of each group. For the groups A, A, B it shows on rows
        // 0 and 2 only. It is set or hidden on every bind because rows are recycled.
        if (position == 0 || !getGroup(position).equals(getGroup(position - 1))) {
            groupText.setText(getGroup(position));
            groupText.setVisibility(View.VISIBLE);
        } else {
            groupText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void configurePinnedHeader(View header, int position) {
        ((TextView) header.findViewById(R.id.choicefilter_list_header_tv_title)).setText(getGroup(position));
    }

    @Override
    public boolean isSectionEnd(int position) {
        // The last row always ends a section, and testing it first keeps position + 1 inside the
        // list.
        return position == items.size() - 1 || !getGroup(position).equals(getGroup(position + 1));
    }
}
