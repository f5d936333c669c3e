/*
 * Shows a menu screen of account and app entries and routes each tap to a dialog, another screen,
 * the app market, an update check or logout. onCreate inflates the layout and then runs initView,
 * initData and initListener in that order, because listeners can only be attached to views that
 * have already been found, and the member label reads the shared application user info. A single
 * onClick handles every entry by switching on the tapped view id. The member label is set from the
 * user's role both at startup and in onResume, so a role change made on another screen shows when
 * the user comes back.
 */
package com.elsavo.android.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.activity.company.CompanyManagerActivity;
import com.elsavo.android.dialog.LogoutDialog;
import com.elsavo.android.dialog.MoreDialog;
import com.elsavo.android.dialog.NoCompanyDialog;
import com.elsavo.android.dialog.PersonalManagerDialog;
import com.elsavo.android.util.BrowserUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * 更多界面
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {
	
	private ImageButton backButton;
	private LinearLayout personalManagerLayout, businessManagerLayout, userManagerLayout, memberLayout,
	remindLayout, shareLayout, inviteLayout, angelLayout, findLeakLayout, feedbackLayout, aboutUsLayout, commentLayout, guideLayout, startLayout, checkupLayout, logoutLayout;
	private TextView memberText;
	
	/**
	 * Kept between clicks so that a later tap on the update entry can tell whether a check is
	 * already running.
	 */
	CheckUpdateTask checkupTask;
	
	MoreDialog dialog;
	
	/**
	 * Returns the installed package's versionName, and falls back to "1.0.0" when the package
	 * manager cannot find this app's own package.
	 */
	final String getVersionName(){
		PackageManager pm = getPackageManager();
        PackageInfo pkgInfo;
        try {
        	pkgInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (NameNotFoundException e) {
            return "1.0.0";
        }
        return pkgInfo.versionName;
	}
	
	/**
	 * Looks up every entry row and the member label; this must run before initData, which
	 * dereferences these fields.
	 */
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.more_ibtn_back);
		personalManagerLayout = (LinearLayout) findViewById(R.id.more_layout_personalmanager);
		businessManagerLayout = (LinearLayout) findViewById(R.id.more_layout_businessmanager);
		userManagerLayout = (LinearLayout) findViewById(R.id.more_layout_usermanager);
		memberLayout = (LinearLayout) findViewById(R.id.more_layout_member);
		memberText = (TextView) findViewById(R.id.more_tv_member);
		remindLayout = (LinearLayout) findViewById(R.id.more_layout_remind);
		shareLayout = (LinearLayout) findViewById(R.id.more_layout_share);
		inviteLayout = (LinearLayout) findViewById(R.id.more_layout_invite);
		angelLayout = (LinearLayout) findViewById(R.id.more_layout_angel);
		findLeakLayout = (LinearLayout) findViewById(R.id.more_layout_findleak);
		feedbackLayout = (LinearLayout) findViewById(R.id.more_layout_feedback);
		aboutUsLayout = (LinearLayout) findViewById(R.id.more_layout_aboutus);
		commentLayout = (LinearLayout) findViewById(R.id.more_layout_comment);
		guideLayout = (LinearLayout) findViewById(R.id.more_layout_guide);
		startLayout = (LinearLayout) findViewById(R.id.more_layout_start);
		checkupLayout = (LinearLayout) findViewById(R.id.more_layout_checkup);
		logoutLayout = (LinearLayout) findViewById(R.id.more_layout_logout);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		personalManagerLayout.setOnClickListener(this);
		businessManagerLayout.setOnClickListener(this);
		userManagerLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		remindLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		angelLayout.setOnClickListener(this);
		findLeakLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		aboutUsLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
		guideLayout.setOnClickListener(this);
		startLayout.setOnClickListener(this);
		checkupLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
	}

	/**
	 * A role of 1 gets the membership-status label; every other role gets the become-a-member
	 * label.
	 */
	@Override
	protected final void initListener() {
		if(application.userInfo.getRole() == 1){
			memberText.setText("会员状态");
		}else{
			memberText.setText("成为会员");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_ibtn_back:
			finishActivity();
			break;
		case R.id.more_layout_personalmanager:
			new PersonalManagerDialog(MoreActivity.this).show();
			break;
		case R.id.more_layout_businessmanager:
			// A company id of 0 counts as having no company, so the user sees NoCompanyDialog
			// instead of the company manager screen.
			if(application.userInfo.getCompanyId() == 0){
				NoCompanyDialog dialog = new NoCompanyDialog(this);
				dialog.show();
			}else{
				startActivityFor(CompanyManagerActivity.class);
			}
			break;
		case R.id.more_layout_member:
			// The member, invite, angel, find-leak and feedback entries go through
			// checkLoginAndStart, while remind, share, about, start and company use
			// startActivityFor directly.
			checkLoginAndStart(MemberActivity.class);
			break;
		case R.id.more_layout_remind:
			startActivityFor(RemindActivity.class);
			break;
		case R.id.more_layout_share:
			startActivityFor(ShareAccountActivity.class);
			break;
		case R.id.more_layout_invite:
			checkLoginAndStart(InviteActivity.class);
			break;
		case R.id.more_layout_angel:
			checkLoginAndStart(AngelActivity.class);
			break;
		case R.id.more_layout_findleak:
			checkLoginAndStart(FindLeakActivity.class);
			break;
		case R.id.more_layout_feedback:
			checkLoginAndStart(QuestionActivity.class);
			break;
		case R.id.more_layout_aboutus:
			startActivityFor(AboutUsActivity.class);
			break;
		case R.id.more_layout_comment:
			// openMarket returns false when no market can open this package, and the user then
			// gets a long toast.
			if(!BrowserUtils.openMarket(this, this.getPackageName())){
				Toast.makeText(this, "未安装发布本产品的市场", Toast.LENGTH_LONG).show();
			}
			break;
		
		case R.id.more_layout_guide:
			// Unlike most entries, this one builds its own Intent so that it can attach the
			// isFinish=true extra, the same extra the login path below sends.
			Intent guide = new Intent(MoreActivity.this, GuideActivity.class);
			guide.putExtra("isFinish", true);
			startActivity(guide);
			break;
		case R.id.more_layout_start:
			startActivityFor(StartActivity.class);
			break;
		case R.id.more_layout_checkup:
			// A new check starts only when there is no task yet, the last one was cancelled, or it
			// is not RUNNING. For example, two quick taps during a check keep the first task and
			// create no second one, while a tap after it reaches FINISHED starts a fresh one.
			if(checkupTask ==null || checkupTask.isCancelled() || checkupTask.getStatus() != AsyncTask.Status.RUNNING){
				checkupTask = new CheckUpdateTask(MoreActivity.this);
				addTask(checkupTask);
			}
			break;
		case R.id.more_layout_logout:
			// An empty token means there is no session, so this entry opens login instead of
			// logging out.
			if(StringUtils.isEmpty(application.token)){
				Intent login = new Intent(this, LoginActivity.class);
				login.putExtra("isFinish", true);
				startActivity(login);
			}else{
				// With a session, the logout dialog is shown and, before the user answers it, the
				// screen's tasks are cancelled through cancelAllTasks and every notification this
				// app has posted is cleared.
				LogoutDialog dialog=new LogoutDialog(this, this);
				dialog.show();
				cancelAllTasks();
				NotificationManager manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancelAll();
			}
			break;
		}
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies the role-based label each time the screen returns to the foreground.
		if(application.userInfo.getRole() == 1){
			memberText.setText("会员状态");
		}else{
			memberText.setText("成为会员");
		}
	}
}
