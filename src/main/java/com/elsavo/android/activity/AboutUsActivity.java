/*
 * Shows the about screen. onCreate inflates the layout, then runs initView, initData and
 * initListener in that order, because the second and third read the view fields the first fills.
 * initData attaches this activity as click listener to the back button, seven rows and the
 * feedback button. initListener fills the synopsis with two font-tagged phrases, builds the
 * version label from the installed package's version name and bolds five fixed labels. onClick
 * routes each tap by view id to closing the screen, a version dialog, another activity, the
 * browser or the phone dialer.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.dialog.VersionDialog;
import com.elsavo.android.util.BrowserUtils;
import com.dalvotor.cheif.activity.R;

/**
 * @ClassName AboutUsActivity
 * @Description 关于我们页面
 */
public class AboutUsActivity extends BaseActivity implements OnClickListener
{
    /**
     * 返回按钮
     */
    private ImageButton backButton;

    /**
     * 简介文本，about_text2 中填入两段红色文字
     */
    private TextView synopsisText;

    /**
     * 版本信息区域
     */
    private RelativeLayout versionLayout;

    /**
     * 版本名称文本 = 首席政策官V1.0.0
     */
    private TextView versionText;

    /**
     * 使用指南区域
     */
    private RelativeLayout guideLayout;

    /**
     * 启动界面区域
     */
    private RelativeLayout startLayout;

    /**
     * 使用协议区域
     */
    private RelativeLayout agreementLayout;

    /**
     * 官方网站区域
     */
    private RelativeLayout websiteLayout;

    /**
     * 客服电话区域
     */
    private RelativeLayout phoneLayout;

    /**
     * 意见反馈按钮
     */
    private Button feedbackButton;

    /**
     * Rebuilt on every tap of the version row, so it holds only the most recently created dialog.
     */
    private VersionDialog versionDialog;

    /**
     * 获取版本名称
     *
     * @return String 版本名称
     */
    private String getVersionName()
    {
        // Reads this app's own package info; if the lookup throws NameNotFoundException, the empty
        // catch leaves the "1.0.0" default as the result.
        PackageManager packageManager = getPackageManager();
        String versionName = "1.0.0";
        try
        {
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        return versionName;
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initView()
	 */
    @Override
    protected final void initView()
    {
        // Each lookup must match a view in activity_aboutus; a missing id leaves the field null,
        // and initData would then fail when it sets listeners.
        backButton = (ImageButton) findViewById(R.id.aboutus_ibtn_back);
        synopsisText = (TextView) findViewById(R.id.aboutus_tv_synopsis);
        versionLayout = (RelativeLayout) findViewById(R.id.aboutus_layout_verson);
        versionText = (TextView) findViewById(R.id.aboutus_tv_verson);
        guideLayout = (RelativeLayout) findViewById(R.id.aboutus_layout_guide);
        startLayout = (RelativeLayout) findViewById(R.id.aboutus_layout_start);
        agreementLayout  = (RelativeLayout) findViewById(R.id.aboutus_layout_agreement);
        websiteLayout = (RelativeLayout) findViewById(R.id.aboutus_layout_website);
        phoneLayout = (RelativeLayout) findViewById(R.id.aboutus_layout_phone);
        feedbackButton = (Button) findViewById(R.id.aboutus_btn_feedback);
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initData()
	 */
    @Override
    protected final void initData()
    {
        // All eight views share this activity's onClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        guideLayout.setOnClickListener(this);
        startLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initListener()
	 */
    @Override
    protected final void initListener()
    {
        // String.format fills the two placeholders of about_text2 with font-tagged phrases, and
        // Html.fromHtml turns the tags into styled spans; passing the formatted string straight to
        // setText would show the tags as literal text.
        synopsisText.setText(Html.fromHtml(String.format(getString(R.string.about_text2),
                "<font color=\"#A41303\">“及时、全面获取政府政策类资金资源”</font>",
                "<font color=\"#A41303\">“中国含金量最高企业手机应用”</font>")));
        // The label is the fixed prefix plus "V" and the version name, so version name 2.3.1 ends
        // the label with "V2.3.1"; the version dialog later reads this same text back.
        versionText.setText("首席政策官V" + getVersionName());

        // 设置文本的字体为粗体
        ((TextView) findViewById(R.id.aboutus_tv_bold1)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.aboutus_tv_bold2)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.aboutus_tv_bold3)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.aboutus_tv_bold4)).getPaint().setFakeBoldText(true);
        ((TextView) findViewById(R.id.aboutus_tv_bold5)).getPaint().setFakeBoldText(true);
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(View v)
    {
        // Ids not listed in the switch fall through and do nothing.
        switch (v.getId())
        {
            case R.id.aboutus_ibtn_back: // 返回按钮
                finishActivity();
                break;
            case R.id.aboutus_layout_verson: // 版本信息
                // The dialog receives the label exactly as it is displayed, so it shows whatever
                // initListener composed.
                versionDialog = new VersionDialog(this, versionText.getText().toString());
                versionDialog.show();
                break;
            case R.id.aboutus_layout_guide: // 使用指南
                // The "isFinish" extra is set to true for GuideActivity to read; the other rows
                // open their screens through startActivityFor with no extras.
                Intent intent = new Intent(this, GuideActivity.class);
                intent.putExtra("isFinish", true);
                startActivity(intent);
                break;
            case R.id.aboutus_layout_start: // 启动界面
                startActivityFor(StartActivity.class);
                break;
            case R.id.aboutus_layout_agreement: // 使用协议
                startActivityFor(AgreementActivity.class);
                break;
            case R.id.aboutus_layout_website: // 官方网站
                BrowserUtils.openUrl(this,"http://www.app.example/");
                break;
            case R.id.aboutus_layout_phone: // 客服电话
                BrowserUtils.callPhone(this, "0000-00000000");
                break;
            case R.id.aboutus_btn_feedback: // 意见反馈
                // Feedback is opened through checkLoginAndStart, unlike the other screens here,
                // which use startActivityFor.
                checkLoginAndStart(FeedBackActivity.class);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setContentView must run before initView, because findViewById searches the inflated
        // layout.
        setContentView(R.layout.activity_aboutus);
        initView();
        initData();
        initListener();
    }
}
