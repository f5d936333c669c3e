/*
 * Shows a loading dialog, then posts for the job list. On the UI thread it appends every parsed
 * job type to the application's jobTypes and attaches a new JobTypeAdapter over that list to the
 * activity's list view.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.elsavo.android.adapter.JobTypeAdapter;
import com.elsavo.android.entity.JobType;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Loads the two-level job types once into the application and shows the top level.
 */
class JobTypeTask extends AsyncTask<Void, Void, String> {

    private final JobTypeActivity activity;

    JobTypeTask(JobTypeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/jobs");
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            // A login prompt here also opens LoginActivity with isFinish set, so after logging in
            // that screen finishes instead of opening the main screen.
            activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("isFinish", true));
            return;
        }
        JSONArray jobs = HttpUtils.toArray(result);
        try {
            // Entries are appended to jobTypes without clearing it first; a null array adds
            // nothing, and a JSONException keeps the entries read so far.
            for (int i = 0; jobs != null && i < jobs.length(); i++) {
                JobType jobType = new JobType();
                if (jobType.toObject(jobs.getJSONObject(i))) {
                    activity.application.jobTypes.add(jobType);
                }
            }
        } catch (JSONException e) {
        }
        activity.adapter = new JobTypeAdapter(activity.application, activity, activity.application.jobTypes, false);
        activity.listView.setAdapter(activity.adapter);
    }
}
