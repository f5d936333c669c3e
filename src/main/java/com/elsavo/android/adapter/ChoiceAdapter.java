package com.elsavo.android.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.choice.ChoiceActivity;
import com.elsavo.android.activity.choice.ChoiceDetailActivity;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.entity.ViewPolicyLogs;
import com.dalvotor.cheif.activity.R;

import java.util.List;

/**
 * Selected policies (入选政策), held as Policy objects with id, title, url, date and the source in
 * agencyName. A tap opens the page of the row.
 */
public class ChoiceAdapter extends BaseAdapter implements View.OnClickListener {

    private BaseApplication application;
    private ChoiceActivity activity;
    private List items;
    private LayoutInflater inflater;

    public ChoiceAdapter(BaseApplication application, ChoiceActivity activity, List items) {
        this.application = application;
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(activity);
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
            convertView = inflater.inflate(R.layout.item_policy, parent, false);
            convertView.setOnClickListener(this);
        }
        Policy item = (Policy) items.get(position);
        TextView titleText = (TextView) convertView.findViewById(R.id.item_policy_tv_title);
        titleText.setText(item.getTitle());
        ViewPolicyLogs log = new ViewPolicyLogs();
        log.setPolicyId(item.getId());
        titleText.setTextColor(application.isPolicyViewed(log) ? 0xFF999999 : 0xFF333333);
        ((TextView) convertView.findViewById(R.id.item_policy_tv_from)).setText(item.getAgencyName());
        ((TextView) convertView.findViewById(R.id.item_policy_tv_date)).setText(item.getDate());
        convertView.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Policy item = (Policy) items.get((Integer) v.getTag());
        Intent intent = new Intent(activity, ChoiceDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("url", item.getUrl());
        activity.startActivity(intent);
    }
}
