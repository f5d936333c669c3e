/*
 * Fills the points-spending tab from values the application singleton already holds: the cost of
 * viewing one policy, today's allowance and today's use. Nothing is fetched here, so the numbers
 * are whatever the application held when the view was created.
 */
package com.elsavo.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsavo.android.BaseApplication;
import com.dalvotor.cheif.activity.R;

/**
 * The "消耗积分" tab: what reading a 项目资金类 policy costs, and today's allowance and use.
 */
public class SpendFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_spend, container, false);
        BaseApplication application = BaseApplication.getInstance();
        ((TextView) root.findViewById(R.id.spend_tv_look)).setText("查看项目资金类政策：每条-"
                + application.integrationUnit.getLook() + "积分");
        ((TextView) root.findViewById(R.id.spend_tv_today)).setText("今日可用积分：" + application.integrationUnit.getToday());
        ((TextView) root.findViewById(R.id.spend_tv_today_used)).setText("今日已用积分："
                + application.integration.getTodayUsedCount());
        return root;
    }
}
