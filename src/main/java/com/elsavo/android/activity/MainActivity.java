/*
 * Home screen: shows a grid of entry tiles with per-type count badges and routes taps to the
 * matching screens through checkLoginAndStart. Tiles use touch rather than click: onTouch shrinks
 * a tile on press and, on release, plays a scale-out animation whose ScaleOutListener receives the
 * activity and the tile. Badge numbers come from shared state on application (token, the two
 * policy count holders, viewTypeLogsMap, userStatus) and are redrawn by refreshCounts on resume
 * unless BaseApplication's initializing flag is set. initListener registers a book data receiver,
 * removed in onDestroy, and starts GetBookDataService when the launching intent asks for it.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.book.BookActivity;
import com.elsavo.android.activity.choice.ChoiceActivity;
import com.elsavo.android.activity.policy.PolicyActivity;
import com.elsavo.android.dialog.CacheHolder;
import com.elsavo.android.dialog.NewPolicyDialog;
import com.elsavo.android.entity.City;
import com.elsavo.android.util.AnalyticsManager;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.service.GetBookDataService;
import com.dalvotor.cheif.activity.R;

/** 主页的activity */
public class MainActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always only warns.
	 */
	private long lastBackTime;
	private String fromSource;
	private ImageView logoImage;
	private TextView cityText;
	private ImageButton moreButton;
	private LinearLayout bookLayout;
	/**
	 * Each policy type has a tile, a badge container and a badge text; refreshCounts hides the
	 * whole container with GONE rather than clearing the text.
	 */
	private RelativeLayout typeOneLayout, countTypeOneLayout;
	private TextView countTypeOneText;
	private RelativeLayout typeTwoLayout, countTypeTwoLayout;
	private TextView countTypeTwoText;
	private RelativeLayout typeThreeLayout, countTypeThreeLayout;
	private TextView countTypeThreeText;
	private RelativeLayout typeFourLayout, countTypeFourLayout;
	private TextView countTypeFourText;
	private LinearLayout choiceLayout;
	private RelativeLayout messageLayout, countMessageLayout;
	private TextView countMessageText;
	private LinearLayout earnPointsLayout;
	private LinearLayout searchLayout;

	CacheHolder cacheHolder;

	/** 图书数据广播接收者 */
	private BookDataReceiver bookDataReceiver;

	/** 按触摸的区域打开对应的页面 */
	static void openTouchedItem(MainActivity activity, View view) {
		// Maps a tile's view id to its destination. The four policy tiles all open PolicyActivity
		// and differ only in the int extra "type" (1 to 4), the same numbers refreshCounts uses
		// for their badges; unlisted ids do nothing.
		switch (view.getId()) {
		case R.id.main_layout_book:
			activity.checkLoginAndStart(BookActivity.class);
			break;
		case R.id.main_layout_type_one: {
			Intent intent = new Intent(activity, PolicyActivity.class);
			intent.putExtra("type", 1);
			activity.checkLoginAndStart(intent);
			break;
		}
		case R.id.main_layout_type_two: {
			Intent intent = new Intent(activity, PolicyActivity.class);
			intent.putExtra("type", 2);
			activity.checkLoginAndStart(intent);
			break;
		}
		case R.id.main_layout_type_three: {
			Intent intent = new Intent(activity, PolicyActivity.class);
			intent.putExtra("type", 3);
			activity.checkLoginAndStart(intent);
			break;
		}
		case R.id.main_layout_type_four: {
			Intent intent = new Intent(activity, PolicyActivity.class);
			intent.putExtra("type", 4);
			activity.checkLoginAndStart(intent);
			break;
		}
		case R.id.main_layout_choice:
			activity.checkLoginAndStart(ChoiceActivity.class);
			break;
		case R.id.main_layout_message:
			activity.checkLoginAndStart(MessageActivity.class);
			break;
		case R.id.main_layout_earnpoints:
			activity.checkLoginAndStart(EarnIntegrationActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Only finds views; listeners are attached in initData, so this must run first.
	 */
	@Override
	protected final void initView() {
		logoImage = (ImageView) findViewById(R.id.main_iv_logo);
		cityText = (TextView) findViewById(R.id.main_tv_city);
		moreButton = (ImageButton) findViewById(R.id.main_ibtn_more);
		bookLayout = (LinearLayout) findViewById(R.id.main_layout_book);
		typeOneLayout = (RelativeLayout) findViewById(R.id.main_layout_type_one);
		countTypeOneLayout = (RelativeLayout) findViewById(R.id.main_layout_count_type_one);
		countTypeOneText = (TextView) findViewById(R.id.main_tv_count_type_one);
		typeTwoLayout = (RelativeLayout) findViewById(R.id.main_layout_type_two);
		countTypeTwoLayout = (RelativeLayout) findViewById(R.id.main_layout_count_type_two);
		countTypeTwoText = (TextView) findViewById(R.id.main_tv_count_type_two);
		typeThreeLayout = (RelativeLayout) findViewById(R.id.main_layout_type_three);
		countTypeThreeLayout = (RelativeLayout) findViewById(R.id.main_layout_count_type_three);
		countTypeThreeText = (TextView) findViewById(R.id.main_tv_count_type_three);
		typeFourLayout = (RelativeLayout) findViewById(R.id.main_layout_type_four);
		countTypeFourLayout = (RelativeLayout) findViewById(R.id.main_layout_count_type_four);
		countTypeFourText = (TextView) findViewById(R.id.main_tv_count_type_four);
		choiceLayout = (LinearLayout) findViewById(R.id.main_layout_choice);
		messageLayout = (RelativeLayout) findViewById(R.id.main_layout_message);
		countMessageLayout = (RelativeLayout) findViewById(R.id.main_layout_count_message);
		countMessageText = (TextView) findViewById(R.id.main_tv_count_message);
		earnPointsLayout = (LinearLayout) findViewById(R.id.main_layout_earnpoints);
		searchLayout = (LinearLayout) findViewById(R.id.main_layout_search);
	}

	/**
	 * Header items go to onClick; the eight tiles get only touch listeners, so their navigation
	 * starts from onTouch's release animation, not from onClick.
	 */
	@Override
	protected final void initData() {
		logoImage.setOnClickListener(this);
		cityText.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		bookLayout.setOnTouchListener(this);
		typeOneLayout.setOnTouchListener(this);
		typeTwoLayout.setOnTouchListener(this);
		typeThreeLayout.setOnTouchListener(this);
		typeFourLayout.setOnTouchListener(this);
		choiceLayout.setOnTouchListener(this);
		messageLayout.setOnTouchListener(this);
		earnPointsLayout.setOnTouchListener(this);
	}

	/** 刷新各类型政策信息及消息的统计数 */
	final void refreshCounts() {
		// With no token all five badges are hidden and nothing is logged; the elapsed time is
		// logged only on the logged-in path.
		long start = System.currentTimeMillis();
		if (StringUtils.isEmpty(application.token)) {
			countTypeOneLayout.setVisibility(View.GONE);
			countTypeTwoLayout.setVisibility(View.GONE);
			countTypeThreeLayout.setVisibility(View.GONE);
			countTypeFourLayout.setVisibility(View.GONE);
			countMessageLayout.setVisibility(View.GONE);
		} else {
			// Each type's badge number is the sum of its level and keyword new counts; e.g. level
			// 3 plus keyword 2 for type 1 shows "5", and a sum of 0 hides the badge.
			final int typeOneCount = application.levelPolicyCount.getNewCount(1)
					+ application.keywordPolicyCount.getNewCount(1);
			final int typeTwoCount = application.levelPolicyCount.getNewCount(2)
					+ application.keywordPolicyCount.getNewCount(2);
			final int typeThreeCount = application.levelPolicyCount.getNewCount(3)
					+ application.keywordPolicyCount.getNewCount(3);
			final int typeFourCount = application.levelPolicyCount.getNewCount(4)
					+ application.keywordPolicyCount.getNewCount(4);

			// A key for the type in viewTypeLogsMap hides its badge whatever the count.
			if (application.viewTypeLogsMap.containsKey(1)) {
				countTypeOneLayout.setVisibility(View.GONE);
			} else {
				if (typeOneCount == 0) {
					countTypeOneLayout.setVisibility(View.GONE);
				} else {
					countTypeOneLayout.setVisibility(View.VISIBLE);
					countTypeOneText.setText(String.valueOf(typeOneCount));
				}
			}

			if (application.viewTypeLogsMap.containsKey(2)) {
				countTypeTwoLayout.setVisibility(View.GONE);
			} else {
				if (typeTwoCount == 0) {
					countTypeTwoLayout.setVisibility(View.GONE);
				} else {
					countTypeTwoLayout.setVisibility(View.VISIBLE);
					countTypeTwoText.setText(String.valueOf(typeTwoCount));
				}
			}

			if (application.viewTypeLogsMap.containsKey(3)) {
				countTypeThreeLayout.setVisibility(View.GONE);
			} else {
				if (typeThreeCount == 0) {
					countTypeThreeLayout.setVisibility(View.GONE);
				} else {
					countTypeThreeLayout.setVisibility(View.VISIBLE);
					countTypeThreeText.setText(String.valueOf(typeThreeCount));
				}
			}

			if (application.viewTypeLogsMap.containsKey(4)) {
				countTypeFourLayout.setVisibility(View.GONE);
			} else {
				if (typeFourCount == 0) {
					countTypeFourLayout.setVisibility(View.GONE);
				} else {
					countTypeFourLayout.setVisibility(View.VISIBLE);
					countTypeFourText.setText(String.valueOf(typeFourCount));
				}
			}

			// userStatus is shown as the message badge number when non-zero; MessageActivity sets
			// it to 0, which hides the badge on the next refresh.
			if (application.userStatus == 0) {
				countMessageLayout.setVisibility(View.GONE);
			} else {
				countMessageLayout.setVisibility(View.VISIBLE);
				countMessageText.setText(application.userStatus + "");
			}
			AnalyticsManager.getInstance().log("show count:" + (System.currentTimeMillis() - start));
		}
	}

	/** 获取版本名 */
	final String getVersionName() {
		// Returns the installed versionName, or "1.0.0" when the package lookup throws
		// NameNotFoundException.
		PackageManager pm = this.getPackageManager();
		String versionName = "1.0.0";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	/**
	 * RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so BookDataReceiver only gets
	 * this action from within the app.
	 */
	@Override
	protected final void initListener() {
		bookDataReceiver = new BookDataReceiver(this);
		IntentFilter filter = new IntentFilter("com.elsavo.android.activity.bookdatareceiver");
		registerReceiver(bookDataReceiver, filter, RECEIVER_NOT_EXPORTED);
		Intent intent = this.getIntent();
		fromSource = intent.getStringExtra("from");
		// Falls back to 北京市 when StringUtils.isEmpty reports application.city empty.
		cityText.setText(StringUtils.isEmpty(application.city) ? "北京市" : application.city);
		if (!StringUtils.isEmpty(fromSource)) {
			if ("newPolicy".equals(fromSource)) {
				new NewPolicyDialog(application, this).show();
			}
		}
		// DataLoadTask is queued on every creation, whether or not IsGetData is set.
		addTask(new DataLoadTask(this));
		// A missing extra counts as false. When true, initializing is set before the service
		// starts, and onResume then skips refreshCounts for as long as the flag stays set.
		boolean isGetData = intent.hasExtra("IsGetData") ? intent.getBooleanExtra("IsGetData", false) : false;
		if (isGetData) {
			BaseApplication.getInstance().initializing = true;
			startService(new Intent(this, GetBookDataService.class));
		}
	}

	/**
	 * Request code 0 is the city picker started from onClick. On RESULT_OK the chosen City's name
	 * goes into application.city, the header text and the sp_user_city preference; other results
	 * and codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				City city = data.getParcelableExtra("city");
				application.city = city.getName();
				cityText.setText(application.city);
				PreferenceUtils.putString(MainActivity.this, "sp_user_city", application.city);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Double press to exit: a press more than 2000 ms after the last warning only shows the toast
	 * and restarts the window. For example, presses at 0 s and 1.5 s exit, while presses at 0 s
	 * and 2.5 s only warn again. The exit path finishes the activity and then ends the process.
	 */
	@Override
	public void onBackPressed() {
		if ((System.currentTimeMillis() - lastBackTime) > 2000) {
			Toast.makeText(this, "再按一次返回键,可直接退出程序", Toast.LENGTH_SHORT).show();
			lastBackTime = System.currentTimeMillis();
		} else {
			finishActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
			android.os.Process.killProcess(android.os.Process.myUid());
			android.os.Process.killProcess(android.os.Process.myTid());
			System.exit(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_iv_logo:
			startActivityFor(AboutUsActivity.class);
			break;
		case R.id.main_tv_city:
			// The request code must stay 0 to match onActivityResult.
			startActivityForResult(new Intent(this, SelectCityActivity.class), 0);
			break;
		case R.id.main_ibtn_more:
			startActivityFor(MoreActivity.class);
			break;
		case R.id.main_layout_search:
			startActivityFor(SearchActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initData();
		initListener();
	}

	/**
	 * The null check covers a destroy that happens before initListener created the receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bookDataReceiver != null) {
			unregisterReceiver(bookDataReceiver);
		}
	}

	/**
	 * Unlike initListener, this does not queue DataLoadTask or reset the city text. setIntent is
	 * not called, so getIntent() still returns the first intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		fromSource = intent.getStringExtra("from");
		if (!StringUtils.isEmpty(fromSource)) {
			if ("newPolicy".equals(fromSource)) {
				new NewPolicyDialog(application, this).show();
			}
		}
		boolean isGetData = intent.hasExtra("IsGetData") ? intent.getBooleanExtra("IsGetData", false) : false;
		if (isGetData) {
			BaseApplication.getInstance().initializing = true;
			startService(new Intent(this, GetBookDataService.class));
			// Refreshes right away because initializing was just set, and while it stays set
			// onResume will skip refreshCounts.
			refreshCounts();
		}
	}

	/**
	 * Badges refresh on every resume unless initializing is set, for example after IsGetData
	 * started GetBookDataService.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!BaseApplication.getInstance().initializing) {
			refreshCounts();
		}
	}

	/**
	 * Returns true for every event, so the tile consumes the whole gesture. ACTION_DOWN plays
	 * scale_in, and ACTION_UP plays scale_out with a ScaleOutListener holding this activity and
	 * the tile. Other actions, including ACTION_CANCEL, start no animation.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_in);
			// setFillAfter keeps the shrunken size after the animation ends, until ACTION_UP
			// starts the next one.
			loadAnimation.setFillAfter(true);
			v.startAnimation(loadAnimation);
			break;
		case MotionEvent.ACTION_UP:
			loadAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_out);
			loadAnimation.setFillAfter(true);
			loadAnimation.setAnimationListener(new ScaleOutListener(this, v));
			v.startAnimation(loadAnimation);
			break;
		default:
			break;
		}
		return true;
	}
}
