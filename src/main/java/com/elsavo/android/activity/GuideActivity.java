/*
 * Runs the paged usage guide: a ScrollViewPager filled by GuidePagerAdapter, with four dot
 * indicators that follow the selected page. When the isFinish extra is true, a click only closes
 * the guide. Otherwise setup writes false to the sp_user_guide preference, and a click opens
 * MainActivity before the guide closes. onCreate runs initView, initData and initListener in that
 * order, so the views exist before the listener, adapter and indicators are set up.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.GuidePagerAdapter;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.view.ScrollViewPager;
import com.dalvotor.cheif.activity.R;

/**
 * 软件使用指引Activity
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Holds the four dots in page order. They are filled in initListener, so updateIndicator must
	 * not run before that.
	 */
	private ImageView[] indicators = new ImageView[4];

	/**
	 * Marks only the dot at the given position as focused and gives every other dot the plain
	 * drawable. For example, position 2 focuses dot 2 and resets dots 0, 1 and 3. A position
	 * outside 0..3 leaves all four dots plain.
	 */
	private void updateIndicator(int position) {

		for (int i = 0; i < indicators.length; i++) {
			if (position == i) {
				indicators[i].setImageResource(R.drawable.page_indicator_focused);
			} else {
				indicators[i].setImageResource(R.drawable.page_indicator);
			}
		}
	}
    /**
     * 引导页面
     */
    private ScrollViewPager pager;
    /**
     * 引导页面适配器
     */
    private GuidePagerAdapter pagerAdapter;
    /**
     * 引导页对应的指示器
     */
    private ImageView point1;
    private ImageView point2;
    private ImageView point3;
    private ImageView point4;

    /**
     * 是否只需关闭本页面（不跳转主界面）
     */
	private boolean finishedGuide = false;

    /**
     * 视图控件初始化
     */
    @Override
    protected final void initView() {
        pager = (ScrollViewPager) findViewById(R.id.guide_svp_pager);
        point1 = (ImageView) findViewById(R.id.guide_iv_point1);
        point2 = (ImageView) findViewById(R.id.guide_iv_point2);
        point3 = (ImageView) findViewById(R.id.guide_iv_point3);
        point4 = (ImageView) findViewById(R.id.guide_iv_point4);

    }

    /**
     * 监听器初始化
     */
    @Override
    protected final void initData() {
        pager.setOnPageChangeListener(this);
    }

    /**
     * 数据初始化
     */
    @Override
    protected final void initListener() {
        // If the extra is missing it defaults to false, which selects the first-run path that goes
        // on to MainActivity.
        finishedGuide = getIntent().getBooleanExtra("isFinish", false);
		if (!finishedGuide) {
			// The preference is written only on the first-run path. When the guide is opened just
			// to view it again, the stored value is left unchanged.
			PreferenceUtils.putBoolean(this, "sp_user_guide", false);
		}

		indicators[0] = point1;
		indicators[1] = point2;
		indicators[2] = point3;
		indicators[3] = point4;

        pagerAdapter = new GuidePagerAdapter(this, this);
        pager.setAdapter(pagerAdapter);
        // Page 0 is shown first, so its dot is focused before any onPageSelected call arrives.
        updateIndicator(0);
    }

    @Override
	public void onClick(View v) {
        // Both branches close the guide. On the first-run path startActivityFor runs before
        // finishActivity, so MainActivity is launched before this screen goes away.
        if(finishedGuide){
            finishActivity();
        } else{
            startActivityFor(MainActivity.class);
            finishActivity();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        initData();
        initListener();
    }

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dots in step with every page the user swipes to.
		updateIndicator(position);
	}
}
