/*
 * Lets the user pick a job category from a two-level list. The top level is application.jobTypes,
 * and a JobTypeTask is started when that list is empty. showSubTypes swaps in an adapter over the
 * chosen type's sons and sets inSubType. returnResult sends the choice back and closes the screen.
 * Back, from either the button or the system key, first leaves the sub-level and only closes the
 * activity from the top level.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.JobTypeAdapter;
import com.elsavo.android.entity.JobType;
import com.elsavo.android.util.CollectionUtils;
import com.dalvotor.cheif.activity.R;

/**
 * 职位类别选择Activity
 */
public class JobTypeActivity extends BaseActivity implements View.OnClickListener {

    ListView listView;
    JobTypeTask loadTask;
    JobTypeAdapter adapter;
    /**
     * 是否在二级分类上
     */
    boolean inSubType;

    /**
     * 返回按钮
     */
    private ImageButton backButton;

    /**
     * 按后退按钮
     */
    private void navigateBack() {
        // From a sub-level the top-level list is rebuilt with inSubType false and the icon is
        // reset, and the activity stays open.
        if (inSubType) {
            inSubType = false;
            backButton.setImageResource(R.drawable.ic_action_back);
            adapter = new JobTypeAdapter(application, this, application.jobTypes, inSubType);
            listView.setAdapter(adapter);
        }
        else {
            finishActivity();
        }
    }

    /**
     * 视图控件初始化
     */
    @Override
    protected final void initView() {
        backButton = (ImageButton) findViewById(R.id.jobtype_ibtn_back);
        listView = (ListView) findViewById(R.id.jobtype_lv_display);
    }

    /**
     * 设置二级分类显示
     */
    public final void showSubTypes(JobType jobType) {
        // The flag is set before the adapter is built, because the adapter receives it. The back
        // icon changes to show that a sub-level is open.
        inSubType = true;
        backButton.setImageResource(R.drawable.ic_action_type);
        adapter = new JobTypeAdapter(application, this, jobType.getSons(), inSubType);
        listView.setAdapter(adapter);
    }

    /**
     * 监听器初始化
     */
    @Override
    protected final void initData() {
        backButton.setOnClickListener(this);
    }

    /**
     * 返回结果
     */
    public final void returnResult(JobType jobType) {
        // The caller reads the chosen job's id and name from the jobId and jobName extras when the
        // result is RESULT_OK; the older family's PersonSetActivity reads StaticInfo.JOB/JOBCODE.
        Intent data = new Intent();
        data.putExtra("jobId", jobType.getJid());
        data.putExtra("jobName", jobType.getName());
        com.dalvotor.cheif.models.StaticInfo.JOB = jobType.getName();
        com.dalvotor.cheif.models.StaticInfo.JOBCODE = jobType.getJid();
        // The result is set before finishing, so the caller receives RESULT_OK together with the
        // extras.
        setResult(RESULT_OK, data);
        finishActivity();
    }

    /**
     * 数据初始化
     */
    @Override
    protected final void initListener() {
        // When the list is empty no adapter is set here, and JobTypeTask is started to load the
        // categories.
        if (CollectionUtils.isEmpty(application.jobTypes)) {
            loadTask = new JobTypeTask(this);
            addTask(loadTask);
        }
        else {
            adapter = new JobTypeAdapter(application, this, application.jobTypes, inSubType);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system back key follows navigateBack and leaves the
        // sub-level before closing the activity.
        navigateBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jobtype_ibtn_back:
                navigateBack();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobtype);
        initView();
        initData();
        initListener();
    }
}
