/*
 * Manages a two-page subscription screen: page 0 lists subscriptions built from a department
 * filter, and page 1 lists keyword subscriptions as a two-column grid. Every network call runs
 * inside pBar.show and reports back to the main thread through handler. The handler then chains
 * message codes (7 → 4 → 0/3/5/9) to reload the current list, recompute the counters cached in
 * preferences and render. The filter selections live in parallel key/value array fields.
 * BookTakeDialog fills them, onActivityResult reads them back, and setOkForonClick joins them into
 * the subscribe request.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.BookInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.MyApplication;
import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.dalvotor.cheif.views.HScrollerViewGroup;
import com.dalvotor.cheif.views.HScrollerViewGroup.OnScrollListener;
import com.dalvotor.cheif.views.MyRelativeLayout;
import com.dalvotor.cheif.views.MyScrollView;
import com.dalvotor.cheif.views.ProgressBar;
import com.dalvotor.cheif.views.SlidingVerticalLayout;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the listener for clicks, text changes, focus changes and editor actions on its own
 * views, so onClick dispatches on view id across both pages and the top bar.
 */
public class BookPolicyDemo3 extends Activity implements OnClickListener,TextWatcher, OnFocusChangeListener, OnEditorActionListener {
	/**
	 * Level subscriptions from the last fetch. A background runnable reassigns the whole list, and
	 * message 0 renders it.
	 */
	private List<BookInfo> listGAdd1 = new ArrayList<BookInfo>();
	/**
	 * Keyword subscriptions from the last fetch. A background runnable reassigns the whole list,
	 * and message 5 renders it as a grid.
	 */
	private List<BookInfo> listGAdd2 = new ArrayList<BookInfo>();
	/**
	 * Tab indices match the page order added to vgBookMain in initView: 0 is view1 (level) and 1
	 * is view2 (keyword).
	 */
	private final int TAB_SUBSCRIBE1 = 0;
	private final int TAB_SUBSCRIBE2 = 1;
	/**
	 * Extra key that tells BookTakeDialog which filter level to edit.
	 */
	private final String ACTION = "ACTION";
	/**
	 * These values double as request codes. None of them equals 7, 8 or 9, so their results only
	 * refresh the filter fields and reach the default branch of onActivityResult.
	 */
	private final int ACTION_SORT = 0;
	private final int ACTION_DEPARTMENT = 1;
	private final int ACTION_PROVINCE = 2;
	private final int ACTION_CITY = 4;
	private final int ACTION_AREA = 6;
	/**
	 * The activity itself, assigned in onCreate before initView, because every helper uses it as
	 * the Context.
	 */
	private Context self;
	private HScrollerViewGroup vgBookMain;
	/**
	 * Each Key array holds ids and the matching Value array holds display names at the same index.
	 * The ids are sent to the server, and the names are shown joined with ＋.
	 */
	private String[] requestDataKeySort;
	private String[] requestDataValueSort;
	private String[] requestDataKeyDepart;
	private String[] requestDataValueDepart;
	private String[] requestDataKeyProvince;
	private String[] requestDataValueProvince;
	private String[] requestDataKeyCity;
	private String[] requestDataValueCity;
	private String[] requestDataKeyArea;
	private String[] requestDataValueArea;
	/**
	 * The single chosen province, city and area. The city picker opens only once the province
	 * value is set, and the area picker only once the city value is set.
	 */
	private String requestDataKeyProvince_;
	private String requestDataValueProvince_;
	private String requestDataKeyCity_;
	private String requestDataValueCity_;
	private String requestDataKeyArea_;
	private String requestDataValueArea_;
	/**
	 * Created in initView with the handler. All network work in this class passes through its show
	 * method.
	 */
	private ProgressBar pBar;
	private SlidingVerticalLayout view1Main;
	private MyRelativeLayout mView1Top;
	private MyRelativeLayout mView1Bottom;
	private View view1;
	private View view2;
	private View show2;
	private RelativeLayout RecordTop;
	private RelativeLayout relativeTakeDepart;
	private RelativeLayout relativeTakeProvince;
	private RelativeLayout relativeTakeCity;
	private RelativeLayout relativeTakeArea;
	private RelativeLayout relativeTakeSort;
	private LinearLayout bookListLevel;
	private LinearLayout bookListKeyword;
	private Handler handler;
	private Button btnBack, btnRemind, btnTake,
					btnClear, btnTakeMachine, btnPolicyChange1, btnPolicyChange2;
	private Button btnSearchGo;
	private ImageButton ibtnSearch;
	/**
	 * One-shot flag set in onCreate when from is 1. The first render of either list clears it and
	 * switches that list into edit mode.
	 */
	private boolean isFrom;
	/**
	 * Edit mode for the level list: when true, each row shows its delete icon instead of its
	 * counters.
	 */
	private boolean isChange1;
	/**
	 * Edit mode for the keyword grid: when true, tiles wobble and a tap asks for deletion instead
	 * of opening details.
	 */
	private boolean isChange2;
	
	private String introduceTitle;
	private String bookToday;
	private String bookTotal;
	private String declareHalfYear;
	private String declareMonth;
	
	/**
	 * When true, the next reload fetches both lists and recomputes all counters (messages 3 and
	 * 9). Otherwise it fetches only the current tab's list (messages 0 and 5). A non-empty render
	 * resets it.
	 */
	private boolean isDownloadAllData;
	
	private OnRvcListener onRvcListener1;
	private OnRvcListener onRvcListener2;
	private OnRvcListener onRvcListener3;
	private ScrollView svBook2;
	private TextView tvNothing1;
	private TextView tvTakeDepart;
	private TextView tvTakeProvince;
	private TextView tvTakeProvincePart;
	private TextView tvTakeCity;
	private TextView tvTakeCityPart;
	private TextView tvTakeArea;
	private TextView tvTakeAreaPart;
	private TextView tvTakeSort;
	private TextView tvNothing2;
	private TextView bookCounts1;
	private TextView bookCounts2;
	private TextView polCounts1;
	private TextView polCounts2;
	private TextView todCounts1;
	private TextView todCounts2;
	private MyScrollView show1;
	private MyRelativeLayout mNoBookTake;
	private ImageView btnTakeDirection;
	private Button btnSubscribe1;
	private Button btnSubscribe2;
	private ImageView ivSubscribe1;
	private ImageView ivSubscribe2;
	/**
	 * Passed straight to openOrClose: true opens the sliding filter panel and false closes it.
	 */
	private boolean hide = true;
	private EditText etSearch;

	/**
	 * Holds tab + 1, so tab 0 maps to BOOKER_TYPE_LEVEL and tab 1 to BOOKER_TYPE_KEYWORD. It picks
	 * which request postBook sends and which list a reload fetches.
	 */
	private int bookerType = 1;
	private final int BOOKER_TYPE_LEVEL = 1;
	private final int BOOKER_TYPE_KEYWORD = 2;
	private final int CLEAR = 1;
	private final int SPEAK = 0;
	private final int FILTER_VOICE = 7;
	private final int FILTER_EDIT = 8;
	private final int VOICE_RECOGNITION_REQUEST_CODE = 9;
	/**
	 * SPEAK or CLEAR, kept in step with the search box by onTextChanged. It decides what the
	 * button beside the box does.
	 */
	private int action;
	/**
	 * Last selected tab. setTopTab ignores requests for this tab, so the initial setTopTab(0, ...)
	 * in onCreate does nothing.
	 */
	private int overallTab = 0;
	String token;
	String imei;
	/**
	 * Launch mode read from the "from" extra. Mode 2 takes credentials from the intent and zeroes
	 * the cached counters, and mode 1 opens a list directly in edit mode.
	 */
	private int from;
	/**
	 * One Intent reused by setIntentForOnClick. Every call overwrites all the filter extras before
	 * starting the dialog.
	 */
	private Intent intent = new Intent();
	private int policyId;



