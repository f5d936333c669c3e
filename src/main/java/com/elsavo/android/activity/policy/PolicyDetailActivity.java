/*
 * Shows one policy out of a list passed in the intent: ordinary URLs load into a CustomWebView,
 * while document and archive file URLs open in a DocumentDialog. Each load records a view log in
 * the application map and the database, and sets the title from the policy type. Previous/next
 * buttons step through the list once a page finishes loading, and the bottom back/forward buttons
 * follow web history through historyPosition and forwardDepth. Collect toggles start collect or
 * uncollect tasks and record changed ids, which are returned to the caller when the screen closes.
 * The comment button opens PolicyCommentActivity with the extras that activity reads.
 */
package com.elsavo.android.activity.policy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.db.DataException;
import com.elsavo.android.dialog.DocumentDialog;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.entity.ViewPolicyLogs;
import com.elsavo.android.popup.ShareDialog;
import com.elsavo.android.util.BrowserUtils;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.view.CustomWebView;
import com.elsavo.android.view.PageLoadListener;
import com.dalvotor.cheif.activity.R;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 政策详细展示界面
 */
public class PolicyDetailActivity extends BaseActivity implements View.OnClickListener,PageLoadListener{
	/** 政策列表 **/
	private ArrayList policies;
	/** 当前政策在政策列表中的位置 **/
	private int position;
	/** 当前政策 **/
	private Policy policy;
	/** 收藏状态改变的政策ID列表  */
	private List collectedIds = new ArrayList();
	/** 当前显示的页面在历史号码  */
	int historyPosition;
	/** 前进的最大深度  */
	int forwardDepth;
	/** 页面加载标志  */
	boolean pageLoaded;
	
	/**
	 * Holds the latest collect request; together with collectPolicy it decides whether a new
	 * request cancels it.
	 */
	private CollectTask collectTask;
	/** 最近一次收藏请求对应的政策 */
	private Policy collectPolicy;
	/**
	 * Tracked apart from collectTask; each new uncollect cancels the previous one if it is still
	 * live.
	 */
	private UncollectTask uncollectTask;
	private ShareDialog shareDialog;
	
	private LinearLayout rootLayout;
	
	/** 返回按钮 **/
	private ImageButton backButton;
	/** 标题视图 **/
	private TextView titleView;
	/** 网页展示按钮  */
	private ImageButton webButton;
	/** 网页展示视图  */
	CustomWebView webView;
	/** 网页加载进度条  */
	ProgressBar pageProgress;
	/**
	 * Hidden in initView; the bottom back/forward clicks check pageProgress, not this bar.
	 */
	ProgressBar webProgress;
	/** 回到顶部按钮  */
	private Button topButton;
	/** 上一条政策按钮  */
	private Button previousButton;
	/** 下一条政策按钮  */
	private Button nextButton;
	/** 返回按钮 **/
	ImageButton bottomBackButton;
	/** 前进按钮 **/
	private ImageButton bottomGoButton;
	/** 收藏按钮 **/
	private ImageButton bottomCollectButton;
	/** 评论按钮 **/
	private ImageButton bottomCommentButton;
	/** 更多功能按钮 **/
	private ImageButton bottomMoreButton;
	
