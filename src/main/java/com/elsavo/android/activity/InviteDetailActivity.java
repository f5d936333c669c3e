/*
 * Shows every invited friend in a paged list backed by the shared application.invitedUsers list.
 * If that list is empty, it starts an InviteDetailTask for page 1. Otherwise it sets page to the
 * number of 20-item pages already held and reuses them without reloading. onScroll starts the next
 * page when the last row is visible, no load is running and the size is a multiple of 20.
 */
package com.elsavo.android.activity;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.InviteAdapter;
import com.elsavo.android.util.CollectionUtils;
import com.dalvotor.cheif.activity.R;

/**
 * 查看所有好友的Activity
 */
public class InviteDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Holds the latest load task; onScroll checks it so that only one page loads at a time.
     */
    private InviteDetailTask loadTask;

    /**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 好友显示列表
     */
    private ListView listView;

    /**
     * The number of pages already held or requested. It is raised before each further
     * InviteDetailTask is started.
     */
    int page;
    InviteAdapter adapter;

    @Override
    protected final void initView() {
        backButton = (ImageButton) findViewById(R.id.invitedetail_ibtn_back);
        listView = (ListView) findViewById(R.id.invitedetail_lv_display);
    }

    /**
     * 对同包的任务类公开
     */
    @Override
    public final void showLoadingDialog(DialogInterface.OnDismissListener listener) {
        super.showLoadingDialog(listener);
    }

    @Override
    public final void addTask(AsyncTask task) {
        super.addTask(task);
    }

    @Override
    protected final void initData() {
        backButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
    }

    @Override
    public final void removeTask(AsyncTask task) {
        super.removeTask(task);
    }

    @Override
    protected final void initListener() {
        if(CollectionUtils.isEmpty(application.invitedUsers)){
            page = 1;

            loadTask = new InviteDetailTask(this);
            super.addTask(loadTask);
        }else{
            // Pages already held are the size divided by 20, rounded up. For example, 45 users
            // give 2 full pages plus a remainder of 5, so page is 3; 40 users give exactly 2.
            int remainder = application.invitedUsers.size() % 20;
            boolean hasRemainder = remainder > 0 ? true : false;
            int size = application.invitedUsers.size();

            size = size / 20;

            if (hasRemainder) {
                size++;
            }
            page = size;
        }
        // The adapter wraps the shared list itself, whether it was just requested or already
        // filled.
        adapter = new InviteAdapter(application, this, application.invitedUsers);
        listView.setAdapter(adapter);
    }

    @Override
    public final void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invitedetail_ibtn_back) {
                finishActivity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitedetail);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Requires the last row to be on screen and the list to be non-empty, since 0 + 0 == 0
        // would otherwise treat an empty list as scrolled to the end.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            if (loadTask == null || loadTask.isCancelled()
                    || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                // A size that is a multiple of 20 is taken as a full last page, so another page
                // may exist. For example, 60 users starting from page 3 request page 4, while 45
                // users stop paging.
                if (application.invitedUsers.size() % 20 == 0) {
                    page++;
                    loadTask = new InviteDetailTask(this);
                    super.addTask(loadTask);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //do nothing
    }
}
