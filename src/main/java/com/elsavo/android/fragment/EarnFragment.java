/*
 * Fills the earn-points labels from the application's integrationUnit when the view is built, and
 * routes its three buttons. Invite goes through the login check, while prizes and share accounts
 * open directly with startActivityFor. The point values are read once per view creation, so a
 * change shows only after the view is rebuilt.
 */
package com.elsavo.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.InviteActivity;
import com.elsavo.android.activity.PrizeActivity;
import com.elsavo.android.activity.ShareAccountActivity;
import com.elsavo.android.entity.IntegrationUnit;
import com.dalvotor.cheif.activity.R;

/**
 * The "赚取积分" tab: how many points registering, sharing and inviting a friend earn, with the
 * way to invite friends, to bind the share accounts and to see the prizes won.
 */
public class EarnFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_earn, container, false);
        // Must already be loaded in the application; its values go straight into the labels, for
        // example a register value of 10 gives 注册成功：+10积分.
        IntegrationUnit unit = BaseApplication.getInstance().integrationUnit;
        ((TextView) root.findViewById(R.id.earn_tv_register)).setText("注册成功：+" + unit.getRegister() + "积分");
        ((TextView) root.findViewById(R.id.earn_tv_share)).setText("分享政策：每次+" + unit.getShare() + "积分");
        ((TextView) root.findViewById(R.id.earn_tv_invite)).setText("邀请好友注册：每位+" + unit.getInvite() + "积分");
        root.findViewById(R.id.earn_btn_invite).setOnClickListener(this);
        root.findViewById(R.id.earn_btn_share).setOnClickListener(this);
        root.findViewById(R.id.earn_btn_prize).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (v.getId() == R.id.earn_btn_invite) {
            activity.checkLoginAndStart(InviteActivity.class);
        } else if (v.getId() == R.id.earn_btn_prize) {
            activity.startActivityFor(PrizeActivity.class);
        } else {
            // Any other click, which can only be the share button because only three views have
            // this listener, opens the share accounts screen.
            activity.startActivityFor(ShareAccountActivity.class);
        }
    }
}
