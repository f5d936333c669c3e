/*
 * Posts to info/industry, whose reply is a JSON object mapping numeric codes to names, while
 * ChoiceFilterActivity's loading dialog is shown. Each key with an integer code becomes a
 * ChoiceIndustry in the group "行业" and is appended to the application-wide choiceIndustries. That
 * list is then sorted by id. Next the header row is added, a ChoiceFilterAdapter over the list and
 * the activity's selection is set, and a pinned section header is installed.
 */
package com.elsavo.android.activity.choice;

import android.os.AsyncTask;

import com.elsavo.android.adapter.ChoiceFilterAdapter;
import com.elsavo.android.entity.ChoiceIndustry;
import com.elsavo.android.util.HttpUtils;
import com.dalvotor.cheif.activity.R;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Loads the industries ({"code":"name",...}) once into the application, in code order under one
 * section, and shows them below the "全部" row.
 */
class IndustryLoadTask extends AsyncTask<Void, Void, String> {

    private final ChoiceFilterActivity activity;

    IndustryLoadTask(ChoiceFilterActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/industry");
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONObject industries = HttpUtils.toObject(result);
        // A null object yields a null iterator, so the loop ends without adding anything. keys()
        // is used as a raw Iterator, hence the String cast.
        for (Iterator keys = industries == null ? null : industries.keys(); keys != null && keys.hasNext(); ) {
            String code = (String) keys.next();
            try {
                ChoiceIndustry industry = new ChoiceIndustry();
                // A key that is not an integer throws NumberFormatException and is skipped, so
                // only numeric codes become entries.
                industry.setId(Integer.parseInt(code));
                industry.setName(industries.optString(code));
                // Giving every entry the same group puts them all under one section for the pinned
                // header.
                industry.setGroup("行业");
                activity.application.choiceIndustries.add(industry);
            } catch (NumberFormatException e) {
            }
        }
        // Sorts ascending by id, so for example codes 12, 3 and 7 end up in the order 3, 7, 12.
        Collections.sort(activity.application.choiceIndustries, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return ((ChoiceIndustry) a).getId() - ((ChoiceIndustry) b).getId();
            }
        });
        // The header row is added before setAdapter, because older platform versions throw when a
        // header is added after an adapter is set.
        activity.listView.addHeaderView(activity.headerView);
        activity.adapter = new ChoiceFilterAdapter(activity, activity.application.choiceIndustries, activity.selected);
        activity.listView.setAdapter(activity.adapter);
        // The pinned header view is inflated with the list as parent but not attached, so its
        // layout parameters come from the list.
        activity.listView.setPinnedHeaderView(activity.getLayoutInflater().inflate(R.layout.include_choicefilter_list_header,
                activity.listView, false));
    }
}
