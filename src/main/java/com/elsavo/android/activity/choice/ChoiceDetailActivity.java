/*
 * Shows one policy's detail page and records that the current user viewed it, both in memory and
 * in the database. Links that end in a listed document or archive extension open in a
 * DocumentDialog; other links load through PageLoadTask into a CustomWebView, which has its own
 * chrome client, view client and a JavaScript bridge. The bottom back and forward buttons move
 * through web history and track the position in historyIndex against forwardLimit. Their icons and
 * enabled state follow that position. A top button scrolls the page back to the start, and a more
 * button toggles a share menu.
 */
package com.elsavo.android.activity.choice;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.dialog.DocumentDialog;
import com.elsavo.android.entity.ViewPolicyLogs;
import com.elsavo.android.db.DataException;
import com.elsavo.android.popup.ShareDialog;
import com.elsavo.android.util.BrowserUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.view.CustomWebView;
import com.elsavo.android.view.OnTopButtonListener;
import com.dalvotor.cheif.activity.R;

import java.net.URLDecoder;

/**
 * 入选政策详情活动
 * 
 * @category 入选政策详情
 */
public class ChoiceDetailActivity extends BaseActivity implements View.OnClickListener, OnTopButtonListener {

	/**
	 * 整体页面布局
	 */
	private LinearLayout rootLayout;
	/**
	 * 标题区域返回按钮
	 */
	private ImageButton backButton;
	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 标题区域打开网页按钮
	 */
	private ImageButton webButton;
	/**
	 * 网页视图
	 */
	CustomWebView webView;
	/**
	 * 进度条
	 */
	ProgressBar progressBar;
	/**
	 * 滚动回顶部按钮
	 */
	private Button topButton;
	/**
	 * 底部导航区域返回按钮
	 */
	ImageButton bottomBackButton;
	/**
	 * 底部导航区域前进按钮
	 */
	private ImageButton bottomGoButton;
	/**
	 * 底部导航区域更多按钮
	 */
	private ImageButton bottomMoreButton;
	/**
	 * 标识是否加载过
	 */
	boolean loaded;
	
	/**
	 * 网页地址
	 */
	private String url;
	/**
	 * 网页标题
	 */
	private String title;
	
	/**
	 * 政策Id
	 */
	private int policyId;
	
	/**
	 * js历史界面计数器
	 */
	int historyIndex;
	/**
	 * 标识前进按钮的最大点击次数
	 */
	int forwardLimit;
	
	/**
	 * 弹出菜单
	 */
	private ShareDialog popupMenu;

	@Override
	protected final void initView() {
		rootLayout = (LinearLayout) findViewById(R.id.choicedetail_layout_root);
		backButton = (ImageButton) findViewById(R.id.choicedetail_ibtn_back);
		titleView = (TextView) findViewById(R.id.choicedetail_tv_title);
		webButton = (ImageButton) findViewById(R.id.choicedetail_ibtn_web);
		webView = (CustomWebView) findViewById(R.id.choicedetail_cwv_display);
		progressBar = (ProgressBar) findViewById(R.id.choicedetail_pb_progress);
		topButton = (Button) findViewById(R.id.choicedetail_btn_top);
		bottomBackButton = (ImageButton) findViewById(R.id.choicedetail_bottom_ibtn_back);
		bottomGoButton = (ImageButton) findViewById(R.id.choicedetail_bottom_ibtn_go);
		bottomMoreButton = (ImageButton) findViewById(R.id.choicedetail_bottom_ibtn_more);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		webButton.setOnClickListener(this);
		webView.setOnTopButtonListener(this);
		topButton.setOnClickListener(this);
		bottomBackButton.setOnClickListener(this);
		bottomGoButton.setOnClickListener(this);
		bottomMoreButton.setOnClickListener(this);
	}

