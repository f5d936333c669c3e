/*
 * Shows the user's subscribed topics as a horizontally paged grid of two-column pages, six items
 * per page. onCreate wires the views and starts collectionPolicyTask, which fetches the
 * subscription list in the background and, on the UI thread, switches between the no-network,
 * no-data and grid layouts. A broadcast with action "Booked" carrying refreshBooked=true reruns
 * the same task, so the fields image, strings, color and topicId are rebuilt on every load. The
 * item click listener maps the current screen and grid position back into topicId to open
 * ObjectListActivity.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dalvotor.cheif.models.ObjectList;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.MyApplication;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.dalvotor.cheif.views.AppAdapter;
import com.dalvotor.cheif.views.PageControlView;
import com.dalvotor.cheif.views.ScrollLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectBookedActivity extends Activity implements View.OnClickListener {

    RelativeLayout loadMore;
    public int n = 0;
    Button back;
    Button object;
    private List<Object> image;
    List<String> strings;
    /**
     * Items per grid page; kept as a float so the page-count division in onPostExecute is not
     * truncated before Math.ceil.
     */
    private static final float APP_PAGE_SIZE = 6.0f;
    private AsyncTask<Object, Integer, List<ObjectList>> mTask;
    private Context mContext;
    private PageControlView pageControl;
    private ScrollLayout mScrollLayout;
    private DataLoading dataLoad;
    public int titleHeght;
    public int page;
    /**
     * Static, so each new instance overwrites it in onCreate; onPostExecute applies it as the
     * ScrollLayout height.
     */
    public static int pageHeight = 1024;
    MReceiver receiver;
    public int blackTitleHeght;
    RelativeLayout noData;
    RelativeLayout noNet;
    RelativeLayout objectTab;
    String booked;
    List<Integer> color;
    // 账号信息
    String token;
    // 设备信息
    String imei;
    List<String> topicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_object_booked);
        // Must be set before the task finishes, because isNetworkConnected reads it in
        // onPostExecute.
        self = this;
        MyApplication.getInstance().addActivity(this);
        mContext = this;

        receiver = new MReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Booked");
        // Registered here and unregistered in onDestroy, so the refresh broadcast is only heard
        // while the activity exists.
        ObjectBookedActivity.this.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);

        loadMore = (RelativeLayout) findViewById(R.id.object_load);
        objectTab = (RelativeLayout) findViewById(R.id.object_title_layout);
        back = (Button) findViewById(R.id.object_back);
        object = (Button) findViewById(R.id.object_object);
        noData = (RelativeLayout) findViewById(R.id.objected_no_data);
        noNet = (RelativeLayout) findViewById(R.id.objected_no_net);

        back.setOnClickListener(this);
        object.setOnClickListener(this);
        dataLoad = new DataLoading();
        mScrollLayout = (ScrollLayout) findViewById(R.id.ScrollLayoutTest);
        pageControl = (PageControlView) findViewById(R.id.pageControl);
        // Screen height minus title bar, status bar and page indicator
        pageHeight = Utils.getPixelsHeight(this) - StaticInfo.titleHeight
                - StaticInfo.statusBarHeight - 40;

        System.out.println("pageHeight--:>" + Utils.getPixelsHeight(this) + ","
                + StaticInfo.titleHeight + "," + StaticInfo.statusBarHeight);
        // Started only after all views are found, since onPostExecute touches noNet, noData,
        // loadMore, mScrollLayout and pageControl.
        new collectionPolicyTask().execute();
    }

    private Context self;

    /**
     * 检测是否有网络
     * 
     * @return true if the network is connected, otherwise false.
     */
    private boolean isNetworkConnected() {
        return Tools.isNetworkConnected(self);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.object_back:
            ObjectBookedActivity.this.finish();
            break;
        case R.id.object_object:
            Intent intent = new Intent(this, ObjectAddActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Keeps only the child count of the bound ScrollLayout and installs a screen-change listener
     * whose body is empty.
     */
    class DataLoading {
        private int count;

        public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
            // Captured at bind time, so it reflects the pages only when called after they are
            // added, as onPostExecute does.
            this.count = scrollViewGroup.getChildCount();
            System.out.println("this.count:::" + this.count);
            scrollViewGroup
                    .setOnScreenChangeListenerDataLoad(new ScrollLayout.OnScreenChangeListenerDataLoad() {
                        public void onScreenChange(int currentIndex) {
                        }
                    });
        }
    }

    public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Turns a per-page grid position into an index in the full list: on screen 2, position
            // 1 gives 2 * 6 + 1 = 13.
            int appPosition = ScrollLayout.mCurScreen * (int) APP_PAGE_SIZE + position;
            Intent intent = new Intent(ObjectBookedActivity.this, ObjectListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", new StringBuilder().append(topicId.get(appPosition)).toString());
            intent.putExtras(bundle);
            startActivity(intent);
        }

    };

    public class MReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intents) {
            // A broadcast with the action but without this extra defaults to false and triggers
            // nothing.
            boolean isRefresh = intents.getBooleanExtra("refreshBooked", false);
            if (isRefresh == true) {
                new collectionPolicyTask().execute();
            }
        }
    }

    private class collectionPolicyTask extends AsyncTask<Object, Integer, String> {
        @Override
        protected String doInBackground(Object... params) {
            try {
                // Credentials are reread from preferences on each run, so a refresh picks up a
                // changed session.
                token = Tools.getPre(ObjectBookedActivity.this, "SessionId");
                imei = Tools.getPre(ObjectBookedActivity.this, "IMEI");

                String strUrl = "http://203.0.113.10:88/topic/subscribed_topics?token=" + token + "&imei=" + imei;
                // The result is kept in the shared booked field; any exception is swallowed and
                // whatever booked holds at that point is returned.
                booked = "";
                booked = HttpUtils.getNewResult(ObjectBookedActivity.this,
                        strUrl);
            } catch (Exception e) {
            }
            return booked;

        }

        @Override
        protected void onPostExecute(String result) {
            // Connectivity is checked when the result arrives, not before the request, and takes
            // priority over any returned content. A response of exactly two characters is treated
            // as having no subscriptions.
            if (!isNetworkConnected()) {
                noNet.setVisibility(View.VISIBLE);
                loadMore.setVisibility(View.GONE);
                mScrollLayout.setVisibility(View.GONE);
            } else if (result.length() == 2) {
                // 已订阅页面暂无信息
                StaticInfo.isRefreshBooked = true;
                noData.setVisibility(View.VISIBLE);
                loadMore.setVisibility(View.GONE);
                mScrollLayout.setVisibility(View.GONE);
            } else {
                try {
                    noData.setVisibility(View.GONE);
                    loadMore.setVisibility(View.GONE);
                    mScrollLayout.setVisibility(View.VISIBLE);

                    // New lists are built on each load, so a refresh replaces the old data rather
                    // than appending to it.
                    image = new ArrayList<Object>();
                    strings = new ArrayList<String>();
                    topicId = new ArrayList<String>();
                    color = new ArrayList<Integer>();
                    JSONObject temp;
                    JSONArray arr = new JSONArray(result);
                    for (int i = 0; i < arr.length(); i++) {
                        temp = (JSONObject) arr.get(i);
                        image.add("http://203.0.113.10:88/data/cover/" + temp.getString("cover"));
                        strings.add(temp.getString("title"));
                        topicId.add(temp.getString("id"));
                        // The first five items get colour indexes 1 to 5. After that the index is
                        // (i + 1) % 5, so the seventh item (i = 6) gets 2.
                        if (i + 1 > 5) {
                            color.add((i + 1) % 5);
                        } else {
                            color.add(i + 1);
                        }

                    }
                    // Thirteen items give ceil(13 / 6.0) = 3 pages, and the last page holds one
                    // item.
                    int pageNo = (int) Math.ceil(image.size() / APP_PAGE_SIZE);

                    // Clears the pages from any earlier load before rebuilding, so a refresh does
                    // not duplicate screens.
                    mScrollLayout.removeAllViewsInLayout();
                    for (int j = 0; j < pageNo; j++) {
                        GridView appPage = new GridView(mContext);
                        // Every page gets the full lists plus its page number j. Mapping a
                        // position back to an item relies on the same six-per-page layout used by
                        // the click listener.
                        appPage.setAdapter(new AppAdapter(mContext, image, strings, color, j));
                        appPage.setSelector(new ColorDrawable(Color.TRANSPARENT));
                        appPage.setNumColumns(2);
                        appPage.setHorizontalSpacing(10);
                        appPage.setVerticalSpacing(10);
                        appPage.setOnItemClickListener(listener);
                        mScrollLayout.addView(appPage);
                    }
                    mScrollLayout.getLayoutParams().height = pageHeight;
                    // Both bindings come after all pages are added, so they see the final child
                    // count.
                    pageControl.bindScrollViewGroup(mScrollLayout);
                    dataLoad.bindScrollViewGroup(mScrollLayout);
                    // Set on both the empty and the filled outcomes, but not when offline or when
                    // parsing fails.
                    StaticInfo.isRefreshBooked = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPostExecute(result);
        }
    }
}
