/*
 * Shows a paged list of policies drawn either from the level books (bookType 1) or from the
 * keyword books (bookType 2), narrowed by a type and optionally by one bookId, under a header of
 * new and cumulative counts. initListener reads the launch extras, logs the first view of a type,
 * settles bookType, fills the header, and then either starts the first PolicyLoadTask or shows a
 * no-book panel. onScroll starts later loads when the last row comes into view, reading the shared
 * paging fields page, hasMore, loading and skipPageIncrement. Results from the collect and filter
 * screens come back on request code 0 and toggle the collect flag on matching rows.
 */
package com.elsavo.android.activity.policy;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.adapter.PolicyAdapter;
import com.elsavo.android.activity.book.BookActivity;
import com.elsavo.android.dialog.BookPickerDialog;
import com.elsavo.android.db.DataException;
import com.elsavo.android.entity.KeywordBook;
import com.elsavo.android.entity.LevelBook;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.entity.PolicyCount;
import com.elsavo.android.entity.ViewTypeLogs;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 政策列表页面
 */
public class PolicyActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private NotificationManager notificationManager;
	private BookDataReceiver bookReceiver;

	private ImageButton backButton;
	private TextView titleView;
	private ImageButton typeButton;
	
	LinearLayout countLayout;
	private TextView allCountView;
	private TextView currentCountView;
	
	ListView listView;
	View loadingView;

	LinearLayout noBookLayout;
	private Button noBookButton;
	private TextView noBookText;
	
	private ImageButton homeButton;
	private ImageButton collectButton;
	private ImageButton filterButton;
	
	/**
	 * 1 selects level books and 2 selects keyword books; initListener replaces this with the
	 * launch extra, whose default 0 is then resolved back to 1 or 2.
	 */
	int bookType = 1;
	/**
	 * -1 means no single book is chosen, which hides the per-book count line and makes the book
	 * picker open on -1 or -2.
	 */
	int bookId = -1;
	String bookName = null;
	int level = -1;
	int type = -1;

	int page = 1;
	boolean hasBooks = false;
	boolean hasMore = true;
	boolean loading = false;
	/**
	 * When true, the next scroll-triggered load keeps the current page number instead of advancing
	 * it; onScroll clears the flag after one use.
	 */
	boolean skipPageIncrement = false;
	
	/**
	 * Sums over all books of one kind, before deduplication, filled by countLevelBooks and
	 * countKeywordBooks; bookCounts instead holds the chosen book's counts taken from the launch
	 * extras.
	 */
	private PolicyCount levelCounts = new PolicyCount();
	private PolicyCount keywordCounts = new PolicyCount();
	PolicyCount bookCounts = new PolicyCount();
	
	ArrayList policies = new ArrayList();
	PolicyAdapter adapter;
	Map policyMap = new HashMap();

	PolicyLoadTask loadTask;

	/**
	 * 刷新页面计数头部信息
	 */
	final void refreshCountHeader() {
		// Both branches compare the application's deduplicated counts (oc old, nc new) with the
		// summed per-book counts; when books overlap, the sum is larger and the header shows both
		// figures. Example: two level books, each with 3 old and 2 new, give total 10 and today 4;
		// if the application counts are oc 4 and nc 3, then 7 < 10, so the text reads 新增(去重后)3,
		// 累计去重前10, 去重后7, and the marker appears because 3 < 4.
		int oc, nc;
		switch (bookType) {
		case 1:
			// An empty or null name falls back to a default title, and the field keeps that title
			// from then on.
			bookName = StringUtils.isEmpty(bookName) ? "最新层级政策" : bookName;
			titleView.setText(bookName);

			allCountView.setVisibility(View.VISIBLE);
			oc = application.levelPolicyCount.getOldCount(type);
			nc = application.levelPolicyCount.getNewCount(type);
			if (oc + nc < levelCounts.getTotal()) {
				allCountView
						.setText(Html
								.fromHtml("层级:新增"
										+ (nc < levelCounts.getToday() ? "(去重后)"
												: "")
										+ "<font color=\"#A41303\">"
										+ nc
										+ "</font>条,"
										+ "累计去重前<font color=\"#A41303\">"
										+ levelCounts.getTotal()
										+ "</font>条,去重后<font color=\"#A41303\">"
										+ (oc + nc)
										+ "</font>条"));
			} else {
				allCountView
						.setText(Html
								.fromHtml("层级:新增<font color=\"#A41303\">"
										+ nc
										+ "</font>条,"
										+ "累计<font color=\"#A41303\">"
										+ (oc + nc)
										+ "</font>条"));
			}

			if (bookId == -1) {
				currentCountView.setVisibility(View.GONE);
			} else {
				currentCountView.setVisibility(View.VISIBLE);
				currentCountView
						.setText(Html
								.fromHtml("本条:新增<font color=\"#A41303\">"
										+ bookCounts.getToday()
										+ "</font>条,累计<font color=\"#A41303\">"
										+ bookCounts.getTotal() + "</font>条"));
			}
			break;
		case 2:
			bookName = StringUtils.isEmpty(bookName) ? "最新关键词政策" : bookName;
			titleView.setText(bookName);
			
			allCountView.setVisibility(View.VISIBLE);
			oc = application.keywordPolicyCount.getOldCount(type);
			nc = application.keywordPolicyCount.getNewCount(type);
			if (oc + nc < keywordCounts.getTotal()) {
				allCountView
						.setText(Html
								.fromHtml("关键词:新增"
										+ (nc < keywordCounts.getToday() ? "(去重后)"
												: "")
										+ "<font color=\"#A41303\">"
										+ nc
										+ "</font>条,"
										+ "累计去重前<font color=\"#A41303\">"
										+ keywordCounts.getTotal()
										+ "</font>条,去重后<font color=\"#A41303\">"
										+ (oc + nc)
										+ "</font>条"));
			} else {
				allCountView
						.setText(Html
								.fromHtml("关键词:新增<font color=\"#A41303\">"
										+ nc
										+ "</font>条,"
										+ "累计<font color=\"#A41303\">"
										+ (oc + nc)
										+ "</font>条"));
			}

			if (bookId == -1) {
				currentCountView.setVisibility(View.GONE);
			} else {
				currentCountView.setVisibility(View.VISIBLE);
				currentCountView
						.setText(Html
								.fromHtml("本条:新增<font color=\"#A41303\">"
										+ bookCounts.getToday()
										+ "</font>条,累计<font color=\"#A41303\">"
										+ bookCounts.getTotal() + "</font>条"));
			}
			break;
		// Any other bookType leaves the title and the counts unchanged.
		default:
			break;
		}
	}

	/**
	 * 刷新列表
	 */
	final void resetList() {
		// Both collections are emptied together, so the new adapter starts from an empty list.
		policies.clear();
		policyMap.clear();
		
		// The count check assumes any footer is loadingView; removing it and adding it again keeps
		// exactly one loading footer, and it is added before setAdapter, as older ListView
		// versions require.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(loadingView);
		}
		listView.addFooterView(loadingView);
		adapter = new PolicyAdapter(application, PolicyActivity.this, policies);
		listView.setAdapter(adapter);
	}

	/**
	 * 判断当前列表对应书籍是否存在
	 * 	存在则显示列表
	 */
	final boolean hasBooks() {
		// True when books of either kind exist, whatever bookType is, so a keyword list with no
		// keyword books is still shown when level books exist.
		boolean exist = false;
		if (application.levelBooks.size() > 0
				|| application.keywordBooks.size() > 0) {
			exist = true;
		}
		return exist;
	}

	/**
	 * 统计最新层级书籍政策统计
	 */
	private void countLevelBooks() {
		int today = 0, total = 0;
		// today adds each book's new count for the current type and total adds its old plus new
		// count, so a policy held by two books is counted twice.
		for (int i = 0; i < application.levelBooks.size(); i++) {
			LevelBook levelBook = application.levelBooks.get(i);
			today = today + levelBook.getNewCount(type);
			total = total
					+ (levelBook.getOldCount(type) + levelBook
							.getNewCount(type));
		}
		levelCounts.setToday(today);
		levelCounts.setTotal(total);
	}
	
	/**
	 * 统计最新关键词书籍政策统计
	 */
	private void countKeywordBooks() {
		int today = 0, total = 0;
		for (int i = 0; i < application.keywordBooks.size(); i++) {
			KeywordBook keywordBook = (KeywordBook) application.keywordBooks.get(i);
			today = today + keywordBook.getNewCount(type);
			total = total
					+ (keywordBook.getOldCount(type) + keywordBook
							.getNewCount(type));
		}
		keywordCounts.setToday(today);
		keywordCounts.setTotal(total);
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.policy_ibtn_back);
		titleView = (TextView) findViewById(R.id.policy_tv_title);
		typeButton = (ImageButton) findViewById(R.id.policy_ibtn_type);
		
		countLayout = (LinearLayout) findViewById(R.id.policy_layout_count);
		allCountView = (TextView) findViewById(R.id.policy_mtv_allcount);
		currentCountView = (TextView) findViewById(R.id.policy_mtv_currentcount);
		
		listView = (ListView) findViewById(R.id.policy_lv_display);
		
		noBookLayout = (LinearLayout) findViewById(R.id.policy_layout_nobook);
		noBookButton = (Button) findViewById(R.id.policy_btn_nobook);
		noBookText = (TextView) findViewById(R.id.policy_tv_nobook);
		
		homeButton = (ImageButton) findViewById(R.id.policy_bottom_ibtn_home);
		collectButton = (ImageButton) findViewById(R.id.policy_bottom_ibtn_collect);
		filterButton = (ImageButton) findViewById(R.id.policy_bottom_ibtn_filter);
		
		// Inflated with no parent so resetList can attach and detach it as a list footer.
		loadingView = layoutInflater.inflate(R.layout.include_loading, null);
	}

	/**
	 * 跳转至政策详情页
	 */
	public final void openPolicy(Policy policy) {
		// The detail screen gets the list's current filter together with the policy's date and
		// counts; no policy id is passed.
		final Intent intent = new Intent(PolicyActivity.this,
				OnePolicyActivity.class);
		intent.putExtra("todayCount", policy.getCount());
		intent.putExtra("totalCount", policy.getTotalCount());
		intent.putExtra("bookType", bookType);
		intent.putExtra("bookId", bookId);
		intent.putExtra("level", level);
		intent.putExtra("type", type);
		intent.putExtra("date", policy.getDate());
		PolicyActivity.this.startActivity(intent);
	}

	@Override
	protected final void initData() {
		// Registers this activity as the click handler for every button and for the title, which
		// opens the book picker just as typeButton does.
		backButton.setOnClickListener(PolicyActivity.this);
		titleView.setOnClickListener(PolicyActivity.this);
		typeButton.setOnClickListener(PolicyActivity.this);

		noBookButton.setOnClickListener(PolicyActivity.this);
		noBookText.setOnClickListener(PolicyActivity.this);

		homeButton.setOnClickListener(PolicyActivity.this);
		collectButton.setOnClickListener(PolicyActivity.this);
		filterButton.setOnClickListener(PolicyActivity.this);

		listView.setOnScrollListener(PolicyActivity.this);
	}

	@Override
	protected final void initListener() {
		Intent intent = PolicyActivity.this.getIntent();
		// A missing bookType arrives as 0 and is resolved below; missing book counts default to 0,
		// so the per-book line then shows zeros.
		bookType = intent.getIntExtra("bookType", 0);
		bookId = intent.getIntExtra("bookId", -1);
		bookName = intent.getStringExtra("bookName");
		level = intent.getIntExtra("level", -1);
		type = intent.getIntExtra("type", -1);
		bookCounts.setToday(intent.getIntExtra("bookTodayCount", 0));
		bookCounts.setTotal(intent.getIntExtra("bookTotalCount", 0));

		
		// A view log is written only for a type the application map does not yet hold, so each
		// type is logged once while the map keeps it.
		if (!application.viewTypeLogsMap.containsKey(type)) {
			Calendar c = Calendar.getInstance();
			// Calendar.MONTH is zero-based, hence the +1; the parts are not zero-padded, so month
			// 3, day 5 ends in -3-5.
			String date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DAY_OF_MONTH);
			ViewTypeLogs vtl = new ViewTypeLogs();
			vtl.setUserId(application.userInfo.getUid());
			vtl.setType(type);
			vtl.setDate(date);
			// The entry is put in the map before the database insert, so a failed insert is only
			// printed and is not retried while the map holds the type.
			application.viewTypeLogsMap.put(vtl.getType(), vtl);
			try {
				dbManager.insertViewTypeLogs(vtl);
			} catch (DataException e) {
				e.printStackTrace();
			}
		}
		
		// Without a bookType, the kind that has any policies for this type wins, checking level
		// first; if neither kind has any, it falls back to level.
		if (bookType == 0) {
			if (application.levelPolicyCount.getOldCount(type)
					+ application.levelPolicyCount.getNewCount(type) > 0) {
				bookType = 1;
			} else if (application.keywordPolicyCount.getOldCount(type)
					+ application.keywordPolicyCount.getNewCount(type) > 0) {
				bookType = 2;
			} else {
				bookType = 1;
			}
		}

		notificationManager = (NotificationManager) PolicyActivity.this
				.getSystemService(BaseActivity.NOTIFICATION_SERVICE);
		// Cancels the notification posted with id 1.
		notificationManager.cancel(1);
		
		// Both sums must exist before refreshCountHeader compares them with the application
		// counts.
		countLevelBooks();
		countKeywordBooks();
		refreshCountHeader();
		hasBooks = hasBooks();
		if (hasBooks) {
			countLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			noBookLayout.setVisibility(View.GONE);
			
			// The list and the adapter are rebuilt before the first load task is queued, so its
			// results land in a fresh list.
			resetList();
			loadTask = new PolicyLoadTask(this);
			addTask(loadTask);
		} else {
			// Without books no adapter is created, so adapter stays null on this path.
			countLayout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noBookLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int i,j;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				// Each element is read through toString and parsed, so ids may arrive as strings
				// or as numbers; a non-numeric value makes parseInt throw NumberFormatException.
				Object[] changedIds = (Object[]) data.getSerializableExtra("changeCollect");
				Policy p;
				// Every listed id flips the collect flag of the matching row, so an id listed
				// twice leaves that row unchanged.
				for (i=0; i<policies.size(); i++) {
					p = (Policy) policies.get(i);
					for (j=0; j<changedIds.length; j++) {
						int id = Integer.parseInt(changedIds[j].toString());
						if (p.getId() == id) {
							p.setCollect(!p.isCollect());
						}
					}
				}
				adapter.notifyDataSetChanged();
			} 
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.policy_ibtn_back:
			finishActivity();
			break;
		case R.id.policy_ibtn_type:
		case R.id.policy_tv_title:
			int bId;
			// With no chosen book, the picker receives -1 for level lists and -2 for keyword lists
			// instead of bookId.
			if (bookId < 0) {
				bId = (bookType == 1 ? -1 : -2);
			} else {
				bId = bookId;
			}
			new BookPickerDialog(application, this, this, bookType, bId, type, 
					new BookPickerFinishListener(this)).show();
			break;
		case R.id.policy_btn_nobook:
		case R.id.policy_tv_nobook:
			// The book screen opens on the current kind, and this activity finishes, so it is not
			// left behind on the back stack.
			Intent intent = new Intent(PolicyActivity.this, BookActivity.class);
			intent.putExtra("bookType", bookType);
			PolicyActivity.this.startActivity(intent);
			finishActivity();
			break;
		case R.id.policy_bottom_ibtn_home:
			finishActivity();
			break;
		case R.id.policy_bottom_ibtn_collect:
			final Intent cIntent = new Intent(PolicyActivity.this, PolicyCollectActivity.class);
			// Request code 0 routes the changed ids that this screen returns to onActivityResult.
			PolicyActivity.this.startActivityForResult(cIntent, 0);
			break;
		case R.id.policy_bottom_ibtn_filter:
			final Intent fIntent = new Intent(PolicyActivity.this, PolicyFilterActivity.class);
			fIntent.putExtra("bookType", bookType);
			fIntent.putExtra("bookId", bookId);
			fIntent.putExtra("type", type);
			// The filter screen shares request code 0, so any RESULT_OK it returns is also read as
			// a changeCollect list.
			PolicyActivity.this.startActivityForResult(fIntent, 0);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
		initView();
		initData();
		// initListener runs here only when initializing is false. Otherwise a loading dialog is
		// shown and initListener must be triggered elsewhere.
		if (BaseApplication.getInstance().initializing) {
			loadingDialog.show();
		} else {
			initListener();
		}
		// Registered after the possible initListener call; the receiver does not accept broadcasts
		// from other apps, and onDestroy unregisters it.
		final IntentFilter intentFilter = new IntentFilter("com.elsavo.android.activity.bookdatareceiver");
		bookReceiver = new BookDataReceiver(PolicyActivity.this);
		registerReceiver(bookReceiver, intentFilter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bookReceiver != null) {
			unregisterReceiver(bookReceiver);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// adapter is null until resetList has run, which is skipped when there are no books or
		// while the application is still initializing.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the loading footer, so this fires once the footer comes into
		// view.
		if (firstVisibleItem + visibleItemCount == totalItemCount
				&& totalItemCount > 0) {
			// A new task starts only when the earlier one is absent, cancelled or not running.
			if (loadTask == null
					|| (loadTask != null && loadTask.isCancelled())
					|| (loadTask != null && loadTask.getStatus() != AsyncTask.Status.RUNNING)) {
				// An empty list blocks paging, so if the first load returns nothing, scrolling
				// never asks for more. Example: at page 2 with skipPageIncrement true, the next
				// load asks for page 2 again and clears the flag, so the one after that asks for
				// page 3.
				if (hasMore && !CollectionUtils.isEmpty(policies) && !loading) {
					if (!skipPageIncrement) {
						page++;
					}
					skipPageIncrement = false;
					loadTask = new PolicyLoadTask(this);
					addTask(loadTask);
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change rebinds the visible rows.
		adapter.notifyScrollStateChanged();
	}

}
