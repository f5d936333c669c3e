/*
 * Shows one policy item passed in the starting Intent and pages through its comments from the
 * server, 20 at a time. It also lets the user post a new comment containing emoji codes, choosing
 * between signing it with the stored name or posting anonymously. initView reads stored session
 * values and the GovInfo extra, wires the views and starts the first CommentsList load; reaching
 * the bottom after a full page starts the next one. CommentsList merges each result into intList
 * and listCommentAdd on the UI thread, then messages the handler, which updates the empty state,
 * count, footer and adapter. SendTask posts a comment, then reloads the current page with mark 1
 * so the handler reports the new count through the static OnRvcBookPolicy callback and clears the
 * input.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.CommentInfo;
import com.dalvotor.cheif.models.GovInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.OnRvcBookPolicy;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.dalvotor.cheif.views.EmotionView;
import com.dalvotor.cheif.views.FaceClickHelper;
import com.dalvotor.cheif.views.ProgressBar;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PolicyInformationActivity extends DiscussActivity implements
		View.OnClickListener, TextWatcher {

	/**
	 * Rebuilt by every SendTask from the input text, the current time and the stored realname.
	 */
	private CommentInfo commentInfo;

	private TextView tvContent, tvTime, tvFrom, tvCommentCounts, tvComment;
	private ListView lv;

	private Context self;
	private Button btnBack, btnPublish;
	private LinearLayout linearUsername;
	private CheckBox cbUsername, cbAnonymous;
	private EditText etContent;
	// 自定义表情
	private ImageView ivExpression;
	private FaceClickHelper mFaceClickHealper;
	private EmotionView mEmotionView;
	private InputMethodManager mInputMethodManager;
	private LinearLayout tvNoInfomation;// 没有评论
	/**
	 * listCommentAdd is what the adapter shows, while intList keeps only pages that came back
	 * full, so a short last page is shown but not kept, and reloading it replaces it instead of
	 * duplicating it. Example: page 1 returns 20, so intList and the shown list both hold 20; page
	 * 2 returns 7, so 27 are shown with intList still at 20; after a post, page 2 returns 8 and 28
	 * are shown.
	 */
	private List<CommentInfo> listCommentAdd = new ArrayList<CommentInfo>();
	private List<CommentInfo> intList = new ArrayList<CommentInfo>();
	/**
	 * The latest response, read by the handler to decide whether more pages exist.
	 */
	private List<CommentInfo> tempResultList = new ArrayList<CommentInfo>();
	private Intent startIntent;
	private GovInfo govInfo;
	int counts = 0;
	View loadMoreView;
	/**
	 * Static, so it is shared by every instance and must be set through setOnRvcBookPolicy before
	 * this screen is used; the handler calls it only after a send.
	 */
	private static OnRvcBookPolicy onRvcBookPolicy;
	String token;
	String imei;
	String sex;
	private ProgressBar pBar;
	private ProgressDialog mpDialog;
	/**
	 * Read from the "position" extra with a default of -1 and passed back unchanged to the
	 * callback.
	 */
	private int position;

	public static void setOnRvcBookPolicy(OnRvcBookPolicy mOnRvcBookPolicy) {
		PolicyInformationActivity.onRvcBookPolicy = mOnRvcBookPolicy;
	}

	/**
	 * The last page number that returned at least one comment; scroll loads request page + 1, and
	 * the reload after a post requests page itself.
	 */
	private int page = 1;

	private AbsListView.OnScrollListener scorllListener = new AbsListView.OnScrollListener() {
		// Set by onScroll and cleared after use, so one idle state at the bottom starts exactly
		// one request.
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Waits for scrolling to stop instead of loading on every onScroll callback.
			if (isLastRow
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

				new CommentsList(page + 1, 0).execute("");
				isLastRow = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// True when the last adapter row, including the load-more footer, is visible.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				// Paging starts only once at least one page size of comments is shown, so a short
				// first page never requests page 2.
				if (listCommentAdd.size() >= 20) {
					isLastRow = true;
				}
			}
		}
	};
	/**
	 * Same key for reading the policy from the starting Intent and for returning it in the result
	 * Intent.
	 */
	public static final String GOVINFO = "GovInfo";
	/**
	 * Read from the same extra as govInfo; SendTask takes the policy id from this field while
	 * CommentsList uses govInfo.
	 */
	private GovInfo mGovInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy_information);
		self = this;
		initView();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open emoji panel; only when the panel is gone does it return
		// govInfo with RESULT_OK and finish.
		if (mEmotionView.getVisibility() == View.GONE) {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable(GOVINFO, govInfo);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		} else {
			mEmotionView.setVisibility(View.GONE);
		}
		// Set on every back press, whether the screen finishes or only the panel closes.
		StaticInfo.isObject=true;
	}

	private void initView() {
		startIntent = getIntent();
		// Token and IMEI are read once here and inserted into every request URL, so they must be
		// loaded before the first CommentsList at the end of this method.
		token = Tools.getPre(PolicyInformationActivity.this, "SessionId");
		imei = Tools.getPre(PolicyInformationActivity.this, "IMEI");
		sex = Tools.getPre(self, "sex");
		StaticInfo.mVerify = Tools.getPre(self, "mVerify");

		btnBack = (Button) findViewById(R.id.policy_information_back);
		btnBack.setOnClickListener(this);
		tvNoInfomation = (LinearLayout) findViewById(R.id.information_no_data);

		mFaceClickHealper = new FaceClickHelper(this);
		// This instance is replaced on the next findViewById line; only the layout's view receives
		// the adapter and is shown.
		mEmotionView = new EmotionView(this);

		mGovInfo = (GovInfo) getIntent()
				.getSerializableExtra(GOVINFO);
		mEmotionView = (EmotionView) findViewById(R.id.et_emotion_view);
		mEmotionView.setEmotionAdapter(mEmotionAdapter);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ivExpression = (ImageView) findViewById(R.id.iv_expression);
		etContent = (EditText) findViewById(R.id.et_content);
		btnPublish = (Button) findViewById(R.id.btn_publish);
		ivExpression.setOnClickListener(this);
		etContent.setOnClickListener(this);
		etContent.addTextChangedListener(this);
		btnPublish.setOnClickListener(this);

		linearUsername = (LinearLayout) findViewById(R.id.linear_information_username);
		cbUsername = (CheckBox) findViewById(R.id.cb_information_username);
		cbAnonymous = (CheckBox) findViewById(R.id.cb_information_anonymous);
		cbUsername.setOnClickListener(this);
		cbAnonymous.setOnClickListener(this);

		tvContent = (TextView) findViewById(R.id.policyInformationTVContent);
		tvTime = (TextView) findViewById(R.id.policyInformationTVTime);
		tvFrom = (TextView) findViewById(R.id.policyInformationTVFrom);
		tvComment = (TextView) findViewById(R.id.policy_information_number);
		tvCommentCounts = (TextView) findViewById(R.id.policyInformationTVComment);

		lv = (ListView) findViewById(R.id.policyInformationLV);
		// Added here and re-added by each CommentsList constructor; the handler removes it once a
		// response has fewer than 20 comments.
		loadMoreView = getLayoutInflater().inflate(R.layout.list_more, null);
		lv.addFooterView(loadMoreView);

		// The handler given here calls pBar.dismiss() after each load.
		pBar = new ProgressBar(self, handler);
		lv.setOnScrollListener(scorllListener);

		mEmotionView.setEmotionAdapter(mEmotionAdapter);
		// Must exist before the first CommentsList, because the handler calls
		// adapter.notifyDataSetChanged.
		adapter = new PolicyInformationAdapter();
		lv.setAdapter(adapter);
		govInfo = (GovInfo) startIntent
				.getSerializableExtra(GOVINFO);
		position = startIntent.getIntExtra("position", -1);
		// Header texts are filled only when the extra is present; the publish date is reformatted
		// to the year-month-day pattern.
		if (govInfo != null) {
			tvTime.setText(Utils.StringToFormatDate(govInfo.getPubDate(),
					"yyyy-MM-dd"));
			tvFrom.setText(govInfo.getFromSource());
			tvContent.setText(govInfo.getTitle());
		}
		// Mark 0 means the load neither fires the callback nor clears the input.
		new CommentsList(1, 0).execute("");
	}

	private final EmotionView.EmotionAdapter mEmotionAdapter = new EmotionView.EmotionAdapter() {

		@Override
		public void doAction(int id, String str) {
			// Replaces the current selection with the emoji name in square brackets and rebuilds
			// the whole text, for example "abcd" with the cursor at 2 and str "smile" becomes
			// "ab[smile]cd", with the cursor moved to 2 + 7 = 9. highlightContent runs before
			// setText so the inserted code is rendered at once.
			int index = etContent.getSelectionStart();
			int end = etContent.getSelectionEnd();
			String content = etContent.getText().toString();
			StringBuilder loc = new StringBuilder().append("[").append(str)
					.append("]");
			SpannableStringBuilder sp = new SpannableStringBuilder();
			sp.append(content, 0, index).append(loc)
					.append(content, end, content.length());
			Utils.highlightContent(PolicyInformationActivity.this,
					sp, false);
			etContent.setText(sp, TextView.BufferType.SPANNABLE);
			etContent.setSelection(index + loc.length());
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.policy_information_back:
			onBackPressed();
			break;
		case R.id.iv_expression:
			mFaceClickHealper.onClick(v);
			break;
		// The two checkboxes act as a radio pair: cbChecked 0 means named and 1 means anonymous,
		// and it is sent as the anonymous parameter.
		case R.id.cb_information_username:
			cbUsername.setChecked(true);
			cbAnonymous.setChecked(false);
			cbChecked = 0;
			break;
		case R.id.cb_information_anonymous:
			cbAnonymous.setChecked(true);
			cbUsername.setChecked(false);
			cbChecked = 1;
			break;
		case R.id.btn_publish:
			// The SendTask constructor captures the input text here, before the keyboard is hidden
			// and before the request runs.
			new SendTask().execute();
			View view = ((Activity) self).getCurrentFocus();
			IBinder token = view.getWindowToken();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;

		}
	}

	class SendTask extends AsyncTask<Integer, Object, Boolean> {
		String strUrl = "";

		/**
		 * Runs on the UI thread when created in onClick, so it snapshots the input and builds the
		 * complete URL before doInBackground starts.
		 */
		public SendTask() {

			commentInfo = new CommentInfo();
			commentInfo.setContent(etContent.getText().toString());
			Date nowDate = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String dateStr = formatter.format(nowDate);
			commentInfo.setTime(dateStr);

			String userName = Tools.getPre(PolicyInformationActivity.this,
					"realname");
			commentInfo.setName(userName);
			int i = 0;
			// If the count cannot be parsed, i stays 0 and the count stored becomes "1".
			try {
				i = Integer.parseInt(commentInfo.getCount());
			} catch (Exception e) {
			}
			commentInfo.setCount(String.valueOf(i + 1));
			// Username, comment and sex pass through the one-argument URLEncoder.encode; token,
			// imei and policy id are inserted as they are.
			strUrl = "http://203.0.113.10:88/policy/comment?token="+token+"&imei=" + imei + "&policy_id="
					+ mGovInfo.getId()
					+ "&username=" + URLEncoder.encode(userName) + "&"
					+ "comment="
					+ URLEncoder.encode(etContent.getText().toString())
					+ "&anonymous=" + cbChecked + "&sex=" + URLEncoder.encode(sex);
		}

		@Override
		protected Boolean doInBackground(Integer... arg0) {
			return HttpUtils.sendMsg(PolicyInformationActivity.this, strUrl);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				Toast.makeText(PolicyInformationActivity.this,
						getString(R.string.msg_send_success), Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(PolicyInformationActivity.this,
						getString(R.string.msg_send_failed), Toast.LENGTH_LONG)
						.show();
			}
			// Reloads the current page with mark 1 whether or not the send succeeded, so the
			// handler reports the count and clears the input; the dialog closes when the reload
			// starts, not when it finishes.
			new CommentsList(page, 1).execute("");
			mpDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shared field, shown here and dismissed in onPostExecute of the same task.
			mpDialog = ProgressDialog.show(PolicyInformationActivity.this,
					null, getString(R.string.sending));
		}

	}

	@Override
	public boolean setInputMethodVisibility(boolean isShow) {
		if (mInputMethodManager != null && etContent != null) {
			if (!isShow) {
				if (mInputMethodManager.isActive(etContent)) {
					mInputMethodManager.hideSoftInputFromWindow(
							etContent.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			} else {
				mInputMethodManager.showSoftInput(etContent, 0);
			}
		} else {
			if (!isShow) {
				etContent.clearFocus();
				mInputMethodManager.hideSoftInputFromWindow(
						etContent.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				mInputMethodManager.showSoftInput(etContent, 0);
			}
		}
		return false;
	}

	@Override
	public void displayKeyboardImageSrc() {
		// Switches the toggle icon to the keyboard image, and displayFaceImageSrc below switches
		// it back to the face image.
		if (ivExpression != null) {
			ivExpression.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_insert_keyboard));
		}
	}

	@Override
	public void displayFaceImageSrc() {
		if (ivExpression != null) {
			ivExpression.setImageDrawable(getResources().getDrawable(
					R.drawable.btn_insert_face));
		}
	}

	@Override
	public void setEmotionViewVisibility(boolean isVisibility) {
		if (mEmotionView != null) {
			// Uses GONE rather than INVISIBLE, which is the state onBackPressed checks for.
			mEmotionView.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
		}
	}

	private PolicyInformationAdapter adapter;

	private class PolicyInformationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The footer is not counted here; ListView adds it separately.
			return listCommentAdd.size() == 0 ? 0 : listCommentAdd.size();
		}

		@Override
		public Object getItem(int position) {
			return listCommentAdd.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new row on every call without reusing convertView; an empty list or a
			// position equal to the size gets a row for a blank CommentInfo.
			return (listCommentAdd.size() == 0 || listCommentAdd.size() == position) ? new policyInformationItemView(
					self, new CommentInfo(), position) : new policyInformationItemView(
					self, listCommentAdd.get(position), position);
		}

		private class policyInformationItemView extends LinearLayout {
			ImageView ivImage1;
			LinearLayout listViewlinearLayout1;
			TextView tvName1, tvContent1, tvTime1;
			String name = "";

			public policyInformationItemView(Context context,
					CommentInfo commentInfo, int position) {

				super(context);

				if (commentInfo != null) {
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					inflater.inflate(R.layout.policy_information_list_row, this,
							true);
					listViewlinearLayout1 = (LinearLayout) findViewById(R.id.policy_info_list_row_linearlayout);
					ivImage1 = (ImageView) findViewById(R.id.iv_information_head);
					tvContent1 = (TextView) findViewById(R.id.policy_info_list_row_content);
					tvTime1 = (TextView) findViewById(R.id.policy_info_list_row_time);
					tvName1 = (TextView) findViewById(R.id.policy_info_list_row_name);
					// Only an exact match of this literal picks the woman head image; any other
					// value, including null, gets the man image.
					if ("女".equals(commentInfo.getSex())) {
						ivImage1.setImageDrawable(getResources().getDrawable(
								R.drawable.head_information_woman));
					} else {
						ivImage1.setImageDrawable(getResources().getDrawable(
								R.drawable.head_information_man));
					}

					// Set as SPANNABLE so getText can be cast to Spannable and highlightContent
					// can mark emoji codes in place.
					tvContent1.setText(commentInfo.getContent(),
							TextView.BufferType.SPANNABLE);
					Utils.highlightContent(self,
							(Spannable) tvContent1.getText(), false);
					name = commentInfo.getName();
					// Null, empty or the text "null" all show the fixed fallback name.
					if (name == null || name.length() == 0
							|| name.equals("null")) {
						tvName1.setText("政策网友");
					} else {
						tvName1.setText(commentInfo.getName());
					}

					// drop the seconds part of the time
					String time = commentInfo.getTime();
					if (!TextUtils.isEmpty(time))
						time = time.substring(0, time.length() - 3);
					tvTime1.setText(time);
				}
			}

			/**
			 * Loads a bitmap through HttpUtils.getImage with the "face" argument and sets it only
			 * when both the result and the target view are non-null.
			 */
			class imgTask extends AsyncTask<Object, Integer, Bitmap> {
				ImageView iv;
				String strurl;

				public imgTask(ImageView v, String str) {
					iv = v;
					strurl = str;
				}

				@Override
				protected Bitmap doInBackground(Object... arg0) {
					return HttpUtils.getImage(self, strurl,
							"face",false);
				}

				@Override
				protected void onPostExecute(Bitmap result) {
					if (null != result && null != iv) {
						iv.setImageBitmap(result);
					}
					super.onPostExecute(result);
				}
			}
		}
	}

	private class CommentsList extends
			AsyncTask<String, Integer, List<CommentInfo>> {
		private int nowPage;
		private int mark;

		/**
		 * Runs on the UI thread; removing then adding keeps one footer at the end so it shows
		 * while loading, even after the handler removed it.
		 */
		public CommentsList(int nowPage, int mark) {
			lv.removeFooterView(loadMoreView);
			lv.addFooterView(loadMoreView);
			this.nowPage = nowPage;
			this.mark = mark;
		}

		@Override
		protected List<CommentInfo> doInBackground(String... arg0) {
			// Page size 20 also appears in onScroll, the modulo check below and the handler's
			// footer check, so all four must change together.
			String url = "http://203.0.113.10:88/policy/cmt_list?token=" + token + "&imei=" + imei
					+ "&policy_id=" + govInfo.getId() + "&page=" + nowPage
					+ "&count=" + 20;
			return HttpUtils.getCommentList(self, url);
		}

		@Override
		protected void onPostExecute(List<CommentInfo> result) {
			// A null result counts as empty; page advances only when comments arrive, so an empty
			// next page leaves it unchanged.
			tempResultList = result;
			if (tempResultList == null)
				tempResultList = new ArrayList<CommentInfo>();

			if (tempResultList.size() != 0)
				page = nowPage;

			// Loading page 1 discards every kept page before merging.
			if (nowPage == 1)
				intList.clear();

			if (tempResultList.size() != 0) {
				// A full page is kept permanently in intList; a partial one is only appended to
				// the displayed list.
				if (tempResultList.size() % 20 == 0) {
					intList.addAll(tempResultList);
					listCommentAdd.clear();
					listCommentAdd.addAll(intList);
				} else {
					listCommentAdd.clear();
					listCommentAdd.addAll(intList);
					listCommentAdd.addAll(tempResultList);
				}
			}
			// The mark becomes msg.what, telling the handler whether this load followed a send.
			handler.sendEmptyMessage(mark);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (listCommentAdd.size() > 0) {
				tvNoInfomation.setVisibility(View.GONE);
				tvComment.setVisibility(View.VISIBLE);
				tvCommentCounts.setVisibility(View.VISIBLE);
				// The displayed total comes from the count field of the last comment, with null
				// shown as "0".
				String count = listCommentAdd.get(listCommentAdd.size() - 1)
						.getCount();
				tvCommentCounts.setText(count == null ? "0" : count);
			} else {
				tvComment.setVisibility(View.GONE);
				tvCommentCounts.setVisibility(View.GONE);
				tvNoInfomation.setVisibility(View.VISIBLE);
			}
			// A response shorter than the page size means no more pages, so the load-more footer
			// is dropped.
			if (tempResultList.size() < 20) {
				lv.removeFooterView(loadMoreView);
			}
			if (msg.what == 1) {
				if (onRvcBookPolicy != null) {
					// Reads the number back from the label so the callback gets exactly what the
					// user sees.
					int counts = Integer.parseInt(tvCommentCounts.getText()
							.toString());
					onRvcBookPolicy.callBack(position, false, 0, counts);
				}
				etContent.setText("");
			}
			pBar.dismiss();
			adapter.notifyDataSetChanged();
		}
	};
	/**
	 * Defaults to 0, so comments are named unless the anonymous box was clicked.
	 */
	private int cbChecked;

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void afterTextChanged(Editable arg0) {
	}

	@Override
	public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		// The name/anonymous row shows only while the input has text, so clearing it after a send
		// hides the row again.
		if (s.toString().equals("")) {
			linearUsername.setVisibility(View.GONE);
		} else {
			linearUsername.setVisibility(View.VISIBLE);
		}
	}
}
