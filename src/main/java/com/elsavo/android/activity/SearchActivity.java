/*
 * Lets the user search policies by a typed, spoken or tapped keyword and pages the results into a
 * list. Until a search runs, a KeywordsFlow panel of fixed hot keywords is shown; flinging it
 * replays the panel with an animation type, and tapping a keyword searches for it. startSearch
 * resets the shared policies list and adapter, adds a loading footer and queues InitialSearchTask.
 * onScroll then queues NextPageTask for later pages, with pageIndex, hasMore, loading, keepPage
 * and searchTask keeping page loads to one at a time. The keyword, level and category used here
 * are forwarded when a policy is opened.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.PolicyListAdapter2;
import com.elsavo.android.adapter.SpeechResultAdapter;
import com.elsavo.android.activity.policy.OnePolicyActivity;
import com.elsavo.android.dialog.SpeechDialog;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.entity.PolicyCount;
import com.elsavo.android.popup.FilterPopupWindow;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.view.KeywordsFlow;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnTouchListener, View.OnKeyListener, AbsListView.OnScrollListener, GestureDetector.OnGestureListener{
	ListView resultList;
	LinearLayout countLayout;
	TextView countText;
	LinearLayout noDataLayout;
	
	private ImageButton backButton;
	private ImageButton filterButton;
	EditText searchInput;
	private ImageButton voiceButton;
	private ImageButton searchButton;
	
	private KeywordsFlow keywordsFlow;
	private GestureDetector gestureDetector;
	/**
	 * showKeywordPanel adds exactly the first ten entries, so this array must keep at least ten.
	 */
	private String[] hotKeywords = {"青岛","软件","北京","科技","申报","政府","企业","奖励","资金","财政部"};
	
	/**
	 * True while the input is empty; the right-hand button then starts speech recognition instead
	 * of clearing the text.
	 */
	private boolean voiceMode = true;
	String keyword;
	private FilterPopupWindow filterPopup;
	/**
	 * Filter values start at -1; they are passed into the filter popup and forwarded by
	 * openPolicy.
	 */
	int level = -1;
	int category = -1;
	
	/**
	 * Paging state shared with the search tasks. pageIndex is advanced in onScroll, keepPage makes
	 * the next load repeat the current page once, and hasMore or loading stop further loads.
	 */
	int pageIndex = 1;
	boolean hasMore = true;
	boolean loading = false;
	NextPageTask searchTask;
	boolean keepPage = false;
	
	PolicyCount policyCount = new PolicyCount();
	/**
	 * Backs the adapter; startSearch clears this list and policyMap in place rather than replacing
	 * them.
	 */
	ArrayList policies = new ArrayList();
	Map policyMap = new HashMap();
	View loadingFooter;
	PolicyListAdapter2 adapter;
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event){
		// Only the first ENTER press starts a search; key-up and auto-repeat events are ignored.
		// Returning false lets the EditText still handle the key.
		if(keyCode ==KeyEvent.KEYCODE_ENTER && event.getAction()==KeyEvent.ACTION_DOWN && event.getRepeatCount()==0){
			keyword = searchInput.getText().toString().trim();
			if(StringUtils.isEmpty(keyword)){
				Toast.makeText(this, "请输入政策标题或关键词", Toast.LENGTH_SHORT).show();
			}
			else{
				startSearch();
			}
		}
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Feeds the keyword panel's touches to the detector, which calls back onDown and onFling
		// below.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// Horizontal swipes are tested first, so a diagonal fling with dx 120 and dy -300 picks
		// animation 2. Beyond 100 pixels, right or down gives 2 and left or up gives 1; shorter
		// flings are not consumed.
		if(e2.getX()-e1.getX()>100){
			showKeywordPanel(2);
            return true;
		}
		else if(e2.getX()-e1.getX()<-100){
			showKeywordPanel(1);
            return true;
		}
		else if(e2.getY()-e1.getY()<-100){
			showKeywordPanel(1);
            return true;
		}
		else if(e2.getY()-e1.getY()>100){
			showKeywordPanel(2);
            return true;
		}
		else return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,float arg3) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		// Must return true; otherwise the down event counts as unhandled, the view stops receiving
		// the gesture, and onFling never fires.
		return true;
	}
	
	private void showKeywordPanel(int animType){
		// Hides every result view and rebuilds the keywords before animating them in, so a panel
		// reopened by back or by clearing the input starts fresh.
		keywordsFlow.setVisibility(View.VISIBLE);
		countLayout.setVisibility(View.GONE);
		resultList.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		keywordsFlow.clearKeywords();
		
		KeywordsFlow flow = keywordsFlow;
		String[] array = hotKeywords;
		int as = 10;
		int al = 0;
		for(al=0; al< as; al++){
			flow.addKeyword(array[al]);
		}
		flow.showKeywords(animType);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		adapter.notifyScrollStateChanged();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// load the next page once the last item becomes visible
		if ((firstVisibleItem + visibleItemCount) == totalItemCount && totalItemCount > 0
				&& (searchTask == null || searchTask.isCancelled() || searchTask.getStatus() != AsyncTask.Status.RUNNING)
				&& hasMore == true && !CollectionUtils.isEmpty(policies) && !loading) {
			// Advances to the next page unless keepPage asks to retry the current one; the flag is
			// consumed here either way. Example: after page 1 with keepPage false, page 2 is
			// requested.
			if (!keepPage) { pageIndex++; }
			keepPage = false;
			// Stored so the check above can tell whether a load is still running.
			searchTask = new NextPageTask(this, (byte) 0);
			addTask(searchTask);
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// The adapter exists only after the first search; once it does, the rows are redrawn on
		// every return to the screen.
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 0 is the speech recognizer launched from onClick. Non-empty results are
		// offered in a dialog, an empty list shows a toast, and a null intent is ignored.
		case 0:
			if (data != null) {
				ArrayList result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if(!CollectionUtils.isEmpty(result)){
					SpeechDialog dialog = new SpeechDialog(this);
					dialog.setTitle("语音识别");
					dialog.setAdapter(new SpeechResultAdapter(application, this, result));
					dialog.setListener(new SpeechCancelListener(this));
					dialog.show();
				}else{
					Toast.makeText(this, "未获取到语音词汇", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text turns the voice button into a clear button. Emptied text, including text
		// cleared by that button, returns to the keyword panel and voice mode.
		if(s.length()>0){
			voiceMode = false;
			voiceButton.setImageResource(R.drawable.policy_filter_delete);
		}
		else{
			showKeywordPanel(1);
			voiceMode = true;
			voiceButton.setImageResource(R.drawable.policy_filter_voice);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_ibtn_back:
			finishActivity();
			break;
		case R.id.search_ibtn_filter:
			// The filter button toggles the popup. A new popup, seeded with the current level and
			// category, is built only when a keyword is present.
			if(filterPopup!=null && filterPopup.isShowing()){
				filterPopup.dismiss();
			}
			else{
				keyword = searchInput.getText().toString().trim();
				if(StringUtils.isEmpty(keyword)){
					Toast.makeText(this, "请输入政策标题或关键词", Toast.LENGTH_SHORT).show();
					return;
				}
				filterPopup = new FilterPopupWindow(this, screenWidth);
				filterPopup.setLevel(level);
				filterPopup.setCategory(category);
				filterPopup.setOnFilterSelectListener(new FilterSelectListener(this));
				filterPopup.showAsDropDown(filterButton);
			}
			break;
		case R.id.search_ibtn_voice:
			if(voiceMode){
				// The catch covers devices where no activity handles the recognition intent, which
				// makes startActivityForResult throw.
				try{
					Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
					startActivityForResult(intent, 0);
				}catch(Exception e){
					Toast.makeText(this, "找不到语音设备", Toast.LENGTH_SHORT).show();
				}
			}
			else{
				// Clearing the text fires onTextChanged with empty text, which reopens the keyword
				// panel and restores voice mode.
				searchInput.setText(null);
			}
			break;
		case R.id.search_ibtn_search:
			keyword = searchInput.getText().toString().trim();
			if(StringUtils.isEmpty(keyword)){
				Toast.makeText(this, "请输入政策标题或关键词", Toast.LENGTH_SHORT).show();
			}
			else{
				startSearch();
			}
			break;
		default:
			// a keyword from the keyword panel was tapped
			if(v instanceof TextView){
				keyword = ((TextView) v).getText().toString().trim();
				// Filling the input also turns the voice button into a clear button through
				// onTextChanged.
				searchInput.setText(keyword);
				startSearch();
			}
			break;
		}
	}
	
	public void onBackPressed(){
		// While only the keyword panel is visible, back leaves the screen; from the results or the
		// no-data view it returns to the panel.
		if(!resultList.isShown() && !noDataLayout.isShown()){
			finishActivity();
		}
		else{
			showKeywordPanel(1);
		}
	}
	
	void startSearch(){
		keywordsFlow.setVisibility(View.GONE);
		countLayout.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		// Clears the collections the adapter reads, so earlier results and their map entries do
		// not mix with the new search.
		policies.clear();
		policyMap.clear();
		// Removing any footer first means repeated searches never stack a second loading footer.
		// The footer is added before setAdapter because older ListView versions only accept
		// footers added before an adapter is set.
		if(resultList.getFooterViewsCount()>0){
			resultList.removeFooterView(loadingFooter);
		}
		resultList.addFooterView(loadingFooter);
		// A new adapter over the same policies list is set for each search, which also resets the
		// list's scroll position.
		adapter = new PolicyListAdapter2(application, this, policies);
		resultList.setAdapter(adapter);
		addTask(new InitialSearchTask(this, (byte) 0));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initView must run first, because initData registers listeners on the views it finds;
		// initListener then builds the gesture detector and shows the keyword panel.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		backButton = (ImageButton) findViewById(R.id.search_ibtn_back);
		filterButton = (ImageButton) findViewById(R.id.search_ibtn_filter);
		searchInput = (EditText) findViewById(R.id.search_et_enter);
		voiceButton = (ImageButton) findViewById(R.id.search_ibtn_voice);
		searchButton = (ImageButton) findViewById(R.id.search_ibtn_search);
		countLayout = (LinearLayout) findViewById(R.id.search_layout_count);
		countText = (TextView) findViewById(R.id.search_tv_count);
		resultList = (ListView) findViewById(R.id.search_lv_display);
		keywordsFlow = (KeywordsFlow) findViewById(R.id.search_kf_keywords);
		noDataLayout = (LinearLayout) findViewById(R.id.search_layout_nodata);
		// Inflated once and reused as the list footer across searches.
		loadingFooter = layoutInflater.inflate(R.layout.include_loading, null);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		searchInput.addTextChangedListener(this);
		searchInput.setOnKeyListener(this);
		keywordsFlow.setOnTouchListener(this);
		// Keyword taps arrive in onClick's default branch.
		keywordsFlow.setOnKeywordClickListener(this);
		resultList.setOnScrollListener(this);
	}
	
	@Override
	protected void initListener() {
		gestureDetector = new GestureDetector(this, this);
		showKeywordPanel(1);
	}
	
	/**
	 * Opens the detail screen in search mode, passing the policy's counts and date along with the
	 * current keyword, level and category; bookType and bookId are sent as -1.
	 */
	public final void openPolicy(Policy policy){
		Intent intent = new Intent(this,OnePolicyActivity.class);
		intent.putExtra("todayCount", policy.getCount());
		intent.putExtra("totalCount", policy.getTotalCount());
		intent.putExtra("bookType", -1);
		intent.putExtra("bookId", -1);
		intent.putExtra("level", level);
		intent.putExtra("date", policy.getDate());
		intent.putExtra("isSearch", true);
		intent.putExtra("keyword", keyword);
		intent.putExtra("category", category);
		startActivity(intent);
	}
}