	@SuppressLint("JavascriptInterface")
	@Override
	protected final void initListener() {
		// Without an "id" extra the policy id is -1, and that value is still logged.
		policyId = getIntent().getIntExtra("id", -1);
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		
		// 浏览记录
		ViewPolicyLogs log = new ViewPolicyLogs();
		log.setUserId(application.userInfo.getUid());
		log.setPolicyId(policyId);
		
		// The log is stored only on the first view. It goes into viewPolicyLogsMap keyed by policy
		// id, then into the database through saveOrUpdate, matched on userId and policyId. A
		// DataException is only printed, so the in-memory entry stays even if the database write
		// fails.
		if(!application.isPolicyViewed(log)) {
			application.viewPolicyLogsMap.put(log.getPolicyId(), log);
			
			// 存进数据库
			try {
				dbManager.saveOrUpdate(log, "userId = ? and policyId = ?", new String[] { log.getUserId(), "" + log.getPolicyId() });
			} catch (DataException ex) {
				ex.printStackTrace();
			}
		}
		
		// The title comes straight from the intent and is also passed to the share menu.
		titleView.setText(title);
		
		// 网页配置
		WebSettings webSettings = webView.getSettings();
		
		// Both clients receive this activity, so they can reach its package-visible fields such as
		// webView, progressBar and historyIndex.
		webView.setWebChromeClient(new DetailWebChromeClient(this));
		webView.setWebViewClient(new DetailWebViewClient(this));
		
		// 配置允许使用JS交互
		webSettings.setJavaScriptEnabled(true);
		
		// 配置支持的排版方式
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// 配置是否放大页面
		webSettings.setLoadWithOverviewMode(true);
		
		// 配置与本地的java接口
		webView.addJavascriptInterface(new MyJavaScriptInterface(ChoiceDetailActivity.this), "HtmlViewer");

		// 加载网址
		if(!StringUtils.isEmpty(url)) {
			// The extension is the text after the last "." of the URL-decoded last path segment.
			// For example, ".../report%201.PDF" gives "report 1.PDF" and then "PDF". A name with
			// no dot yields the whole name.
			String string = URLDecoder.decode(url.substring(url.lastIndexOf("/") + 1));
			String[] str = string.split("\\.");
			String endStr = str[str.length-1];			
			
			// Only these exact spellings match. A mixed-case form such as "Pdf" is not in the list
			// and goes to the web branch.
			if(endStr.equals("docx")|endStr.equals("DOCX")|endStr.equals("doc")|endStr.equals("DOC")|endStr.equals("pdf")|
					endStr.equals("PDF")|endStr.equals("txt")|endStr.equals("TXT")|endStr.equals("rar")|endStr.equals("RAR")|
					endStr.equals("zip")|endStr.equals("ZIP")|endStr.equals("XLS")|endStr.equals("xls")){
				progressBar.setVisibility(View.GONE);
				webButton.setVisibility(View.GONE);
				try{
					String net = Uri.decode(url);
					String[] forName = net.split("&src=");
					if(forName.length > 1){
					    url = "http://"+net.split("&src=")[1];
					}
					DocumentDialog showdialog = new DocumentDialog(ChoiceDetailActivity.this, url);
					showdialog.show();
				}catch(Exception ex){
					
				}	
			}else{
				webButton.setVisibility(View.VISIBLE);
				// 非文档类下载
				showLoadingDialog();
				PageLoadTask task = new PageLoadTask(ChoiceDetailActivity.this, url);
				task.execute(url);
			}
			
		} else {
			// For an empty url, no page or dialog is opened, and only a toast reports the address
			// error.
			progressBar.setVisibility(View.GONE);
			Toast.makeText(ChoiceDetailActivity.this, "网页地址错误", Toast.LENGTH_SHORT).show();
		}
	}
	

	/**
	 * These two methods are called through OnTopButtonListener, which was registered on the web
	 * view in initData.
	 */
	@Override
	public final void hideTopButton() {
		topButton.setVisibility(View.GONE);
	}

	@Override
	public final void showTopButton() {
		topButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.choicedetail_ibtn_back:
			//返回
			finishActivity();
			break;
		case R.id.choicedetail_ibtn_web:
			//标题栏网页按钮
			BrowserUtils.openUrl(this, url);
			break;
		case R.id.choicedetail_btn_top:
			//滚动回顶部
			topButton.setVisibility(View.GONE);
			// The button is hidden at once, without waiting for a scroll callback.
			webView.scrollTo(0, 0);
			break;
		case R.id.choicedetail_bottom_ibtn_back:
			//js历史上一界面
			if(!progressBar.isShown() && historyIndex > 0) {
				historyIndex = historyIndex - 1;
				
				webView.goBack();
				
				bottomGoButton.setImageResource(R.drawable.web_bottom_go_down);
				bottomGoButton.setEnabled(true);
				
				if(historyIndex == 0) {
					bottomBackButton.setImageResource(R.drawable.web_bottom_back_default);
					bottomBackButton.setEnabled(false);
				} else {
					bottomBackButton.setImageResource(R.drawable.web_bottom_back_down);
					bottomBackButton.setEnabled(true);
				}
			}
			break;
		case R.id.choicedetail_bottom_ibtn_go:
			//js历史下一界面
			if(!progressBar.isShown()) {
				historyIndex = historyIndex + 1;
				
				if(historyIndex <= forwardLimit) {
					webView.goForward();
					
					bottomBackButton.setImageResource(R.drawable.web_bottom_back_down);
					bottomBackButton.setEnabled(true);
					
					if(historyIndex == forwardLimit) {
						bottomGoButton.setImageResource(R.drawable.web_bottom_go_default);
						bottomGoButton.setEnabled(false);
					} else {
						bottomGoButton.setImageResource(R.drawable.web_bottom_go_down);
						bottomGoButton.setEnabled(true);
					}
				} else {
					bottomGoButton.setImageResource(R.drawable.web_bottom_go_default);
					bottomGoButton.setEnabled(false);
				}
			}
			break;
		case R.id.choicedetail_bottom_ibtn_more:
			//弹出菜单
			if(popupMenu != null && popupMenu.isShowing()) {
				popupMenu.dismiss();
			} else {
				popupMenu = new ShareDialog(ChoiceDetailActivity.this, ChoiceDetailActivity.this, screenWidth);
				popupMenu.setUrl(url);
				popupMenu.setTitle(title);
				popupMenu.show(rootLayout);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化页面控件
        setContentView(R.layout.activity_choicedetail);
		initView();
		initData();
		initListener();
	}
}
