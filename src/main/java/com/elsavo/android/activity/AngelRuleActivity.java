/*
 * Shows the angel programme rules as a web page. initData wires the back button and installs a
 * RuleChromeClient built with this activity. initListener then enables JavaScript and loads the
 * rules page. The back button is the only click onClick handles.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.elsavo.android.BaseActivity;
import com.dalvotor.cheif.activity.R;

/**
 * @ClassName AngelRuleActivity
 * @Description 天使计划规则页面
 */
public class AngelRuleActivity extends BaseActivity implements OnClickListener
{
    /**
     * 返回按钮
     */
    private ImageButton backButton;

    /**
     * 显示区域
     */
    private WebView webView;

    /**
     * 进度条
     */
    ProgressBar progressBar;

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initView()
	 */
    @Override
    protected final void initView()
    {
        backButton = (ImageButton) findViewById(R.id.angelrule_ibtn_back);
        webView = (WebView) findViewById(R.id.angelrule_wv_display);
        progressBar = (ProgressBar) findViewById(R.id.angelrule_pb_progress);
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
        // The chrome client is installed before initListener calls loadUrl, so it is in place for
        // the first page load.
        webView.setWebChromeClient(new RuleChromeClient(this));
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initListener()
	 */
    @Override
    protected final void initListener()
    {
        WebSettings ws = webView.getSettings();
        // JavaScript is enabled before the page is requested, so scripts on the rules page can run
        // from the first load.
        ws.setJavaScriptEnabled(true);
        webView.loadUrl("http://www.app.example/wap/gz.html");
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.angelrule_ibtn_back: // 返回按钮
                finishActivity();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angelrule);
        initView();
        initData();
        initListener();
    }
}
