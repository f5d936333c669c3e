/*
 * Shows a policy's comments: the header (title, source, date, comment count) comes from the
 * launching intent, the comments appear in a paged list, and an input area has an emoticon grid
 * and name/anonymous checkboxes. onCreate runs initView to find the views, then initData to
 * register this activity as every listener, then initListener to read the extras, attach adapters
 * and queue the first load task. Later pages are queued only from onScroll, which reads and
 * updates the shared page, hasMore, noMoreData and lastPageEmpty fields. Publishing queues a task
 * with the trimmed text, the current timestamp and an anonymous flag, then clears the input area.
 */
package com.elsavo.android.activity.policy;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.adapter.EmoticonAdapter;
import com.elsavo.android.adapter.CommentAdapter;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.DateUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.view.EmoticonsEditText;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 政策评论界面
 */
public class PolicyCommentActivity extends BaseActivity implements TextWatcher,View.OnClickListener,View.OnTouchListener,
AbsListView.OnScrollListener,AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener {
	/** 政策ID */
	int policyId;
	/** 标题 **/
	private String title;
	/** 来源名称 **/
	private String agencyName;
	/** 来源视图 **/
	private TextView agencyView;
	/** 日期 **/
	private String publishDate;
	/** 页号 **/
	int page = 1;
	/** 数据加载 **/
	boolean hasMore = true;
	/** 是否加载完毕 **/
	boolean noMoreData = false;
	/** 是否空页 **/
	boolean lastPageEmpty = false;
	/** 评论数 **/
	int commentCount;
	/** 返回按钮 **/
	private ImageButton backButton;
	/** 标题视图 **/
	private TextView titleView;
	private TextView dateView;
	/**
	 * Label shown or hidden together with commentCountView, depending on whether the intent's
	 * comment count is zero.
	 */
	TextView commentView;
	TextView commentCountView;
	/** 评论列表视图 **/
	ListView commentList;
	/** 无数据提示视图 **/
	LinearLayout noDataLayout;
	/** 加载中底部视图 **/
	View loadingView;
	/** 评论列表 **/
	List comments = new ArrayList();
	/**评论List Adapter  */
	CommentAdapter commentAdapter;
	/** 表情List Adapter **/
	private EmoticonAdapter emotionAdapter;
	/** 评论加载任务  */
	private CommentLoadTask commentTask;
	/** 评论发表任务  */
	CommentPublishTask publishTask;
	
	private ImageView emotionButton;
	private LinearLayout checkLayout;
	private CheckBox nameCheck;
	private CheckBox anonymousCheck;
	private EmoticonsEditText inputEdit;
	private Button publishButton;
	/** 表情视图  */
	private GridView emotionGrid;
	
	/** 标记最后一页为空 */
	static boolean markLastPageEmpty(PolicyCommentActivity activity) {
		// Sets the flag so that the next bottom-of-list scroll asks for the same page again
		// instead of advancing; always returns true.
		activity.lastPageEmpty = true;
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policycomment);
		// Order matters: the views must be found before initData registers listeners on them and
		// before initListener fills them.
		initView();
		initData();
		initListener();
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.policycomment_ibtn_back);
		titleView = (TextView) findViewById(R.id.policycomment_tv_title);
		agencyView = (TextView) findViewById(R.id.policycomment_tv_from);
		dateView = (TextView) findViewById(R.id.policycomment_tv_date);
		commentView = (TextView) findViewById(R.id.policycomment_tv_comment);
		commentCountView = (TextView) findViewById(R.id.policycomment_tv_commentcount);
		commentList = (ListView) findViewById(R.id.policycomment_lv_display);
		noDataLayout = (LinearLayout) findViewById(R.id.policycomment_layout_no_data);
		emotionButton = (ImageView) findViewById(R.id.policycomment_iv_emotion);
		checkLayout = (LinearLayout) findViewById(R.id.policycomment_layout_check);
		nameCheck = (CheckBox) findViewById(R.id.policycomment_cb_name);
		anonymousCheck = (CheckBox) findViewById(R.id.policycomment_cb_anonymous);
		inputEdit = (EmoticonsEditText) findViewById(R.id.policycomment_eet_input);
		publishButton = (Button) findViewById(R.id.policycomment_btn_publish);
		emotionGrid = (GridView) findViewById(R.id.emotion_gv_display);
		// Inflated with no parent; initListener attaches it to the list as the loading footer.
		loadingView = layoutInflater.inflate(R.layout.include_loading, null);
	}

	@Override
	protected final void initData() {
		// Only registers listeners; no data is read here.
		backButton.setOnClickListener(this);
		nameCheck.setOnCheckedChangeListener(this);
		anonymousCheck.setOnCheckedChangeListener(this);
		emotionButton.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		inputEdit.setOnTouchListener(this);
		commentList.setOnTouchListener(this);
		commentList.setOnScrollListener(this);
		emotionGrid.setOnItemClickListener(this);
		inputEdit.addTextChangedListener(this);
	}

	@Override
	protected final void initListener() {
		Intent intent = getIntent();
		// Missing extras fall back to -1 for the policy id and 0 for the comment count.
		policyId = intent.getIntExtra("policyId", -1);
		title = intent.getStringExtra("title");
		agencyName = intent.getStringExtra("from");
		publishDate = intent.getStringExtra("date");
		commentCount = intent.getIntExtra("commentCount", 0);
		titleView.setText(title);
		agencyView.setText(agencyName);
		dateView.setText(publishDate);
		// With a count of zero, both the label and the number are hidden rather than showing "0".
		if(commentCount == 0){
			commentView.setVisibility(View.GONE);
			commentCountView.setVisibility(View.GONE);
		}else{
			commentView.setVisibility(View.VISIBLE);
			commentCountView.setVisibility(View.VISIBLE);
			commentCountView.setText(commentCount + "");
		}
		// Removing any existing footer first means the loading view is attached once, and it is
		// added before setAdapter, which older ListView versions require for footers.
		if(commentList.getFooterViewsCount() > 0){
			commentList.removeFooterView(loadingView);
		}
		commentList.addFooterView(loadingView);
		commentAdapter = new CommentAdapter(application, this, comments);
		commentList.setAdapter(commentAdapter);
		emotionAdapter = new EmoticonAdapter(application, this, application.emoticonKeys);
		emotionGrid.setAdapter(emotionAdapter);
		// Queues the first page load; all later loads come from onScroll once the list already
		// holds comments.
		commentTask = new CommentLoadTask(this, (byte) 0);
		addTask(commentTask);
		
	}
	
	/**
	 * 收起表情并结束界面
	 */
	private void toggleEmoticons(){
		// Does one thing per call: if the grid is open it only closes it and restores the face
		// icon, otherwise it finishes the activity.
		if(emotionGrid.isShown()){
			emotionGrid.setVisibility(View.GONE);
			emotionButton.setImageResource(R.drawable.btn_insert_face);
		}else{
			finishActivity();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			//返回
			case R.id.policycomment_ibtn_back:
				toggleEmoticons();
				break;
				
			//切换表情
			case R.id.policycomment_iv_emotion:
				if(emotionGrid.isShown()){
					emotionGrid.setVisibility(View.GONE);
					emotionButton.setImageResource(R.drawable.btn_insert_face);
				}else{
					// Opening the grid first hides the soft keyboard, then swaps the button icon
					// to the keyboard image so a second tap closes the grid again.
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
					emotionGrid.setVisibility(View.VISIBLE);
					emotionButton.setImageResource(R.drawable.btn_insert_keyboard);
				}
				break;
				
			//发表评论
			case R.id.policycomment_btn_publish:
				// Trimmed first, so input made only of whitespace counts as empty and only shows
				// the toast.
				String comment = inputEdit.getText().toString().trim();
				if(StringUtils.isEmpty(comment)){
					Toast.makeText(this, "请输入评论内容", Toast.LENGTH_SHORT).show();
				}else{
					String date = DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss");
					// Only a checked anonymous box sends 1; a checked name box, or neither box,
					// sends 0.
					publishTask = new CommentPublishTask(this, comment, date, 
							anonymousCheck.isChecked() ? 1 : 0);
					addTask(publishTask);
					// Clearing the text fires onTextChanged with an empty sequence, which hides
					// the name/anonymous layout.
					inputEdit.setText(null);
					if(emotionGrid.isShown()){
						emotionGrid.setVisibility(View.GONE);
					}
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
					emotionButton.setImageResource(R.drawable.btn_insert_face);
				}
				break;
		}
	}

	@Override
	public void afterTextChanged(Editable e) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/**
	 * 检测输入框文本的变化
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any text shows the name/anonymous choice; text entered into an empty box resets it to
		// "name"; clearing the text hides it.
		if(s.length() > 0){
			checkLayout.setVisibility(View.VISIBLE);
			// This expression is the length before the change: new length minus inserted plus
			// removed, for example 1 - 1 + 0 = 0 when the first character is typed.
			if(s.length() - count + before == 0){
				nameCheck.setChecked(true);
				anonymousCheck.setChecked(false);
			}
		}else{
			checkLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch on the list closes both the grid and the keyboard; a touch on the input closes
		// only the grid, so the keyboard can open for typing.
		switch(v.getId()){
			//触屏收起输入区域相关组件
			case R.id.policycomment_lv_display:
				if(emotionGrid.isShown()){
					emotionGrid.setVisibility(View.GONE);
				}
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
				emotionButton.setImageResource(R.drawable.btn_insert_face);
				break;
				
			//触屏收起表情
			case R.id.policycomment_eet_input:
				if(emotionGrid.isShown()){
					emotionGrid.setVisibility(View.GONE);
				}
				emotionButton.setImageResource(R.drawable.btn_insert_face);
				break;
		}
		// Returning false leaves the touch unconsumed, so the list still scrolls and the input
		// still places its cursor.
		return false;
	}
	
	/**
	 * 返回键收起表情或退出界面
	 */
	@Override
	public void onBackPressed() {
		toggleEmoticons();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Inserts the emoticon key at the cursor and puts the cursor after it. For example, a
		// cursor at 3 and a 4-character key end with the cursor at 7, since setText would
		// otherwise move it.
		String emoticon = (String) application.emoticonKeys.get(position);
		int index = inputEdit.getSelectionStart();
		String content = inputEdit.getText().insert(index, emoticon).toString();
		inputEdit.setText(content);
		inputEdit.setSelection(index + emoticon.length());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other, but unchecking never re-checks, so both can end up
		// unchecked.
		switch(buttonView.getId()){
			case R.id.policycomment_cb_name:
				if(isChecked){
					anonymousCheck.setChecked(false);
				}
				break;
			case R.id.policycomment_cb_anonymous:
				if(isChecked){
					nameCheck.setChecked(false);
				}
				break;
		}
	}
 
	/**
	 * The bottom is reached when first visible plus visible count equals the total, for example 10
	 * + 5 == 15. The total includes the loading footer, and an empty list is ignored.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 判断滚动到底部  
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {  
        	// 判断当前没有正在运行的加载任务
        	if(commentTask == null || commentTask.isCancelled() || commentTask.getStatus() != AsyncTask.Status.RUNNING){
        		// More pages are requested only after some comments have loaded, so an empty first
        		// page never triggers further loads.
        		if(hasMore && !CollectionUtils.isEmpty(comments) && !noMoreData){
        			// Normally advances, for example page 2 to 3; after an empty page was marked,
        			// page 2 is requested again and the flag is cleared.
        			if(!lastPageEmpty) page++;
        			lastPageEmpty = false;
        			commentTask = new CommentLoadTask(this, (byte) 0);
        			addTask(commentTask);
        		}
        	}
        }
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	
}
