/*
 * Reuses the policy list rows for selected policies and replaces the tap handling so a tap opens
 * ChoiceDetailActivity.
 */
package com.elsavo.android.adapter;

import android.content.Intent;
import android.view.View;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.choice.ChoiceActivity;
import com.elsavo.android.activity.choice.ChoiceDetailActivity;
import com.elsavo.android.entity.Policy;

import java.util.List;

/**
 * Selected policies (入选政策), held as Policy objects with id, title, url, date and the source in
 * agencyName, drawn as policy rows. A tap opens the page of the row.
 */
public class ChoiceAdapter extends PolicyListAdapter {

    public ChoiceAdapter(BaseApplication application, ChoiceActivity activity, List items) {
        super(application, activity, items);
    }

    @Override
    public void onClick(View v) {
        // The row's tag is read as an Integer index into policies.
        Policy item = (Policy) policies.get((Integer) v.getTag());
        Intent intent = new Intent(activity, ChoiceDetailActivity.class);
        // The detail screen gets only the id, title and url as extras; the date and agencyName are
        // not passed.
        intent.putExtra("id", item.getId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("url", item.getUrl());
        activity.startActivity(intent);
    }
}
