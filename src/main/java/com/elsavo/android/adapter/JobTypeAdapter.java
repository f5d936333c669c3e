/*
 * Lists job types as text rows and answers taps itself. The row position in the tapped view's tag
 * picks the job type. The activity then either returns it as the result or shows its children.
 */
package com.elsavo.android.adapter;

import android.view.View;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.JobTypeActivity;
import com.elsavo.android.entity.JobType;

import java.util.List;

/**
 * Job categories, or the jobs of one category. A category with jobs opens them; a job, or a
 * category without any, is the answer.
 */
public class JobTypeAdapter extends TextListAdapter implements View.OnClickListener {

    private JobTypeActivity activity;
    /**
     * True when the list shows the jobs of one category. Every tap then returns a result without
     * looking at children.
     */
    private boolean inSubType;

    public JobTypeAdapter(BaseApplication application, JobTypeActivity activity, List jobTypes, boolean inSubType) {
        super(activity, jobTypes);
        this.activity = activity;
        this.inSubType = inSubType;
    }

    @Override
    CharSequence getText(Object item) {
        return ((JobType) item).getName();
    }

    @Override
    public void onClick(View v) {
        // The tag must hold the row's Integer position in items.
        JobType jobType = (JobType) items.get((Integer) v.getTag());
        // When inSubType is false, getSons must not be null, since isEmpty is called on it.
        if (inSubType || jobType.getSons().isEmpty()) {
            activity.returnResult(jobType);
        } else {
            activity.showSubTypes(jobType);
        }
    }
}
