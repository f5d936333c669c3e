/*
 * Lists points earned (type 0) or spent (type 1), loading them page by page. The type extra
 * decides which list on the shared application object is cleared and shown, sets page to 1 and
 * starts an IntegrationTask. The adapter wraps that same shared list. onScroll asks for the next
 * page when the last row is visible, no load is running and the list size is a multiple of 20.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.IntegrationAdapter;
import com.dalvotor.cheif.activity.R;

/**
 * 积分明细Activity
 */
public class IntegrationDetailActivity extends BaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener {

    /**
     * Set from the type extra and -1 only until initListener runs. A value other than 0 or 1
     * leaves the list without an adapter and starts no load.
     */
    int type = -1;
    private IntegrationTask loadTask;
    IntegrationAdapter adapter;
    /**
     * The page number last requested. It starts at 1 in initListener and is raised by one each
     * time onScroll starts another load.
     */
    int page;
    /**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 顶部标题栏
     */
    private TextView titleText;
    /**
     * 明细列表
     */
    private ListView listView;

    /**
     * 视图控件初始化
     */
    @Override
    protected final void initView() {
        backButton = (ImageButton) findViewById(R.id.integrationdetail_ibtn_back);
        titleText = (TextView) findViewById(R.id.integrationdetail_tv_title);
        listView = (ListView) findViewById(R.id.integrationdetail_lv_display);
    }

    /**
     * 监听器初始化
     */
    @Override
    protected final void initData() {
        backButton.setOnClickListener(this);
        listView.setOnScrollListener(this);
    }

    /**
     * 数据初始化
     */
    @Override
    protected final void initListener() {
        // If the extra is missing it defaults to 0, which shows earned points.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 0:
                titleText.setText("所获积分");
                // Clearing the shared list before loading keeps the first page from being added on
                // top of entries left from an earlier visit.
                application.earnedPoints.clear();
                page = 1;
                loadTask = new IntegrationTask(this);
                addTask(loadTask);
                adapter = new IntegrationAdapter(application, this, application.earnedPoints);
                listView.setAdapter(adapter);
                break;
            case 1:
                titleText.setText("已用积分");
                application.usedPoints.clear();
                page = 1;
                loadTask = new IntegrationTask(this);
                addTask(loadTask);
                adapter = new IntegrationAdapter(application, this, application.usedPoints);
                listView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integrationdetail_ibtn_back:
                finishActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integrationdetail);
        initView();
        initData();
        initListener();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Becomes true once the last item is on screen. The totalItemCount > 0 test keeps an empty
        // list from counting, since 0 + 0 == 0 would otherwise match.
        boolean isLastRow = (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0);
        if (isLastRow) {
            if (loadTask == null || loadTask.isCancelled()
                    || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                boolean isPerPageFull = false;
                switch (type) {
                    case 0:
                        // A full page is taken to be 20 entries. With 40 entries both pages were
                        // full, so page 3 is requested; with 37 the last page was short and
                        // loading stops.
                        isPerPageFull = (application.earnedPoints.size() % (20) == 0);
                        break;
                    case 1:
                        isPerPageFull = (application.usedPoints.size() % (20) == 0);
                        break;
                }
                if (isPerPageFull) {
                    // The page counter is raised before the task is created, so the new
                    // IntegrationTask follows the incremented value.
                    page = page + 1;
                    loadTask = new IntegrationTask(this);
                    addTask(loadTask);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        //do nothing
    }
}
