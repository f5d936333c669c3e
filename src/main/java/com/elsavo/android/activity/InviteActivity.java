/*
 * Shows the user's invitation summary, read from the shared application object. It covers the
 * invite count, points earned from invites, angel status, the invite link and code with copy
 * buttons, the person who invited the user, and a short friend list. initListener decides what is
 * visible from those values. When friendInvites is empty it starts an InviteTask instead of
 * setting the list adapter. The dialog and task methods of BaseActivity are re-declared as public
 * final and only call super. Taps open an InviteDialog, InviteDetailActivity for the full list, or
 * AngelActivity.
 */
package com.elsavo.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.InviteAdapter;
import com.elsavo.android.dialog.InviteDialog;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.view.FixedListView;
import com.dalvotor.cheif.activity.R;

/**
 * 邀请好友Activity
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

	/**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 被邀请人数
     */
    private TextView inviteCountText;
    /**
     * 邀请奖励的积分
     */
    private TextView integrationText;
    /**
     * 小天使身份提示
     */
    private TextView angelText;
    /**
     * 用户的邀请链接
     */
    private TextView linkText;
    /**
     * 复制链接按钮
     */
    private Button copyLinkButton;
    /**
     * 用户的邀请码
     */
    private TextView numberText;
     /**
     * 复制邀请码按钮
     */
    private Button copyNumberButton;
    /**
     * 邀请按钮
     */
    private Button inviteButton;
    /**
     * 布局"invite_layout_invites"
     */
    private LinearLayout invitesLayout;
    /**
     * 布局"invite_layout_inviteme"
     */
    private LinearLayout invitedMeLayout;
    /**
     * 邀请你的人名
     */
    private TextView invitedMeText;
    /**
     * 布局"invite_layout_invited"
     */
    private LinearLayout invitedLayout;
    /**
     * 被邀请人的通知信息显示框
     */
    private TextView angelMoneyText;

	/**
     * 被邀请人显示列表
     */
    FixedListView inviteList;
    /**
     * 查看更多被邀请人按钮
     */
    Button moreButton;
    /**
     * 成为小天使按钮
     */
    private ImageButton angelButton;

    /**
     * A new dialog is created on each invite tap, with an InviteDialogListener built around this
     * activity.
     */
    InviteDialog inviteDialog;

    /**
     * 视图控件初始化
     */
    @Override
    protected final void initView() {
        backButton = (ImageButton) findViewById(R.id.invite_ibtn_back);
        inviteCountText = (TextView) findViewById(R.id.invite_tv_invitecount);
        integrationText = (TextView) findViewById(R.id.invite_tv_integration);
        angelText = (TextView) findViewById(R.id.invite_tv_angel);
        linkText = (TextView) findViewById(R.id.invite_tv_link);
        copyLinkButton = (Button) findViewById(R.id.invite_btn_copylink);
        numberText = (TextView) findViewById(R.id.invite_tv_number);
        copyNumberButton = (Button) findViewById(R.id.invite_btn_copynumber);
        inviteButton = (Button) findViewById(R.id.invite_btn_invite);
        invitesLayout = (LinearLayout) findViewById(R.id.invite_layout_invites);
        invitedMeLayout = (LinearLayout) findViewById(R.id.invite_layout_inviteme);
        invitedMeText = (TextView) findViewById(R.id.invite_tv_inviteme);
        invitedLayout = (LinearLayout) findViewById(R.id.invite_layout_invited);
        angelMoneyText = (TextView) findViewById(R.id.invite_tv_angelmoney);
        inviteList = (FixedListView) findViewById(R.id.invite_flv_display);
        moreButton = (Button) findViewById(R.id.invite_btn_more);
        angelButton = (ImageButton) findViewById(R.id.invite_ibtn_angel);
    }

    /**
     * 对同包的任务类公开
     */
    @Override
    public final void showLoadingDialog(DialogInterface.OnDismissListener listener) {
        super.showLoadingDialog(listener);
    }

    /**
     * Only forwards to super. initListener calls super.addTask directly, which has the same
     * effect.
     */
    @Override
    public final void addTask(AsyncTask task) {
        super.addTask(task);
    }

    /**
     * 监听器初始化
     */
    @Override
    protected final void initData() {
        backButton.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
        copyNumberButton.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        angelButton.setOnClickListener(this);
    }

    @Override
    public final void removeTask(AsyncTask task) {
        super.removeTask(task);
    }

    /**
     * 数据初始化
     */
    @SuppressWarnings("deprecation")
    @Override
    protected final void initListener() {
        // Each count is joined to an empty string to make it text, because setText given a bare
        // int treats it as a string resource id.
        inviteCountText.setText(application.userInfo.getInviteCount() + "");
        integrationText.setText(application.integration.getInviteCount() + "");
        // An angel value of 0 means not an angel: the angel note is hidden, and the become-angel
        // button shows only with at least 5 invites. For example, 4 invites hide the button and 5
        // show it. Any other angel value shows the note and uses the second button style.
        if (application.userInfo.getAngel() == 0) {
            angelText.setVisibility(View.GONE);
            if (application.userInfo.getInviteCount() >= 5) {
                angelButton.setBackgroundResource(R.drawable.bg_btn_angel_selector);
                angelButton.setVisibility(View.VISIBLE);
            }
            else {
                angelButton.setVisibility(View.GONE);
            }
        }
        else {
            angelText.setVisibility(View.VISIBLE);
            angelButton.setBackgroundResource(R.drawable.bg_btn_angel2_selector);
            angelButton.setVisibility(View.VISIBLE);
        }
        linkText.setText(application.userInfo.getInviteUrl());
        numberText.setText(application.userInfo.getInviteCode());
        // With no inviter the invited-me block is hidden. Otherwise both that block and the outer
        // invites layout are made visible and the inviter is shown.
        if (StringUtils.isEmpty(application.userInfo.getInviter())) {
            invitedMeLayout.setVisibility(View.GONE);
        }
        else {
            invitesLayout.setVisibility(View.VISIBLE);
            invitedMeLayout.setVisibility(View.VISIBLE);
            invitedMeText.setText(application.userInfo.getInviter());
        }
        // An invite count of zero or less hides the friend section. This branch does not change
        // invitesLayout.
        if (application.userInfo.getInviteCount() <= 0) {
            invitedLayout.setVisibility(View.GONE);
            inviteList.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
        }
        else {
            invitesLayout.setVisibility(View.VISIBLE);
            invitedLayout.setVisibility(View.VISIBLE);
            // The reward line is shown only for angels. The exact string 0.00 gets only the rate
            // text; any other reward adds the total in red through Html.fromHtml.
            if (application.userInfo.getAngel() == 0) {
                angelMoneyText.setVisibility(View.GONE);
            }
            else {
                if (application.userInfo.getReward().equals("0.00")) {
                    angelMoneyText.setText("好友购买会员服务您获得：会员费*20%。");
                }
                else {
                    angelMoneyText.setText(Html.fromHtml("好友购买会员服务您获得：会员费*20%。已获得企业小贵人资金总额："
                            + "<font color=\"#A41303\">" + application.userInfo.getReward() + "</font>元。"));
                }
            }
            inviteList.setVisibility(View.VISIBLE);
            // The more button starts hidden. It is shown only when cached invites exist and the
            // count is above 5; for example, 6 shows it and 5 does not.
            moreButton.setVisibility(View.GONE);
            if (!CollectionUtils.isEmpty(application.friendInvites)) {
                if (application.userInfo.getInviteCount() > 5) {
                    moreButton.setVisibility(View.VISIBLE);
                }
                else {
                    moreButton.setVisibility(View.GONE);
                }
                inviteList.setAdapter(new InviteAdapter(application, this,
                        application.friendInvites));
            }
            else {
                // With no cached invites the list gets no adapter here, and an InviteTask is
                // started to fetch them.
                super.addTask(new InviteTask(this));
            }
        }
    }

    @Override
    public final void dismissLoadingDialog() {
        super.dismissLoadingDialog();
    }

    @SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.invite_ibtn_back:
			finishActivity();
			break;
        case R.id.invite_btn_copylink:
            // android.text.ClipboardManager is the deprecated text-only clipboard API, which is
            // why this method suppresses deprecation warnings. setText replaces whatever the
            // clipboard held.
            ClipboardManager cl = (ClipboardManager) this
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cl.setText(application.userInfo.getInviteUrl());
            Toast.makeText(this, "邀请链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
            break;
        case R.id.invite_btn_copynumber:
            ClipboardManager cl1 = (ClipboardManager) this
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            cl1.setText(application.userInfo.getInviteCode());
            Toast.makeText(this, "邀请码已复制到剪贴板", Toast.LENGTH_SHORT).show();
            break;
        case R.id.invite_btn_invite:
            inviteDialog = new InviteDialog(this);
            inviteDialog.setListener(new InviteDialogListener(this));
            inviteDialog.show();
            break;
        case R.id.invite_btn_more:
            startActivityFor(InviteDetailActivity.class);
            break;
        case R.id.invite_ibtn_angel:
            startActivityFor(AngelActivity.class);
			break;
		default:
			break;
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initView();
        initData();
        initListener();
    }
}