	public BookPolicyDemo3() {
		super();

		// Handler() binds to the looper of the thread running the constructor, which is the main
		// thread for an activity, so every case below may touch views. Background runnables post
		// here with the codes described at each case.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String result;
				JSONObject jsonObject = null;
				JSONObject tempJson;
				String title = "";
				switch (msg.what) {
				// Renders the level list from listGAdd1 using the counters already stored in
				// preferences.
				case 0://level,显示level布局
					// When the screen was opened in mode 1, the first render enters edit mode and
					// closes the filter panel.
					if(from == 1&&isFrom){
						isFrom = false;
						isChange1 = true;
						btnPolicyChange1.setText("完成");
						hide = false;
						openOrClose(hide);
					}
					// An empty list shows the placeholder and a toast, leaves edit mode and opens
					// the filter panel so the user can build a subscription.
					if (listGAdd1.size() != 0) {
						show1.setVisibility(View.VISIBLE);
						RecordTop.setVisibility(View.VISIBLE);
						tvNothing1.setVisibility(View.GONE);
						bookCounts1.setText(listGAdd1.size()+"");
						polCounts1.setText(Tools.getPre(self, "allPoilicyByLevel"));
						todCounts1.setText(Tools.getPre(self, "totalByLevel"));
						bookListLevel.removeAllViews();
						// Rows are rebuilt from scratch on each render, so isChange1 decides per
						// row whether counters or the delete icon show.
						for (int i = 0; i < listGAdd1.size(); i++) {
							View view = getLayoutInflater().inflate(
									R.layout.book_list_item1, null);
							setBookListView1(i, view, isChange1);
							bookListLevel.addView(view);
						}
						isDownloadAllData = false;
					} else {
						Toast.makeText(self, "您未定制订阅器，请先定制订阅器。",
								Toast.LENGTH_SHORT).show();
						show1.setVisibility(View.GONE);
						RecordTop.setVisibility(View.GONE);
						tvNothing1.setVisibility(View.VISIBLE);
						btnPolicyChange1.setText("编辑");
						isChange1 = false;
						hide = true;
						openOrClose(hide);
					}
					// The bar shown by the fetch is dismissed here. The panel state is then
					// reapplied with the current hide value, which the branches above may have
					// changed.
					pBar.dismiss();
					openOrClose(hide);
					break;
				// Lays out listGAdd2 as rows of two weighted tiles. It loops once past the end and
				// adds a filler tile, whose setBookListView2 call fails on the index and is caught
				// there.
				case 5://keyword,显示keyword布局
					if(from == 1&&isFrom){
						isFrom = false;
						isChange2 = true;
						btnPolicyChange2.setText("完成");
						svBook2.scrollTo(0, 0);
					}
					if (listGAdd2.size() != 0) {
						show2.setVisibility(View.VISIBLE);
						tvNothing2.setVisibility(View.GONE);
						bookCounts2.setText(listGAdd2.size()+"");
						polCounts2.setText(Tools.getPre(self, "allPoilicyByKeyword"));
						todCounts2.setText(Tools.getPre(self, "totalByKeyword"));
						bookListKeyword.removeAllViews();
						// i starts at 0, which is even, so a row exists before the first tile is
						// added.
						LinearLayout tempView = null;
						for (int i = 0; i < listGAdd2.size()+1; i++) {
							if(i%2 == 0){
								tempView = new LinearLayout(self);
								LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
								tempView.setLayoutParams(params);
								tempView.setGravity(Gravity.CENTER_HORIZONTAL);
								bookListKeyword.addView(tempView);
							}
							View view = getLayoutInflater().inflate(
									R.layout.book_list_item2, null);
							// Zero width with weight 1 makes the two tiles of a row share its
							// width equally.
							LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT,1);
							view.setLayoutParams(lp);
							setBookListView2(i, view);
							tempView.addView(view);
							// Filler handling, traced for size 3: i = 3 is odd and sits beside
							// tile 2, so it turns INVISIBLE and tile 2 keeps half the width. For
							// size 2, i = 2 starts a new row on its own and turns GONE.
							if(i == listGAdd2.size()){
								if (i%2 == 0) {
									view.setVisibility(View.GONE);
								}else {
									view.setVisibility(View.INVISIBLE);
								}
							}
						}
						
						isDownloadAllData = false;
					} else {
						Toast.makeText(self, "您未定制订阅器，请先定制订阅器。",
								Toast.LENGTH_SHORT).show();
						show2.setVisibility(View.GONE);
						tvNothing2.setVisibility(View.VISIBLE);
						btnPolicyChange2.setText("编辑");
						isChange2 = false;
					}
					pBar.dismiss();
					break;
				// Response to a level subscribe from postBook. Success means the "error" field,
				// read as text, ends with "0". A response that fails to parse or has no "error"
				// field leaves title empty and reports failure.
				case 1:
					result = (String) msg.obj;
					result = result == null ? "" : result;
					try {
						jsonObject = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(jsonObject != null && jsonObject.opt("error") != null){
						title=jsonObject.opt("error").toString();
						tempJson = jsonObject.optJSONObject("count_info");
						// An absent count_info becomes an empty object, so the four counters read
						// as empty strings instead of failing.
						if (tempJson == null) tempJson = new JSONObject();
						bookToday = tempJson.optString("today");
						bookTotal = tempJson.optString("total");
						declareHalfYear = tempJson.optString("half_year");
						declareMonth = tempJson.optString("last_month");
					}
					// On success the cached list keys are cleared, a full reload is queued through
					// message 7, a dialog shows the returned counts and the filter is reset. The
					// bar stays up until the reload renders.
					if (title.endsWith("0")) {
						hide = false;
						Tools.setPre(self, "BookListData", null);
						Tools.setPre(self, "BookCount", null);
						isDownloadAllData = true;
						introduceTitle = "订阅成功";
						handler.sendEmptyMessage(FILTER_VOICE);
						Utils.showBookerIntroduceDialog(self,introduceTitle,bookToday,bookTotal,declareHalfYear, declareMonth);
						clearBookTake();
					} else {
						Toast.makeText(self, "订阅故障！", Toast.LENGTH_SHORT).show();
						pBar.dismiss();
					}
					break;
				// Response to a keyword subscribe, handled like case 1. It does not reset the
				// filter or the panel, and it clears the keyword list cache.
				case 6:
					result = (String) msg.obj;
					result = result == null ? "" : result;
					try {
						jsonObject = new JSONObject(result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(jsonObject != null && jsonObject.opt("error") != null){
						title=jsonObject.opt("error").toString();
						tempJson = jsonObject.optJSONObject("count_info");
						if (tempJson == null) tempJson = new JSONObject();
						bookToday = tempJson.optString("today");
						bookTotal = tempJson.optString("total");
						declareHalfYear = tempJson.optString("half_year");
						declareMonth = tempJson.optString("last_month");
					}
					if (title.endsWith("0")) {
						Tools.setPre(self, "BookListDataKeyword", null);
						Tools.setPre(self, "BookCount", null);
						isDownloadAllData = true;
						introduceTitle = "订阅成功";
						Utils.showBookerIntroduceDialog(self,introduceTitle,bookToday,bookTotal,declareHalfYear, declareMonth);
						handler.sendEmptyMessage(FILTER_VOICE);
					} else {
						Toast.makeText(self, "订阅故障！", Toast.LENGTH_SHORT).show();
						pBar.dismiss();
					}
					break;
				// Delete response from deleteBookList. Only the exact text "succ" counts as
				// success, which triggers a full reload.
				case 2:
					result = (String) msg.obj;
					if ("succ".equals(result)) {
						Toast.makeText(self, "删除成功！", Toast.LENGTH_SHORT).show();
						Tools.setPre(self, "BookListData", null);
						Tools.setPre(self, "BookCount", null);
						isDownloadAllData = true;
						handler.sendEmptyMessage(FILTER_VOICE);
						clearBookTake();
					} else {
						Toast.makeText(self, "删除故障！", Toast.LENGTH_SHORT).show();
						pBar.dismiss();
					}
					break;
				// Fetches the list for the current tab. Messages 7 and 8 both end up here.
				case 4:
					selectBookList();
					break;
				// Relay used as the general "reload" trigger. The same number is also a request
				// code in onActivityResult, where it has a different meaning.
				case FILTER_VOICE:
					handler.sendEmptyMessage(4);
					break;
				// Posted 500 ms after a tab change, and reached through 7 and 4.
				case FILTER_EDIT:
					handler.sendEmptyMessage(FILTER_VOICE);
					break;
				// Full reload, step 1: listGAdd1 is freshly fetched. Its totals are summed into
				// preferences, and then the keyword list is fetched with message 9. Example:
				// totals 5 and 3 with new counts 1 and 0 give 8 and 1.
				case 3:
					int allPoilicyByLevel = 0;
					int totalByLevel = 0;
					for (BookInfo info : listGAdd1) {
						int total = Integer.parseInt(info.getTotal());
						int newCounts = Integer.parseInt(info.getNewCount());
						allPoilicyByLevel += total;
						totalByLevel += newCounts;
					}
					Tools.setPre(self, "allPoilicyByLevel", allPoilicyByLevel+"");
					Tools.setPre(self, "totalByLevel", totalByLevel+"");
					selectBookListByKeyword(9);
					break;
				case 9:
					int allPoilicyByKeyword = 0;
					int totalByKeyword = 0;
					for (BookInfo info : listGAdd2) {
						int total = Integer.parseInt(info.getTotal());
						int newCounts = Integer.parseInt(info.getNewCount());
						allPoilicyByKeyword += total;
						totalByKeyword += newCounts;
					}
					// Full reload, step 2: the stored level sums are added to the keyword sums. A
					// missing or non-numeric stored value counts as 0 because of the empty catch.
					int tempAll = 0;
					int tempTotal = 0;
					try {
						tempAll = Integer.parseInt(Tools.getPre(self, "allPoilicyByLevel"));
						tempTotal = Integer.parseInt(Tools.getPre(self, "totalByLevel"));
					} catch (Exception e) {
					}
					int allPoilicy = tempAll + allPoilicyByKeyword;
					int total = tempTotal + totalByKeyword;
					Tools.setPre(self, "allPoilicy", allPoilicy+"");
					Tools.setPre(self, "total", total+"");
					Tools.setPre(self, "allPoilicyByKeyword", allPoilicyByKeyword+"");
					Tools.setPre(self, "totalByKeyword", totalByKeyword+"");
					
					// Full reload, step 3: renders only the current tab, through message 0 or 5.
					if(bookerType == BOOKER_TYPE_LEVEL){//1
						handler.sendEmptyMessage(0);
					}
					
					if(bookerType == BOOKER_TYPE_KEYWORD){
						handler.sendEmptyMessage(5);
					}
				default:
					break;
				}
			}
		};

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The five filter rows each open BookTakeDialog at their own level, using the ACTION_*
		// value as the request code.
		case R.id.scuribe01:
			setIntentForOnClick(ACTION_SORT);
			break;
		case R.id.book_back:
			onBackPressed();
			break;
		case R.id.book_remind:
			startActivity(new Intent(self,BookRemindDialog.class));
			break;
		case R.id.btn_book_subscribe1:
			setTopTab(0, true);
			break;
		case R.id.btn_book_subscribe2:
			setTopTab(1, true);
			break;
		case R.id.scuribe02:
			setIntentForOnClick(ACTION_DEPARTMENT);
			break;
		case R.id.scuribe08:
			setIntentForOnClick(ACTION_PROVINCE);
			break;
		// The city picker needs a province and the area picker needs a city. Otherwise a toast is
		// shown and nothing opens.
		case R.id.scuribe03:
			if (!TextUtils.isEmpty(requestDataValueProvince_)) {
				setIntentForOnClick(ACTION_CITY);
			} else {
				Toast.makeText(self, "请先选择省份！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.scuribe04:
			if (!TextUtils.isEmpty(requestDataValueCity_)) {
				setIntentForOnClick(ACTION_AREA);
			} else {
				Toast.makeText(self, "请先选择城市！", Toast.LENGTH_SHORT).show();
			}
			break;
		// Validates the selections and sends the level subscribe request.
		case R.id.book_tobook:
			setOkForonClick();
			break;
		case R.id.book_clean:
			clearBookTake();
			break;
		// toggle reports whether the panel moved. Only then is hide flipped and the button
		// appearance updated, so the two stay in step.
		case R.id.book_show:
			if(view1Main.toggle()){
				hide = hide ? false : true;
				hideMachine(hide);
			}
			break;
		// Switches edit mode in place by flipping the visibility of each existing row's counters
		// and delete icon, with no network call. The filter is reset and the panel closed first.
		case R.id.book_list_change1:
			clearBookTake();
			isChange1 = isChange1 ? false : true;
			View view;
			TextView today_counts;
			TextView counts;
			ImageView image;
			// Works on the inflated rows by their child ids, so it relies on the row layout built
			// in setBookListView1.
			for(int i=0; i<bookListLevel.getChildCount(); i++){
				view = bookListLevel.getChildAt(i);
				image = (ImageView) view.findViewById(R.id.book_list_item_delete);
				today_counts = (TextView) view.findViewById(R.id.book_today_counts);
				counts = (TextView) view.findViewById(R.id.book_counts);
				if(isChange1){
					today_counts.setVisibility(View.INVISIBLE);
					counts.setVisibility(View.INVISIBLE);
					image.setVisibility(View.VISIBLE);
				}else {
					today_counts.setVisibility(View.VISIBLE);
					counts.setVisibility(View.VISIBLE);
					image.setVisibility(View.INVISIBLE);
				}
			}
			if(isChange1){
				btnPolicyChange1.setText("完成");
			}else{
				btnPolicyChange1.setText("编辑");
			}
			openOrClose(false);
			break;
		// Empty input gets a toast. Otherwise every space is stripped and the keyword is
		// subscribed under the current bookerType, and the box is then emptied.
		case R.id.btn_book_go:
			if (etSearch.getText().toString().equals("")) {
				Toast.makeText(self, "请输入合法关键字！", Toast.LENGTH_SHORT).show();
			} else {
				postBook(etSearch.getText().toString().replace(" ", ""));
				etSearch.setText("");
			}
			break;
		// With an empty box this starts speech recognition with request code 9. With text in the
		// box it clears the box. startActivityForResult throws when no recognizer can handle the
		// intent, which the catch reports with a toast.
		case R.id.ibtn_book_keywords:
			if (action == SPEAK) {
				try {
					Intent voiceintent = new Intent(
							RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					voiceintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					voiceintent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
					startActivityForResult(voiceintent,VOICE_RECOGNITION_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "找不到语音设备",Toast.LENGTH_SHORT).show();
				}
			}
			if (action == CLEAR) {
				etSearch.setText("");
			}
			break;
		// Flips edit mode, then re-renders the grid from listGAdd2 through message 5, so every
		// tile is rebuilt with or without the wobble animation and no fetch is needed.
		case R.id.book_list_change2:
			isChange2 = isChange2 ? false : true;
			if(isChange2){
				btnPolicyChange2.setText("完成");
			}else {
				btnPolicyChange2.setText("编辑");
			}
			svBook2.scrollTo(0, 0);
			handler.sendEmptyMessage(5);
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the chosen tab with red text and the "down" image, and the other tab with gray text
	 * and the default image. Other positions change nothing.
	 */
	private void setSubscribeTab(int position) {
		if (position == 0) {
			btnSubscribe1.setTextColor(getResources().getColor(R.color.red));
			btnSubscribe2.setTextColor(getResources().getColor(R.color.gray));
			ivSubscribe1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hot_tab_down));
			ivSubscribe2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hot_tab_default));
		}
		if (position == 1) {
			btnSubscribe2.setTextColor(getResources().getColor(R.color.red));
			btnSubscribe1.setTextColor(getResources().getColor(R.color.gray));
			ivSubscribe2.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hot_tab_down));
			ivSubscribe1.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.hot_tab_default));
		}
	}
	/**
	 * isCheckTab is true for button taps, which must move the pager themselves. The scroll
	 * callback passes false because the pager already moved. The delayed message FILTER_EDIT then
	 * loads the list for the new tab.
	 */
	private void setTopTab(int tab, boolean isCheckTab) {
		if (overallTab != tab) {
			if(isCheckTab){
				vgBookMain.snapToScreenNoAnimation(tab);
			}
			setSubscribeTab(tab);
			bookerType = tab + 1;
			overallTab =tab;
			handler.sendEmptyMessageDelayed(FILTER_EDIT, 500);
		}
	}

	/**
	 * true gives the black "collapse" label and an up arrow, false gives the white "expand" label
	 * and a down arrow, matching openOrClose(true) opening the panel.
	 */
	private void hideMachine(boolean hide){
			if (hide) {
				btnTakeMachine.setText("收起订阅器");
				btnTakeMachine.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_show_books));
				btnTakeMachine.setTextColor(getResources().getColor(R.color.black));
				btnTakeDirection.setImageResource(R.drawable.arrow_gray_up);
			} else {
				btnTakeMachine.setText("展开订阅器");
				btnTakeMachine.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_show_books1));
				btnTakeMachine.setTextColor(getResources().getColor(R.color.white));
				btnTakeDirection.setImageResource(R.drawable.arrow_gray_down);
			}
	}
	/**
	 * Animates the panel over 500 ms. The button is updated only when open or close reports a
	 * change, so repeated calls with the same state leave it alone.
	 */
	private void openOrClose(boolean hide) {
		boolean flag;
		if (hide) {
			flag = view1Main.open(500);
		} else {
			flag = view1Main.close(500);
		}
		if (flag) {
			hideMachine(hide);
		}
	}
	
	/**
	 * Resets every filter selection and its label. When the "OverTime" preference is "1", the sort
	 * selection falls back to the single key "3" instead of nothing, the same default initView
	 * applies.
	 */
	private void clearBookTake() {
		requestDataKeySort = null;// 排序的key组
		requestDataValueSort = null;// 排序的value组
		if("1".equals(Tools.getPre(self, "OverTime"))){
			requestDataKeySort = new String[]{"3"};
			requestDataValueSort = new String[]{"工作动态类"};
			tvTakeSort.setText(requestDataValueSort[0]);
		}else{
			tvTakeSort.setText("");
		}
		tvTakeDepart.setText("");
		tvTakeProvince.setText("");
		tvTakeProvincePart.setText("");
		tvTakeCity.setText("");
		tvTakeCityPart.setText("");
		tvTakeArea.setText("");
		tvTakeAreaPart.setText("");
		requestDataKeyDepart = null;// 部门的key组
		requestDataValueDepart = null;// 部门的value组
		requestDataKeyProvince = null;// 省份部门的key组
		requestDataValueProvince = null;// 省份部门的value组
		requestDataKeyCity = null;// 城市部门的key组
		requestDataValueCity = null;// 城市部门的value组
		requestDataKeyArea = null;// 区县部门的key组
		requestDataValueArea = null;// 区县部门的value组
		requestDataKeyProvince_ = null;// 省份部门的key
		requestDataValueProvince_ = null;// 省份部门的value
		requestDataKeyCity_ = null;// 城市部门的key
		requestDataValueCity_ = null;// 城市部门的value
		requestDataKeyArea_ = null;// 区县部门的key
		requestDataValueArea_ = null;// 区县部门的value
	}
	
	/**
	 * Must run after setContentView and after self and from are set in onCreate, because it reads
	 * both and looks up views in the content layout.
	 */
	private void initView() {
		// Mode 2 takes credentials from the launching intent and clears every cached list and
		// counter. Other modes read the credentials from stored preferences.
		if (from == 2) {
			token = getIntent().getStringExtra("token");
			imei = getIntent().getStringExtra("imei");
			Tools.setPre(self, "BookListData", null);
			Tools.setPre(self, "BookListDataKeyword", null);
			Tools.setPre(self, "BookCount", null);
			Tools.setPre(self, "allPoilicy", "0");
			Tools.setPre(self, "total", "0");
			Tools.setPre(self, "allPoilicyByLevel", "0");
			Tools.setPre(self, "totalByLevel", "0");
			Tools.setPre(self, "allPoilicyByKeyword", "0");
			Tools.setPre(self, "totalByKeyword", "0");
		}else {
			token = Tools.getPre(self, "SessionId");
			imei = Tools.getPre(self, "IMEI");
		}
		pBar = new ProgressBar(this, handler);
		vgBookMain = (HScrollerViewGroup) findViewById(R.id.vg_book_main);
		vgBookMain.setOnScrollListener(new MyOnScrollListener());
		
		// The two pages are inflated unattached and then added to vgBookMain, where their order
		// sets the tab index.
		view1 = getLayoutInflater().inflate(R.layout.book_demo1,null);
		view2 = getLayoutInflater().inflate(R.layout.book_demo2,null);
		
		view1Main = (SlidingVerticalLayout) view1.findViewById(R.id.slidingVerticalLayout);
		mView1Top = (MyRelativeLayout) view1.findViewById(R.id.book_layout);
		mView1Bottom = (MyRelativeLayout) view1.findViewById(R.id.temp_rela);
		mNoBookTake = (MyRelativeLayout) view1.findViewById(R.id.relative_no_book);
		mView1Top.setOnRvcListener(new MyOnRvcListener());
		mView1Bottom.setOnRvcListener(new MyOnRvcListener());
		mNoBookTake.setOnRvcListener(new MyOnRvcListener());
		
		svBook2 = (ScrollView) view2.findViewById(R.id.scroll_book2);
		show1 = (MyScrollView) view1.findViewById(R.id.relative_book_show1);
		show1.setOnRvcListener(new MyOnRvcListener());
		RecordTop = (RelativeLayout) view1.findViewById(R.id.book_record_top);
		show2 = view2.findViewById(R.id.relative_book_show2);
		tvNothing1 = (TextView) view1.findViewById(R.id.tv_book_nothing1);
		tvNothing2 = (TextView) view2.findViewById(R.id.tv_book_nothing2);
		bookCounts1 = (TextView) view1.findViewById(R.id.book_info_list_counts1);
		bookCounts2 = (TextView) view2.findViewById(R.id.book_info_list_counts2);
		polCounts1 = (TextView) view1.findViewById(R.id.book_list_all_counts1);
		polCounts2 = (TextView) view2.findViewById(R.id.book_list_all_counts2);
		todCounts1 = (TextView) view1.findViewById(R.id.book_list_today_counts1);
		todCounts2 = (TextView) view2.findViewById(R.id.book_list_today_counts2);
		
		relativeTakeSort = (RelativeLayout) view1.findViewById(R.id.scuribe01);
		relativeTakeDepart = (RelativeLayout) view1.findViewById(R.id.scuribe02);
		relativeTakeProvince = (RelativeLayout) view1.findViewById(R.id.scuribe08);
		relativeTakeCity = (RelativeLayout) view1.findViewById(R.id.scuribe03);
		relativeTakeArea = (RelativeLayout) view1.findViewById(R.id.scuribe04);
		
		bookListLevel = (LinearLayout) view1.findViewById(R.id.linear_book_main1);
		bookListKeyword = (LinearLayout) view2.findViewById(R.id.linear_book_main2);
		
		tvTakeSort = (TextView) view1.findViewById(R.id.book_sort);
		tvTakeDepart = (TextView) view1.findViewById(R.id.book_mc);
		tvTakeProvince = (TextView) view1.findViewById(R.id.book_pc);
		tvTakeProvincePart = (TextView) view1.findViewById(R.id.book_pc_part);
		tvTakeCity = (TextView) view1.findViewById(R.id.book_cc);
		tvTakeCityPart = (TextView) view1.findViewById(R.id.book_cc_part);
		tvTakeArea = (TextView) view1.findViewById(R.id.book_ac);
		tvTakeAreaPart = (TextView) view1.findViewById(R.id.book_ac_part);

		btnBack = (Button) findViewById(R.id.book_back);
		btnRemind = (Button) findViewById(R.id.book_remind);
		btnTake = (Button) view1.findViewById(R.id.book_tobook);
		btnClear = (Button) view1.findViewById(R.id.book_clean);
		btnTakeMachine = (Button) view1.findViewById(R.id.book_show);
		btnPolicyChange1 = (Button) view1.findViewById(R.id.book_list_change1);
		btnPolicyChange2 = (Button) view2.findViewById(R.id.book_list_change2);
		
		btnSubscribe1 = (Button) findViewById(R.id.btn_book_subscribe1);
		btnSubscribe2 = (Button) findViewById(R.id.btn_book_subscribe2);
		ivSubscribe1 = (ImageView) findViewById(R.id.iv_book_subscribe1);
		ivSubscribe2 = (ImageView) findViewById(R.id.iv_book_subscribe2);
		btnTakeDirection = (ImageView) view1.findViewById(R.id.iv_book_show);
		
		etSearch = (EditText) view2.findViewById(R.id.et_book_keywords);
		ibtnSearch = (ImageButton) view2.findViewById(R.id.ibtn_book_keywords);
		btnSearchGo = (Button) view2.findViewById(R.id.btn_book_go);
		
		// view1 becomes page 0 (level) and view2 page 1 (keyword), matching setTopTab and
		// setSubscribeTab.
		vgBookMain.addView(view1);
		vgBookMain.addView(view2);
		
		if("1".equals(Tools.getPre(self, "OverTime"))){
			requestDataKeySort = new String[]{"3"};
			requestDataValueSort = new String[]{"工作动态类"};
			tvTakeSort.setText(requestDataValueSort[0]);
		}
	}

	/**
	 * Wires all clickable views to this activity's onClick and creates the three row callbacks
	 * used by setBookListView1 and setBookListView2. It must follow initView, because the views it
	 * uses are looked up there.
	 */
	private void initAction() {
		relativeTakeSort.setOnClickListener(this);
		relativeTakeDepart.setOnClickListener(this);
		relativeTakeProvince.setOnClickListener(this);
		relativeTakeCity.setOnClickListener(this);
		relativeTakeArea.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btnRemind.setOnClickListener(this);
		btnTake.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnTakeMachine.setOnClickListener(this);
		btnPolicyChange1.setOnClickListener(this);
		btnPolicyChange2.setOnClickListener(this);
		
		btnSubscribe1.setOnClickListener(this);
		btnSubscribe2.setOnClickListener(this);
		
		etSearch.setOnFocusChangeListener(this);
		etSearch.addTextChangedListener(this);
		etSearch.setOnEditorActionListener(this);
		ibtnSearch.setOnClickListener(this);
		btnSearchGo.setOnClickListener(this);
		
		// Callback 1 opens or edits a level row, callback 2 deletes a level row, and callback 3
		// handles a keyword tile.
		onRvcListener1 = new PolicyTakeCallBack1();
		onRvcListener2 = new PolicyTakeCallBack2();
		onRvcListener3 = new PolicyTakeCallBack3();
		
		relativeTakeSort.setOnClickListener(this);
		relativeTakeDepart.setOnClickListener(this);
		relativeTakeProvince.setOnClickListener(this);
		relativeTakeCity.setOnClickListener(this);
		relativeTakeArea.setOnClickListener(this);

		btnTake.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		btnTakeMachine.setOnClickListener(this);
		btnPolicyChange1.setOnClickListener(this);
		btnPolicyChange2.setOnClickListener(this);
	}

	/**
	 * Fills one inflated level row. A server value of the text "null" shows as 0. The row id
	 * becomes its index, and the click listeners capture that index for the callbacks.
	 */
	private void setBookListView1(int position, View view, boolean isChange1) {
		BookInfo g = listGAdd1.get(position);
		String title = g.getTitle();
		String todayCount = g.getNewCount();
		String allCount = g.getTotal();

		if ("null".equals(todayCount)) {
			todayCount = "0";
		}
		if ("null".equals(allCount)) {
			allCount = "0";
		}

		// 设置数据
		view.setId(position);
		// Rounded backgrounds make the rows look like one grouped block: one row gets a single
		// shape, otherwise the first row gets top corners, the last gets bottom corners and the
		// rest get middle shapes.
		View infos = view.findViewById(R.id.book_infos_layout);
		
		if (listGAdd1.size() == 1) {
			infos.setBackgroundDrawable(self.getResources().getDrawable(
					R.drawable.shape_single_corner_without_bottom));
		} else {
			if (position == 0) {
				infos.setBackgroundDrawable(self.getResources().getDrawable(
						R.drawable.shape_top_corner1));
			} else if (position == listGAdd1.size() - 1) {
				infos.setBackgroundDrawable(self.getResources().getDrawable(
						R.drawable.shape_bottom_corner1));
			} else {
				infos.setBackgroundDrawable(self.getResources().getDrawable(
						R.drawable.shape_middle_corner1));
			}
		}
		ImageView image = (ImageView) view
				.findViewById(R.id.book_list_item_delete);
		TextView info = (TextView) view.findViewById(R.id.book_infos);
		TextView today_counts = (TextView) view
				.findViewById(R.id.book_today_counts);
		TextView counts = (TextView) view.findViewById(R.id.book_counts);

		info.setText(title);
		String todayCounts = "<font color=\"#A9A9A9\">新增:</font>";
		String todayCountsText = "<font color=\"#A41303\">" + todayCount
				+ "</font>";
		today_counts.setText(Html.fromHtml(todayCounts + todayCountsText));
		String allCounts = "<font color=\"#A9A9A9\">总计:</font>";
		String allCountsText = "<font color=\"#A41303\">" + allCount + "</font>";
		counts.setText(Html.fromHtml(allCounts + allCountsText));
		
		// The row body opens details, or the editor in edit mode, through onRvcListener1 with the
		// row title. The delete icon asks for deletion through onRvcListener2.
		infos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRvcListener1.callBack(position, v, title);

			}
		});
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRvcListener2.callBack(position, v, null);
			}
		});
		// The counters and the delete icon share space and swap visibility, so the row width stays
		// the same in both modes.
		if(isChange1){
			today_counts.setVisibility(View.INVISIBLE);
			counts.setVisibility(View.INVISIBLE);
			image.setVisibility(View.VISIBLE);
		}else {
			today_counts.setVisibility(View.VISIBLE);
			counts.setVisibility(View.VISIBLE);
			image.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Fills one grid tile. The whole body sits in try, so the filler call from message 5 with
	 * position == listGAdd2.size() fails at get and only logs a warning, leaving the tile
	 * unfilled.
	 */
	private void setBookListView2(int position, View view) {
		try {
		
		BookInfo g = listGAdd2.get(position);
		String todayCount = g.getNewCount();
		String allCount = g.getTotal();

		if ("null".equals(todayCount)) {
			todayCount = "0";
		}
		if ("null".equals(allCount)) {
			allCount = "0";
		}

		// 设置数据
		view.setId(position);
		final View infos = view.findViewById(R.id.book_infos_layout);
		
		// In edit mode the tile rocks between +1 and -1 degrees around its center. The end
		// listener resets and restarts the same animation, so it loops until the grid is rebuilt.
		if (isChange2) {
			infos.setBackgroundDrawable(self.getResources().getDrawable(
					R.drawable.book_list_keyword_selector));
			
			final RotateAnimation rota = new RotateAnimation(1.0f, -1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			rota.setDuration(250);
			rota.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					rota.reset();
					infos.startAnimation(rota);
				}
			});
			infos.setAnimation(rota);
		}else {
			infos.setBackgroundDrawable(self.getResources().getDrawable(
					R.drawable.shape_single_corner_without_bottom));

		}

		TextView content = (TextView) view.findViewById(R.id.textView1);
		TextView today_counts = (TextView) view
				.findViewById(R.id.textView2);
		TextView counts = (TextView) view.findViewById(R.id.textView3);

		final String contentText = g.getKeyword();
		content.setText(contentText);
		String todayCounts = "<font color=\"#A9A9A9\">新增:</font>";
		String todayCountsText = "<font color=\"#A41303\">" + todayCount
				+ "</font>";
		today_counts.setText(Html.fromHtml(todayCounts + todayCountsText));
		String allCounts = "<font color=\"#A9A9A9\">总计:</font>";
		String allCountsText = "<font color=\"#A41303\">" + allCount + "</font>";
		counts.setText(Html.fromHtml(allCounts + allCountsText));
		
		// The tap passes the keyword text to onRvcListener3, which either confirms deletion or
		// opens the details, depending on isChange2.
		infos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onRvcListener3.callBack(position, v, contentText);

			}
		});
		} catch (Exception e) {
			Log.w("列表末端追加无数据项，用于界面布局", e.toString());
		}
	}

	/**
	 * Order matters: self and from must be set before initView. The tab switch in mode 1 is
	 * followed by the counter fetch, whose chain sends the first reload message.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_demo);
		self = this;
		// 添加activity到MyApplication实例中统一管理
		MyApplication.getInstance().addActivity(this);
		  from = getIntent().getIntExtra("from", 0);
		initView();
		initAction();
		// Mode 1 picks the starting tab from the "bookerType" extra: 2 selects the keyword tab and
		// any other value the level tab. isFrom makes that first render enter edit mode.
		if (from == 1) {
			int bookerType = getIntent().getIntExtra("bookerType", 0);
			isFrom = true;
			if (bookerType == 2) {
				setTopTab(1, true);
			} else {
				setTopTab(0, true);
			}
		}
		// Starts the first load: level sums, then keyword sums in AllPolicyCountsForKeyword, then
		// message 7, which renders the current tab.
		getAllPolicyCountsForLevel();
	}

	/**
	 * Passes every current selection so the dialog can show it preselected. The result comes back
	 * to onActivityResult with the ACTION_* value as its request code.
	 */
	private void setIntentForOnClick(int action) {
		intent.setClass(self, BookTakeDialog.class);
		intent.putExtra("requestDataKeySort", requestDataKeySort);
		intent.putExtra("requestDataValueSort", requestDataValueSort);
		intent.putExtra("requestDataKeyDepart", requestDataKeyDepart);
		intent.putExtra("requestDataValueDepart", requestDataValueDepart);
		intent.putExtra("requestDataKeyProvince_", requestDataKeyProvince_);
		intent.putExtra("requestDataValueProvince_", requestDataValueProvince_);
		intent.putExtra("requestDataKeyCity_", requestDataKeyCity_);
		intent.putExtra("requestDataValueCity_", requestDataValueCity_);
		intent.putExtra("requestDataKeyArea_", requestDataKeyArea_);
		intent.putExtra("requestDataValueArea_", requestDataValueArea_);
		intent.putExtra("requestDataKeyProvince", requestDataKeyProvince);
		intent.putExtra("requestDataValueProvince", requestDataValueProvince);
		intent.putExtra("requestDataKeyCity", requestDataKeyCity);
		intent.putExtra("requestDataValueCity", requestDataValueCity);
		intent.putExtra("requestDataKeyArea", requestDataKeyArea);
		intent.putExtra("requestDataValueArea", requestDataValueArea);
		// 定制类型
		intent.putExtra(ACTION, action);
		startActivityForResult(intent, action);
	}

	/**
	 * Needs at least one department name array with entries. Otherwise it shows a toast and sends
	 * nothing. It joins the key arrays with commas into org_id and type, and an unset sort leaves
	 * type as the empty string.
	 */
	private void setOkForonClick() {
		String orgId = "";
		String sortId = "";
		String departId = "";
		String provinceDepartId = "";
		String cityDepartId = "";
		String areaDepartId = "";

		if (((requestDataValueDepart == null) || (requestDataValueDepart.length == 0))
				&& ((requestDataValueProvince == null) || (requestDataValueProvince.length == 0))
				&& ((requestDataValueCity == null) || (requestDataValueCity.length == 0))
				&& ((requestDataValueArea == null) || (requestDataValueArea.length == 0))) {
			Toast.makeText(self, "各级订阅部门不能都为空！", Toast.LENGTH_LONG).show();
		}else {
			// The lone-comma fallback keeps substring(1) from throwing when the array is empty,
			// and the result is then "". Example: ["1","2"] builds ",1,2" and ends as "1,2".
			if (requestDataKeySort != null) {
				for (String string : requestDataKeySort) {
					sortId += ",";
					sortId += string;
				}
				if(TextUtils.isEmpty(sortId)){
					sortId = ",";
				}
				sortId = sortId.substring(1);
			}
			if (requestDataKeyDepart != null) {
				for (String string : requestDataKeyDepart) {
					departId += ",";
					departId += string;
				}
				if(departId.length() == 0){
					departId = ",";
				}
				departId = departId.substring(1);
				orgId += departId;
			}
			if (requestDataKeyProvince != null) {
				for (String string : requestDataKeyProvince) {
					provinceDepartId += ",";
					provinceDepartId += string;
				}
				if(provinceDepartId.length() == 0){
					provinceDepartId = ",";
				}
				// The leading comma is dropped only while orgId is still empty, so later levels
				// join with a separator. Example: depart ["a"] and province ["b","c"] give "a" +
				// ",b,c" = "a,b,c".
				provinceDepartId = orgId.length() == 0 ? provinceDepartId.substring(1) : provinceDepartId;
				orgId += provinceDepartId;
			}
			if (requestDataKeyCity != null) {
				for (String string : requestDataKeyCity) {
					cityDepartId += ",";
					cityDepartId += string;
				}
				if(cityDepartId.length() == 0){
					cityDepartId = ",";
				}
				cityDepartId = orgId.length() == 0 ? cityDepartId.substring(1) : cityDepartId;
				orgId += cityDepartId;
			}
			if (requestDataKeyArea != null) {
				for (String string : requestDataKeyArea) {
					areaDepartId += ",";
					areaDepartId += string;
				}
				if(areaDepartId.length() == 0){
					areaDepartId = ",";
				}
				areaDepartId = orgId.length() == 0 ? areaDepartId.substring(1) : areaDepartId;
				orgId += areaDepartId;
			}
			// Sent as a level subscription when bookerType is BOOKER_TYPE_LEVEL. The response
			// returns as message 1.
			postBook(orgId, sortId);
		}
	}


	@Override
	public void onBackPressed() {
		// Mode 2 clears the cached lists and zeroes the counters on leaving, the same reset
		// initView does on entry.
		if (from == 2) {
			Tools.setPre(self, "BookListData", null);
			Tools.setPre(self, "BookListDataKeyword", null);
			Tools.setPre(self, "BookCount", null);
			Tools.setPre(self, "allPoilicy", "0");
			Tools.setPre(self, "total", "0");
			Tools.setPre(self, "allPoilicyByLevel", "0");
			Tools.setPre(self, "totalByLevel", "0");
			Tools.setPre(self, "allPoilicyByKeyword", "0");
			Tools.setPre(self, "totalByKeyword", "0");
		}
		super.onBackPressed();
	}



	/**
	 * 动作获取数值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns null data and leaves the filter untouched. Any non-null
		// result, whatever its request code, replaces all sixteen filter fields, and extras
		// missing from the returned intent read as null.
		if (data != null) {
			// filter部分数据
			requestDataKeySort = data.getStringArrayExtra("requestDataKeySort");
			requestDataValueSort = data.getStringArrayExtra("requestDataValueSort");
			requestDataKeyDepart = data.getStringArrayExtra("requestDataKeyDepart");
			requestDataValueDepart = data.getStringArrayExtra("requestDataValueDepart");
			requestDataKeyProvince = data.getStringArrayExtra("requestDataKeyProvince");
			requestDataValueProvince = data.getStringArrayExtra("requestDataValueProvince");
			requestDataKeyCity = data.getStringArrayExtra("requestDataKeyCity");
			requestDataValueCity = data.getStringArrayExtra("requestDataValueCity");
			requestDataKeyArea = data.getStringArrayExtra("requestDataKeyArea");
			requestDataValueArea = data.getStringArrayExtra("requestDataValueArea");
			requestDataKeyProvince_ = data.getStringExtra("requestDataKeyProvince_");
			requestDataValueProvince_ = data.getStringExtra("requestDataValueProvince_");
			requestDataKeyCity_ = data.getStringExtra("requestDataKeyCity_");
			requestDataValueCity_ = data.getStringExtra("requestDataValueCity_");
			requestDataKeyArea_ = data.getStringExtra("requestDataKeyArea_");
			requestDataValueArea_ = data.getStringExtra("requestDataValueArea_");
			// 给TextView动态赋值
			String value;
			// A sort key list whose first key is "0" counts as no choice. Names are joined with a
			// full-width plus, so ["A","B"] becomes "＋A＋B" and then "A＋B".
			if (requestDataKeySort!=null&&requestDataKeySort.length!=0&&!"0".equals(requestDataKeySort[0])) {
				value = "";
				for (String s : requestDataValueSort) {
					value += "＋";
					value += s;
				}
				tvTakeSort.setText(value.substring(1));
			}else {
				// With no sort chosen, the "OverTime" default applies, as in clearBookTake.
				if("1".equals(Tools.getPre(self, "OverTime"))){
					requestDataKeySort = new String[]{"3"};
					requestDataValueSort = new String[]{"工作动态类"};
					tvTakeSort.setText(requestDataValueSort[0]);
				}else{
					tvTakeSort.setText("");
				}
			}
			
			// Each level's label shows its chosen names joined the same way, or blank when nothing
			// is chosen.
			if (requestDataKeyDepart != null&&requestDataKeyDepart.length != 0) {
				String value1 = "";
				for (String s : requestDataValueDepart) {
					value1 += "＋";
					value1 += s;
				}
				tvTakeDepart.setText(value1.substring(1));
			}else {
				tvTakeDepart.setText("");
			}
			
			if (requestDataKeyProvince != null&&requestDataKeyProvince.length != 0) {
				String valueProvince = "";
				for (String s : requestDataValueProvince) {
					valueProvince += "＋";
					valueProvince += s;
				}
				tvTakeProvincePart.setText(valueProvince.substring(1));
			}else {
				tvTakeProvincePart.setText("");
			}
			
			if (requestDataKeyCity != null&&requestDataKeyCity.length != 0) {
				String valueCity = "";
				for (String s : requestDataValueCity) {
					valueCity += "＋";
					valueCity += s;
				}
				tvTakeCityPart.setText(valueCity.substring(1));
			}else {
				tvTakeCityPart.setText("");
			}
			
			if (requestDataKeyArea != null&&requestDataKeyArea.length != 0) {
				String valueArea = "";
				for (String s : requestDataValueArea) {
					valueArea += "＋";
					valueArea += s;
				}
				tvTakeAreaPart.setText(valueArea.substring(1));
			}else {
				tvTakeAreaPart.setText("");
			}
			
			// The single province label changes only when a province key came back. Missing city
			// or area keys blank those labels, and their part labels too.
			if (requestDataKeyProvince_ != null) {
				tvTakeProvince.setText(requestDataValueProvince_);
			}
			if (requestDataKeyCity_ == null) {
				requestDataValueCity_ = "";
			}
			tvTakeCity.setText(requestDataValueCity_);
			if (requestDataKeyCity == null) {
				tvTakeCityPart.setText("");
			}
			if (requestDataKeyArea_ == null) {
				requestDataValueArea_ = "";
			}
			tvTakeArea.setText(requestDataValueArea_);
			if (requestDataKeyArea == null) {
				tvTakeAreaPart.setText("");
			}
			
			// keyword部分数据
			String[] requestDataValue = data.getStringArrayExtra("requestDataValue");
			// Speech results come back as a list and are copied into an array so they can be
			// passed on as a String[] extra.
			List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			String[] requestDataVoice = (String[]) null;
		    if ((results != null) && (results.size() != 0)) {
		      requestDataVoice = new String[results.size()];
		      requestDataVoice = results.toArray(requestDataVoice);
		    }

			switch (requestCode) {
			// Result of the keyword list dialog started by the voice case: the first chosen entry,
			// or "" when the array is empty, is subscribed as a keyword.
			case FILTER_VOICE:
				String filter_voice = "";
				if(requestDataValue.length != 0){
					filter_voice = requestDataValue[0];
				}
				postBook(filter_voice);
				break;
			// Passes the recognized phrases to GlobalListDialog with request code 7, so the user's
			// pick comes back through the FILTER_VOICE case above.
			case VOICE_RECOGNITION_REQUEST_CODE:
				Intent intentManageKeywords = new Intent(
							self, GlobalListDialog.class);
				intentManageKeywords.putExtra("filter", 7);
				intentManageKeywords.putExtra("voice", requestDataVoice);
				startActivityForResult(intentManageKeywords, 7);
				break;
			// Return from BookPolicyEdit, started with request code 8. It forces a full reload of
			// both lists and the counters through message 7.
			case FILTER_EDIT:
				isDownloadAllData = true;
				introduceTitle = "修改成功";
				handler.sendEmptyMessage(FILTER_VOICE);
				break;
			default:
				break;
			}
		}		
	}

	/**
	 * Sends the delete request with the credentials and booker id. The response goes to message 2.
	 * When the call returns null, no message is sent.
	 */
	private void deleteBookList(final String policyId) {
		pBar.show(new Runnable() {
			public void run() {
					String strUrl = "http://203.0.113.10:88/policy/delete?token="
							+ token
							+ "&imei="
							+ imei
							+ "&booker_id="
							+ policyId;
					String result = HttpUtils.getNewResult(self, strUrl);
					if (result != null) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = result;
						handler.sendMessage(msg);
					}
			}
		});
	}

	/**
	 * The overloads fill in blanks: a level subscription has no keyword, and a keyword
	 * subscription has empty org and type ids.
	 */
	private void postBook(final String orgId, final String sortId) {
		postBook(orgId, sortId, "");
	}
	private void postBook(final String keyword) {
		postBook("", "", keyword);
	}
	/**
	 * bookerType is read when the runnable runs, not when postBook is called. It chooses between
	 * the level request, answered by message 1, and the URL-encoded keyword request, answered by
	 * message 6.
	 */
	private void postBook(final String orgId, final String sortId, final String keyword) {
		pBar.show(new Runnable() {
			public void run() {
				if(bookerType == BOOKER_TYPE_LEVEL){//按级
					String strUrl = "http://203.0.113.10:88/policy/subscribe?token=" + token + "&imei=" + imei + "&org_id="+orgId+"&type="+sortId;
					String result = HttpUtils.getNewResult(self, strUrl);
					if (result != null) {
						Message msg = new Message();
						msg.obj = result;
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
				if(bookerType == BOOKER_TYPE_KEYWORD){
					String strUrl = "http://203.0.113.10:88/policy/subscribe_keyword?token=" + token + "&imei=" + imei + "&keyword="+URLEncoder.encode(keyword);
					String result = HttpUtils.getNewResult(self, strUrl);
					if (result != null) {
						Message msg = new Message();
						msg.obj = result;
						msg.what = 6;
						handler.sendMessage(msg);
					}
				}
			}
		});
	}
	/**
	 * Fetches the level list into listGAdd1 and then posts `what`, which is 3 for a full reload
	 * and 0 for a render only. The two branches differ only in the extra false passed to pBar.show
	 * when a cached "BookListData" value exists.
	 */
	private void selectBookListByLevel(final int what) {
		final String strUrl = "http://203.0.113.10:88/policy/subscribe_list?token=" + token + "&imei=" + imei;
		if (TextUtils.isEmpty(Tools.getPre(self, "BookListData"))) {
			pBar.show(new Runnable() {
				public void run() {
					listGAdd1 = HttpUtils.getBookList(self, strUrl, false,1);
					handler.sendEmptyMessage(what);
				}
			});
		} else {
			pBar.show(new Runnable() {
				public void run() {
					listGAdd1 = HttpUtils.getBookList(self, strUrl, false,1);
					handler.sendEmptyMessage(what);
				}
			}, false);
		}
	}
	/**
	 * The keyword counterpart: it fills listGAdd2 and then posts 9 or 5, choosing the show variant
	 * by whether "BookListDataKeyword" is cached.
	 */
	private void selectBookListByKeyword(final int what) {
		final String strUrl = "http://203.0.113.10:88/policy/keyword_subscribe_list?token=" + token + "&imei="+ imei;
		if (TextUtils.isEmpty(Tools.getPre(self, "BookListDataKeyword"))) {
			pBar.show(new Runnable() {
				public void run() {
					listGAdd2 = HttpUtils.getBookList(self, strUrl, false,2);
					handler.sendEmptyMessage(what);
				}
			});
		} else {
			pBar.show(new Runnable() {
				public void run() {
					listGAdd2 = HttpUtils.getBookList(self, strUrl, false,2);
					handler.sendEmptyMessage(what);
				}
			}, false);
		}
	}

	/**
	 * Chooses the fetch for the current tab. isDownloadAllData decides between the full recount
	 * chain (3 or 9) and a plain render (0 or 5).
	 */
	private void selectBookList() {
		if(bookerType == BOOKER_TYPE_LEVEL){
			selectBookListByLevel(isDownloadAllData ? 3 : 0);
		}
		if(bookerType == BOOKER_TYPE_KEYWORD){
			selectBookListByKeyword(isDownloadAllData ? 9 : 5);
		}
	}
	/**
	 * Startup counter pass for level subscriptions. The list is summed and discarded, only its
	 * totals go to preferences, and it then starts the keyword counterpart.
	 */
	private void getAllPolicyCountsForLevel() {
		pBar.show(new Runnable() {
			public void run() {
				final String strUrl = "http://203.0.113.10:88/policy/subscribe_list?token=" + token + "&imei=" + imei;
				List<BookInfo> result = HttpUtils.getBookList(self, strUrl, false,1);
				int allPoilicyByLevel = 0;
				int totalByLevel = 0;
				for (BookInfo info : result) {
					int total = Integer.parseInt(info.getTotal());
					int newCounts = Integer.parseInt(info.getNewCount());
					allPoilicyByLevel += total;
					totalByLevel += newCounts;
				}
				Tools.setPre(self, "allPoilicyByLevel", allPoilicyByLevel+"");
				Tools.setPre(self, "totalByLevel", totalByLevel+"");
				new AllPolicyCountsForKeyword().execute();
			}
		});
	}
	//输入框监听
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {

	}

	/**
	 * An empty box turns the side button into voice input, and any text turns it into clear, which
	 * onClick reads through action.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() != 0) {
			action = CLEAR;
			ibtnSearch.setImageDrawable(getResources().getDrawable(R.drawable.policy_filter_delete));
		} else {
			action = SPEAK;
			ibtnSearch.setImageDrawable(getResources().getDrawable(R.drawable.policy_filter_voice));
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	// 输入框焦点监听
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Moves the cursor to the end of the text whenever the search box gains focus.
		EditText et = new EditText(self);
		if (v instanceof EditText) {
			et = (EditText) v;
		}
		if (hasFocus) {
			et.setSelection(et.getText().toString().length());
		}
	}
	
	// 输入框键盘监听
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Hides the soft keyboard on any editor action. Returning false lets the default handling
		// of the action continue.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		return false;
	}
	
	//关键字订阅信息，并更新总计数据
	private class AllPolicyCountsForKeyword extends AsyncTask<Integer, Object, List<BookInfo>>{

		/**
		 * doInBackground runs off the main thread, so the list request does not block the UI, and
		 * onPostExecute runs on the main thread.
		 */
		@Override
		protected List<BookInfo> doInBackground(Integer... params) {
			String strUrl = "http://203.0.113.10:88/policy/keyword_subscribe_list?token="+ token+"&imei="+imei;
			return HttpUtils.getBookList(self, strUrl, false,2);
		}
		/**
		 * Adds the keyword sums to the level sums stored by getAllPolicyCountsForLevel. A missing
		 * level value counts as 0. It then posts message 7 to render the current tab.
		 */
		@Override
		protected void onPostExecute(List<BookInfo> result) {
			int allPoilicyByKeyword = 0;
			int totalByKeyword = 0;
			for (BookInfo info : result) {
				int total = Integer.parseInt(info.getTotal());
				int newCounts = Integer.parseInt(info.getNewCount());
				allPoilicyByKeyword += total;
				totalByKeyword += newCounts;
			}
			int tempAll = 0;
			int tempTotal = 0;
			try {
				tempAll = Integer.parseInt(Tools.getPre(self, "allPoilicyByLevel"));
				tempTotal = Integer.parseInt(Tools.getPre(self, "totalByLevel"));
			} catch (Exception e) {
			}
			int allPoilicy = tempAll + allPoilicyByKeyword;
			int total = tempTotal + totalByKeyword;
			Tools.setPre(self, "allPoilicy", allPoilicy+"");
			Tools.setPre(self, "total", total+"");
			Tools.setPre(self, "allPoilicyByKeyword", allPoilicyByKeyword+"");
			Tools.setPre(self, "totalByKeyword", totalByKeyword+"");
			
			handler.sendEmptyMessage(FILTER_VOICE);
		}
	}
	/**
	 * Called when a swipe settles on a page. It syncs the tab state without moving the pager
	 * again.
	 */
	private class MyOnScrollListener extends OnScrollListener {
		@Override
		public void onScrollOver(int tab) {			
			setTopTab(tab, false);
		}
	}
	/**
	 * Shared by the panel layouts and the list scroll view: position 0 opens the filter panel and
	 * 1 closes it. Any other value reapplies the current state.
	 */
	private class MyOnRvcListener implements OnRvcListener {
		@Override
		public void callBack(int position, View view, String content) {
			if (position == 0) {
				hide = true;
			}
			if (position == 1) {
				hide = false;
			}
			openOrClose(hide);
		}

	}
	/**
	 * Tapping a level row opens the editor with every stored selection while in edit mode.
	 * Otherwise it opens the detail screen for that subscription.
	 */
	private class PolicyTakeCallBack1 implements OnRvcListener {
		@Override
		public void callBack(int position, View view, String content) {
			final BookInfo bookInfoEdit = listGAdd1.get(position);
			if(isChange1){
				String[] sortArray = getResources().getStringArray(R.array.filter_sort_value); 
				String[] sortkeyArray = getResources().getStringArray(R.array.filter_sort_key); 
				String[] sortIds = null;
				// The type field is a comma-separated list of sort ids. An empty value or "0"
				// means no sort, and one id without a comma becomes a one-element array.
				if(bookInfoEdit.getType().indexOf(",") != -1){
					sortIds = bookInfoEdit.getType().split(",");
				}else{
					if(TextUtils.isEmpty(bookInfoEdit.getType()) || bookInfoEdit.getType().equals("0")){//如果没订阅信息
						sortIds = new String[0];
					}else {
						sortIds = new String[1];
						sortIds[0] = bookInfoEdit.getType();
					}
				}
				
				// Maps each id to its name through the parallel resource arrays filter_sort_key
				// and filter_sort_value, keeping the id order. Example: ids ["2","5"] take the
				// names found at the positions of "2" and "5" in the key array.
				String[] sortNames = new String[sortIds.length];
				for(int i=0; i<sortkeyArray.length; i++){
					for(int j=0; j<sortIds.length; j++){ 
						if(sortkeyArray[i].equals(sortIds[j])){
							sortNames[j]=sortArray[i];
						}
					}
				}
				
				// Joins names with ＋. The lone "＋" fallback lets substring(1) turn an empty
				// selection into "" instead of throwing. The department, province, city and area
				// labels below follow the same rule.
				String sort = "";
				for (String str : sortNames) {
					sort += "＋";
					sort += str;
				}
				if(sort.length() == 0){
					sort += "＋";
				}
				sort = sort.substring(1);
				tvTakeSort.setText(sort);
				String[] departArray = bookInfoEdit.getDePartName();
				String depart = "";
				if(departArray != null){
					for (String str : departArray) {
						depart += "＋";
						depart += str;
					}
				}
				if(depart.length() == 0){
					depart = "＋";
				}
				depart = depart.substring(1);
				
				String provinceName = bookInfoEdit.getProvinceName();
				if(provinceName == null){
					provinceName = "";
				}
				String[] provinceDepartArray = bookInfoEdit.getProvincePartName();
				String provinceDepart = "";
				if(provinceDepartArray != null){
					for (String str : provinceDepartArray) {
						provinceDepart += "＋";
						provinceDepart += str;
					}
				}
				if(provinceDepart.length() == 0){
					provinceDepart = "＋";
				}
				provinceDepart = provinceDepart.substring(1);
				
				String cityName = bookInfoEdit.getCityName();
				if(cityName == null){
					cityName = "";
				}
				String[] cityDepartArray = bookInfoEdit.getCityPartName();
				String cityDepart = "";
				if(cityDepartArray != null){
					for (String str : cityDepartArray) {
						cityDepart += "＋";
						cityDepart += str;
					}
				}
				if(cityDepart.length() == 0){
					cityDepart = "＋";
				}
				cityDepart = cityDepart.substring(1);
				
				String areaName = bookInfoEdit.getAreaName();
				if(areaName == null){
					areaName = "";
				}
				String[] areaDepartArray = bookInfoEdit.getAreaPartName();
				String areaDepart = "";
				if(areaDepartArray != null){
					for (String str : areaDepartArray) {
						areaDepart += "＋";
						areaDepart += str;
					}
				}
				if(areaDepart.length() == 0){
					areaDepart = "＋";
				}
				areaDepart = areaDepart.substring(1);
				
				// Passes both the display text and the raw key/value arrays, so the editor can
				// show and change the same selection BookTakeDialog uses.
				Intent intent = new Intent(self, BookPolicyEdit.class);
				intent.putExtra("token", token);
				intent.putExtra("imei", imei);
				
				intent.putExtra("policyId", bookInfoEdit.getPolicyId());
				intent.putExtra("sort", sort);
				intent.putExtra("depart", depart);
				intent.putExtra("provinceName", provinceName);
				intent.putExtra("provinceDepart", provinceDepart);
				intent.putExtra("cityName", cityName);
				intent.putExtra("cityDepart", cityDepart);
				intent.putExtra("areaName", areaName);
				intent.putExtra("areaDepart", areaDepart);
				
				intent.putExtra("requestDataKeySort", sortIds);
				intent.putExtra("requestDataValueSort", sortNames);
				intent.putExtra("requestDataKeyDepart", bookInfoEdit.getDePartId());
				intent.putExtra("requestDataValueDepart", bookInfoEdit.getDePartName());
				intent.putExtra("requestDataKeyProvince_", bookInfoEdit.getProvinceId());
				intent.putExtra("requestDataValueProvince_", bookInfoEdit.getProvinceName());
				intent.putExtra("requestDataKeyCity_", bookInfoEdit.getCityId());
				intent.putExtra("requestDataValueCity_", bookInfoEdit.getCityName());
				intent.putExtra("requestDataKeyArea_", bookInfoEdit.getAreaId());
				intent.putExtra("requestDataValueArea_", bookInfoEdit.getAreaName());
				intent.putExtra("requestDataKeyProvince", bookInfoEdit.getProvincePartId());
				intent.putExtra("requestDataValueProvince", bookInfoEdit.getProvincePartName());
				intent.putExtra("requestDataKeyCity", bookInfoEdit.getCityPartId());
				intent.putExtra("requestDataValueCity", bookInfoEdit.getCityPartName());
				intent.putExtra("requestDataKeyArea", bookInfoEdit.getAreaPartId());
				intent.putExtra("requestDataValueArea", bookInfoEdit.getAreaPartName());
				// Request code 8 equals FILTER_EDIT, so returning from the editor triggers the
				// full reload in onActivityResult.
				startActivityForResult(intent, 8);
			}else {
				// Remembers the opened subscription and sends a one-based position with its counts
				// and title to the detail screen.
				policyId = bookInfoEdit.getPolicyId();
				Intent intent = new Intent(self,PolicyConsultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("bookerType", bookerType);
				bundle.putInt("policyId", policyId);
				bundle.putInt("position", position+1);
				bundle.putInt("from", from);
				bundle.putString("token", token);
				bundle.putString("imei", imei);
				bundle.putString("policyName", content);
				bundle.putString("todayCounts", bookInfoEdit.getNewCount());
				bundle.putString("allCounts", bookInfoEdit.getTotal());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	/**
	 * Asks for confirmation before deleting a level row. The answer arrives through the static
	 * positive-button callback on GlobalFlagDialog, not through an activity result.
	 */
	private class PolicyTakeCallBack2 implements OnRvcListener {
		@Override
		public void callBack(final int position, View view, String content) {
			Intent intent = new Intent(self,GlobalFlagDialog.class);
			intent.putExtra("content", "确定删除该订阅器吗？");
			startActivity(intent);
			GlobalFlagDialog.setPositiveButton(new OnRvcListener() {
				@Override
				public void callBack(int pos, View view, String content) {
					// Rechecks the index when the user confirms, because a reload may have
					// replaced listGAdd1 while the dialog was open.
					if (position < listGAdd1.size()) {
						BookInfo gov = listGAdd1.get(position);
						deleteBookList(gov.getPolicyId() + "");
					}
				}
			});
			GlobalFlagDialog.setNegativeButton(null);
		}
	}
	/**
	 * In edit mode, tapping a keyword tile confirms and deletes it. Otherwise it opens the detail
	 * screen as callback 1 does.
	 */
	private class PolicyTakeCallBack3 implements OnRvcListener {
		@Override
		public void callBack(final int position, View view, String content) {
			if(isChange2){
				Intent intent = new Intent(self,GlobalFlagDialog.class);
				intent.putExtra("content", "确定删除该订阅器吗？");
				startActivity(intent);
				GlobalFlagDialog.setPositiveButton(new OnRvcListener() {
					@Override
					public void callBack(int pos, View view, String content) {
						if (position < listGAdd2.size()) {
							BookInfo gov = listGAdd2.get(position);
							deleteBookList(gov.getPolicyId() + "");
							// The keyword cache is cleared as soon as the delete is sent, while
							// the success case of message 2 clears only the level cache.
							Tools.setPre(self, "BookListDataKeyword", null);
							Tools.setPre(self, "BookCount", null);
							
						}
					}
				});
				GlobalFlagDialog.setNegativeButton(null);
			}else {
			final BookInfo bookInfoEdit = listGAdd2.get(position);
			policyId = bookInfoEdit.getPolicyId();
			Intent intent = new Intent(self,PolicyConsultActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("from", from);
			bundle.putString("token", token);
			bundle.putString("imei", imei);
			bundle.putInt("bookerType", bookerType);
			bundle.putInt("policyId", policyId);
			bundle.putInt("position", position+1);
			bundle.putString("policyName", content);
			bundle.putString("todayCounts", bookInfoEdit.getNewCount());
			bundle.putString("allCounts", bookInfoEdit.getTotal());
			intent.putExtras(bundle);
			startActivity(intent);
			}
		}
	}

}