	/** 标记页面已加载 */
	static boolean markPageLoaded(PolicyDetailActivity activity) {
		// Sets the flag that loadPolicy clears at the start of each load; always returns true.
		activity.pageLoaded = true;
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policydetail);
		initView();
		initData();
		initListener();
	}

	@Override
	protected final void initView() {
		rootLayout = (LinearLayout) findViewById(R.id.policydetail_layout_root);
		backButton = (ImageButton) findViewById(R.id.policydetail_ibtn_back);
		titleView = (TextView) findViewById(R.id.policydetail_tv_title);
		webButton = (ImageButton) findViewById(R.id.policydetail_ibtn_web);
		webView = (CustomWebView) findViewById(R.id.policydetail_cwv_display);
		pageProgress = (ProgressBar) findViewById(R.id.policydetail_pb_progress);
		pageProgress.setVisibility(View.GONE);
		webProgress = (ProgressBar) findViewById(R.id.policydetail_cwv_progress);
		webProgress.setVisibility(View.GONE);
		topButton = (Button) findViewById(R.id.policydetail_btn_top);
		previousButton = (Button) findViewById(R.id.policydetail_btn_previous);
		nextButton = (Button) findViewById(R.id.policydetail_btn_next);
		bottomBackButton = (ImageButton) findViewById(R.id.policydetail_bottom_ibtn_back);
		bottomGoButton = (ImageButton) findViewById(R.id.policydetail_bottom_ibtn_go);
		bottomCollectButton = (ImageButton) findViewById(R.id.policydetail_bottom_ibtn_collect);
		bottomCommentButton = (ImageButton) findViewById(R.id.policydetail_bottom_ibtn_comment);
		bottomMoreButton = (ImageButton) findViewById(R.id.policydetail_bottom_ibtn_more);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		webButton.setOnClickListener(this);
		webView.setPageLoadListener(this);
		topButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		bottomBackButton.setOnClickListener(this);
		bottomGoButton.setOnClickListener(this);
		bottomCollectButton.setOnClickListener(this);
		bottomCommentButton.setOnClickListener(this);
		bottomMoreButton.setOnClickListener(this);
	}

	@Override
	@SuppressLint("JavascriptInterface")
	protected final void initListener() {
		Intent intent = getIntent();
		// The list extra is read under the key "policys".
		policies = intent.getParcelableArrayListExtra("policys");
		position = intent.getIntExtra("position", 0);
		// The current policy is taken by position before the placeholders are removed, and its
		// position is looked up again afterwards.
		policy = (Policy) policies.get(position);
		// Placeholder entries have a negative id and a positive count.
		for(int i = 0; i < policies.size(); i++){
			Policy policy = (Policy) policies.get(i);
			// Removal steps i back, so the next element, which shifts into slot i, is still
			// checked: with [A, P, B], P is removed at i = 1 and B is then examined at i = 1.
			if(policy.getId() < 0 && policy.getCount() > 0){
				//删除占位数据
				policies.remove(i--);
			}
		}
		// The stored position must index the filtered list, since the previous/next buttons and
		// their visibility use it against that list.
		position = policies.indexOf(policy);
		
		WebSettings settings = webView.getSettings();
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(new PageViewClient(this));
		settings.setJavaScriptEnabled(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		// Exposes the interface object to page script under the name "HtmlViewer"; only its
		// methods annotated with @JavascriptInterface are callable from script on newer platform
		// versions.
		webView.addJavascriptInterface(new MyJavaScriptInterface(this), "HtmlViewer");
		loadPolicy();
	}

	/** 页面加载配置  */
	private void loadPolicy() {
		// Cleared for every policy shown, including via previous/next.
		pageLoaded = false;
		ViewPolicyLogs viewLog = new ViewPolicyLogs();
		viewLog.setUserId(application.userInfo.getUid());
		viewLog.setPolicyId(policy.getId());
		// A view is logged only once per policy: the in-memory map is updated first, and the
		// database row is matched on both userId and policyId.
		if(!application.isPolicyViewed(viewLog)){
			application.viewPolicyLogsMap.put(viewLog.getPolicyId(), viewLog);
			try {
				// A database failure is only printed; the in-memory log entry stays, so the policy
				// still counts as viewed.
				dbManager.saveOrUpdate(viewLog, "userId = ? and policyId = ?", new String[]{viewLog.getUserId(),viewLog.getPolicyId() + ""});
			} catch (DataException e) {
				e.printStackTrace();
			}
		}
		// Types other than 1 to 4 leave the title text unchanged from the previous policy.
		switch(policy.getType()){
			case 1:
				titleView.setText("项目资金类");
				break;
			case 2:
				titleView.setText("政策公文类");
				break;
			case 3:
				titleView.setText("工作动态类");
				break;
			case 4:
				titleView.setText("招标采购类");
				break;
		}
		if(policy.isCollect()){
			bottomCollectButton.setImageResource(R.drawable.web_bottom_favorite_down);
		}else{
			bottomCollectButton.setImageResource(R.drawable.web_bottom_favorite_default);
		}
		String url = policy.getUrl();
		if(StringUtils.isEmpty(url)){
			pageProgress.setVisibility(View.GONE);
			Toast.makeText(this, "网页地址错误", Toast.LENGTH_SHORT).show();
		}else{
			// The extension comes from the last path segment after URL decoding, for example
			// "a%20b.PDF" becomes "a b.PDF" and gives "PDF"; a name with no dot yields the whole
			// name as its type.
			String name = url.substring(url.lastIndexOf("/") + 1);
			name = URLDecoder.decode(name);
			String type = name.split("\\.")[name.split("\\.").length - 1];
			boolean flag = type.equals("docx") | type.equals("DOCX") | type.equals("doc") | type.equals("DOC") | type.equals("pdf")
					| type.equals("PDF") | type.equals("txt") | type.equals("TXT")| type.equals("rar") | type.equals("RAR") 
					| type.equals("zip") | type.equals("ZIP") | type.equals("XLS");
			// Together with flag this covers doc, docx, pdf, txt, rar and zip in both cases, plus
			// xls and XLS; any other extension loads in the web view.
			if(type.equals("xls") | flag){
				pageProgress.setVisibility(View.GONE);
				webButton.setVisibility(View.GONE);
				// Any exception while building or showing the dialog is swallowed, leaving the
				// screen without content.
				try{
					String src = Uri.decode(url);
					if(src.split("&src=").length > 1){
						src = Uri.decode(url).split("&src=")[1];
						src = "http://" + src;
					}else{
						//原码，直接尝试解析
						src = url;
					}
					DocumentDialog dialog = new DocumentDialog(this, src);
					dialog.show();
				}catch (Exception e) {
				}
			}else{
				webButton.setVisibility(View.VISIBLE);
				String mUrl = policy.getUrl();
				// The loading dialog is shown before the page task starts, and the same URL is
				// passed both to its constructor and to execute.
				showLoadingDialog();
				new PageLoadTask(this, mUrl).execute(mUrl);
			}
		}
	}

	/** 隐藏导航按钮  */
	private void hideNavButtons() {
		topButton.setVisibility(View.GONE);
		previousButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
	}

	@Override
	public final void onLoadStarted() {
		// Navigation buttons stay hidden while a page loads and reappear in onLoadFinished.
		hideNavButtons();
	}

	@Override
	public final void onLoadFinished() {
		//网页加载完毕显示上一篇下一篇按钮
		topButton.setVisibility(View.VISIBLE);
		// With 3 policies, position 0 shows only next, position 2 only previous, and position 1
		// both; a single policy shows neither.
		if(policies.size() == 1){
			previousButton.setVisibility(View.GONE);
			nextButton.setVisibility(View.GONE);
		}else{
			if(position == 0){
				previousButton.setVisibility(View.GONE);
				nextButton.setVisibility(View.VISIBLE);
			}else if(position == policies.size() - 1){
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.GONE);
			}else{
				previousButton.setVisibility(View.VISIBLE);
				nextButton.setVisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * 将更改后收藏状态的政策ID传给上一页面
	 */
	private void finishWithResult(){
		// Nothing is returned when no collect state changed overall.
		if(CollectionUtils.isEmpty(collectedIds)){
			finishActivity();
		}else{
			Intent intent = new Intent();
			// Sent as an Object array of id strings.
			intent.putExtra("changeCollect", collectedIds.toArray());
			setResult(RESULT_OK, intent);
			finishActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
			//返回
		case R.id.policydetail_ibtn_back:
			finishWithResult();
			break;
			
			//网页浏览
		case R.id.policydetail_ibtn_web:
			BrowserUtils.openUrl(this, policy.getUrl());
			break;
			
			//回到页面顶部
		case R.id.policydetail_btn_top:
			hideNavButtons();
			webView.scrollTo(0, 0);
			break;
			
			//查看上一条政策
		case R.id.policydetail_btn_previous:
			hideNavButtons();
			// Moving to another policy resets the history counters and disables both web history
			// buttons before loading.
			bottomBackButton.setImageResource(R.drawable.web_bottom_back_default);
			bottomBackButton.setEnabled(false);
			bottomGoButton.setImageResource(R.drawable.web_bottom_go_default);
			bottomGoButton.setEnabled(false);
			forwardDepth = 0;
			historyPosition = 0;
			// Staying in range depends on onLoadFinished hiding previous at position 0 and next at
			// the last position.
			position -= 1;
			policy = (Policy) policies.get(position);
			loadPolicy();
			break;
			
			//查看下一条政策
		case R.id.policydetail_btn_next:
			hideNavButtons();
			bottomBackButton.setImageResource(R.drawable.web_bottom_back_default);
			bottomBackButton.setEnabled(false);
			bottomGoButton.setImageResource(R.drawable.web_bottom_go_default);
			bottomGoButton.setEnabled(false);
			forwardDepth = 0;
			historyPosition = 0;
			position += 1;
			policy = (Policy) policies.get(position);
			loadPolicy();
			break;
		
			//底部栏上一页面
		case R.id.policydetail_bottom_ibtn_back:
			// Back and forward are ignored while the page progress bar is showing.
			if(pageProgress.isShown()){
				return;
			}
			// For example, with historyPosition 1, back goes to 0, enables forward and disables
			// back.
			if(historyPosition > 0){
				historyPosition -= 1;
				webView.goBack();
				bottomGoButton.setImageResource(R.drawable.web_bottom_go_down);
				bottomGoButton.setEnabled(true);
				if(historyPosition == 0){
					bottomBackButton.setImageResource(R.drawable.web_bottom_back_default);
					bottomBackButton.setEnabled(false);
				}else{
					bottomBackButton.setImageResource(R.drawable.web_bottom_back_down);
					bottomBackButton.setEnabled(true);
				}
			}
			break;
			
			//底部栏下一页面
		case R.id.policydetail_bottom_ibtn_go:
			if(pageProgress.isShown()){
				return;
			}
			// Incremented before the check. For example, position 1 with depth 2 moves forward to
			// 2, and since 2 equals the depth, forward is disabled.
			historyPosition += 1;
			if(historyPosition <= forwardDepth){
				webView.goForward();
				bottomBackButton.setImageResource(R.drawable.web_bottom_back_down);
				bottomBackButton.setEnabled(true);
				if(historyPosition == forwardDepth){
					bottomGoButton.setImageResource(R.drawable.web_bottom_go_default);
					bottomGoButton.setEnabled(false);
				}else{
					bottomGoButton.setImageResource(R.drawable.web_bottom_go_down);
					bottomGoButton.setEnabled(true);
				}
			}else{
				bottomGoButton.setImageResource(R.drawable.web_bottom_go_default);
				bottomGoButton.setEnabled(false);
			}
			break;
			
			//底部栏收藏操作
		case R.id.policydetail_bottom_ibtn_collect:
			// Type 1 policies cannot be collected by users whose role is 0; the state is left
			// unchanged.
			if(policy.getType() == 1 && application.userInfo.getRole() == 0){
				//非会员无法收藏此类政策
				Toast.makeText(this, "非会员无法收藏此类政策", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean currCollect = !policy.isCollect();
			policy.setCollect(currCollect);
			String id = String.valueOf(policy.getId());
			// An id is kept only while its state differs an odd number of times; collecting and
			// then uncollecting the same policy removes it again, so nothing is returned for it.
			if(collectedIds.contains(id)){
				collectedIds.remove(id);
			}else{
				collectedIds.add(id);
			}
			if(currCollect){
				bottomCollectButton.setImageResource(R.drawable.web_bottom_favorite_down);
				// An earlier collect task is cancelled only when it was for this same policy;
				// earlier uncollect tasks are cancelled before a new one starts.
				if(collectTask != null && !collectTask.isCancelled() && collectPolicy == policy){
					collectTask.cancel(true);
				}
				collectPolicy = policy;
				collectTask = new CollectTask(this, policy.getId());
				collectTask.execute();
			}else{
				bottomCollectButton.setImageResource(R.drawable.web_bottom_favorite_default);
				if(uncollectTask != null && !uncollectTask.isCancelled()){
					uncollectTask.cancel(true);
				}
				uncollectTask = new UncollectTask(this, policy.getId());
				uncollectTask.execute();
			}
			break;
			
			//底部栏评论操作
		case R.id.policydetail_bottom_ibtn_comment:
			// These extra keys match the ones PolicyCommentActivity reads in its initListener.
			Intent intent = new Intent(this, PolicyCommentActivity.class);
			intent.putExtra("policyId", policy.getId());
			intent.putExtra("title", policy.getTitle());
			intent.putExtra("from", policy.getAgencyName());
			intent.putExtra("date", policy.getDate());
			intent.putExtra("commentCount", policy.getCommentCount());
			startActivity(intent);
			break;
			
			//底部栏更多操作
		case R.id.policydetail_bottom_ibtn_more:
			// The same button opens the share dialog or, if it is showing, dismisses it; each open
			// builds a new dialog for the current policy.
			if(shareDialog != null && shareDialog.isShowing()){
				shareDialog.dismiss();
			}else{
				shareDialog = new ShareDialog(this, this, screenWidth);
				shareDialog.setUrl(policy.getUrl());
				shareDialog.setTitle(policy.getTitle());
				shareDialog.show(rootLayout);
			}
			break;
		}
	}


	/**
	 * 自定义JavaScript 接口类，用来接受从html传递的数据
	 */
	public static class MyJavaScriptInterface {

		/**
		 * Used to reach the activity's webView from script callbacks.
		 */
		final PolicyDetailActivity activity;

		public MyJavaScriptInterface(PolicyDetailActivity activity){
			this.activity = activity;
		}
		
		@JavascriptInterface
		public void onGetBody(String body){
			// Script calls arrive off the UI thread, so the work is posted to the web view; it is
			// posted only when the body is empty.
			if (TextUtils.isEmpty(body)) {
				activity.webView.post(new BodyReadRunnable(this));
			} 
		}
		
	}
}
