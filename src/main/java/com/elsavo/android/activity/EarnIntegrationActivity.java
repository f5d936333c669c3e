/*
 * Shows a points summary above two tabs, earning and spending. initListener writes three totals
 * from application.integration, sets up the angel button for the user's state and opens the
 * earning tab. onResume writes the totals again, so they follow changes made on other screens.
 * showTab restyles both tab headers and swaps an EarnFragment or SpendFragment into the content
 * area, creating each fragment on first use and reusing it afterwards. Taps on the two detail
 * areas open IntegrationDetailActivity with type 0 or 1, and the angel button opens AngelActivity.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.fragment.EarnFragment;
import com.elsavo.android.fragment.SpendFragment;
import com.dalvotor.cheif.activity.R;

/**
 * @ClassName EarnIntegrationActivity
 * @Description 赚积分详情主页面
 */
public class EarnIntegrationActivity extends BaseActivity implements
		OnClickListener
{
	/**
	 * 返回按钮
	 */
	private ImageButton backButton;

	/**
	 * 累计赚取积分详情
	 */
	private LinearLayout detailEarnLayout;

	/**
	 * 累计赚取总积分
	 */
	private TextView totalEarnText;

	/**
	 * 已用积分详情
	 */
	private LinearLayout detailUsedLayout;

	/**
	 * 已用积分
	 */
	private TextView usedText;

	/**
	 * 剩余积分
	 */
	private TextView remainText;

	/**
	 * 赚取积分Tab
	 */
	private LinearLayout earnTabLayout;

	/**
	 * 赚取积分Icon
	 */
	private ImageView earnTabIcon;

	/**
	 * 赚取积分标题
	 */
	private TextView earnTabText;

	/**
	 * 赚取积分线
	 */
	private ImageView earnTabLine;

	/**
	 * 消耗积分Tab
	 */
	private LinearLayout spendTabLayout;

	/**
	 * 消耗积分Icon
	 */
	private ImageView spendTabIcon;

	/**
	 * 消耗积分标题
	 */
	private TextView spendTabText;

	/**
	 * 消耗积分线
	 */
	private ImageView spendTabLine;

	/**
	 * 成为天使按钮
	 */
	private ImageButton angelButton;

	/**
	 * 赚取积分Fragment
	 */
	private EarnFragment earnFragment;

	/**
	 * 消耗积分Fragment
	 */
	private SpendFragment spendFragment;

	/**
	 * 显示Tab
	 * 
	 * @param isEarn 是否显示赚取积分Tab
	 */
	private void showTab(boolean isEarn)
	{
		// Each branch sets all six header views, so the result does not depend on which tab was
		// shown before.
		if (isEarn)
		{
			// 上部Tab
			earnTabIcon.setImageResource(R.drawable.ic_acc_in_selected);
			spendTabIcon.setImageResource(R.drawable.ic_acc_in_default);
			earnTabText.setTextColor(Color.parseColor("#A41303"));
			spendTabText.setTextColor(Color.parseColor("#A9A9A9"));
			earnTabLine.setBackgroundResource(R.drawable.hot_tab_down);
			spendTabLine.setBackgroundResource(R.drawable.hot_tab_default);

			// 下部内容区域
			if(earnFragment == null)
			{
				// The fragment is created once and kept in the field, so switching back to this
				// tab reuses the same instance.
				earnFragment = new EarnFragment();
			}
			// The transaction is skipped when the fragment is already visible, so tapping the
			// current tab only restyles the headers and does not rebuild the content.
			if(!earnFragment.isVisible())
			{
				// replace removes whatever fragment is in the content container before adding this
				// one, so only one tab's fragment is attached at a time.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.earnintegration_layout_content, earnFragment)
						.commit();
			}
		}
		else
		{
			// 上部Tab
			earnTabIcon.setImageResource(R.drawable.ic_acc_in_default);
			spendTabIcon.setImageResource(R.drawable.ic_acc_in_selected);
			earnTabText.setTextColor(Color.parseColor("#A9A9A9"));
			spendTabText.setTextColor(Color.parseColor("#A41303"));
			earnTabLine.setBackgroundResource(R.drawable.hot_tab_default);
			spendTabLine.setBackgroundResource(R.drawable.hot_tab_down);

			// 下部内容区域
			if(spendFragment == null)
			{
				spendFragment = new SpendFragment();
			}
			if(!spendFragment.isVisible())
			{
				// Mirrors the earning branch, using the spending fragment in the same container.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.earnintegration_layout_content, spendFragment)
						.commit();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initView()
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected final void initView()
	{
		backButton = (ImageButton) findViewById(R.id.earnintegration_ibtn_back);
		detailEarnLayout = (LinearLayout) findViewById(R.id.earnintegration_layout_leiji);
		totalEarnText = (TextView) findViewById(R.id.earnintegration_tv_leiji);
		detailUsedLayout = (LinearLayout) findViewById(R.id.earnintegration_layout_yiyong);
		usedText = (TextView) findViewById(R.id.earnintegration_tv_yiyong);
		remainText = (TextView) findViewById(R.id.earnintegration_tv_shengyu);
		earnTabLayout = (LinearLayout) findViewById(R.id.earnintegration_layout_earn);
		earnTabIcon = (ImageView) findViewById(R.id.earnintegration_iv_earn);
		earnTabText = (TextView) findViewById(R.id.earnintegration_tv_earn);
		earnTabLine = (ImageView) findViewById(R.id.earnintegration_iv_earn_line);
		spendTabLayout = (LinearLayout) findViewById(R.id.earnintegration_layout_spend);
		spendTabIcon = (ImageView) findViewById(R.id.earnintegration_iv_spend);
		spendTabText = (TextView) findViewById(R.id.earnintegration_tv_spend);
		spendTabLine = (ImageView) findViewById(R.id.earnintegration_iv_spend_line);
		angelButton = (ImageButton) findViewById(R.id.earnintegration_ibtn_angel);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initData()
	 */
	@Override
	protected final void initData()
	{
		backButton.setOnClickListener(this);
		detailEarnLayout.setOnClickListener(this);
		detailUsedLayout.setOnClickListener(this);
		earnTabLayout.setOnClickListener(this);
		spendTabLayout.setOnClickListener(this);
		angelButton.setOnClickListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initListener()
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected final void initListener()
	{
		// Earned is surplus minus used, and the used label shows the absolute value: surplus 120
		// and used -30 give earned 150, used 30 and remaining 120.
		totalEarnText.setText(""
				+ (application.integration.getSurplusCount() - application.integration.getUsedCount()));
		usedText.setText(""
				+ Math.abs(application.integration.getUsedCount()));
		remainText.setText("" + application.integration.getSurplusCount());
		
		// 是否显示成为天使按钮
		if(application.userInfo.getAngel()==0){//0不是天使
			// A non-angel gets the first background and sees the button only with five or more
			// invites; an angel gets the second background, and its visibility is left as the
			// layout sets it.
			angelButton.setBackgroundResource(R.drawable.bg_btn_angel_selector);
			if(application.userInfo.getInviteCount() >= 5)
			{
				angelButton.setVisibility(View.VISIBLE);
			}
			else
			{
				angelButton.setVisibility(View.GONE);
			}
		}else {
			angelButton.setBackgroundResource(R.drawable.bg_btn_angel2_selector);
		}

		// 显示赚取积分Tab
		showTab(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
	{
		// Stays null for the cases that do not start IntegrationDetailActivity.
		Intent intent = null;
		switch (v.getId())
		{
			case R.id.earnintegration_ibtn_back: // 返回按钮
				finishActivity();
				break;
			case R.id.earnintegration_layout_leiji: // 累计获取积分详情
			    intent = new Intent(this, IntegrationDetailActivity.class);
				// type 0 comes from the accumulated-points area and type 1 from the used-points
				// area, and both open the same detail activity.
				intent.putExtra("type", 0);
				startActivity(intent);
				break;
			case R.id.earnintegration_layout_yiyong: // 已用积分详情
			    intent = new Intent(this, IntegrationDetailActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
			case R.id.earnintegration_layout_earn: // 赚取积分Tab
				showTab(true);
				break;
			case R.id.earnintegration_layout_spend: // 消耗积分Tab
				showTab(false);
				break;
			case R.id.earnintegration_ibtn_angel: // 成为天使按钮
				startActivityFor(AngelActivity.class);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earnintegration);
		initView();
		initData();
		initListener();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Repeats the totals from initListener so the counts refresh after returning from other
		// screens, since application.integration may have changed.
		totalEarnText.setText(""
				+ (application.integration.getSurplusCount() - application.integration.getUsedCount()));
		usedText.setText(""
				+ Math.abs(application.integration.getUsedCount()));
		remainText.setText("" + application.integration.getSurplusCount());
	}
}
