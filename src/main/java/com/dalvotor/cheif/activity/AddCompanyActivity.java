/*
 * Lets the user search companies by keyword, page through the results and apply to join one. A
 * search from the go button, the keyboard action or a voice result picked in GlobalListDialog
 * clears the list and adapter; getCompany then builds a paged URL into strUrl and runs
 * SearchCompanyTask, which appends up to 20 AreaInfo rows per page. When the user scrolls to the
 * last row and the list comes to rest, the next page is fetched with the saved keyWords. Each
 * row's button calls addCompany, which sends the request through pBar and posts message 1 so
 * handler turns the server's error code into a toast. token and imei are only set by getCompany,
 * so a search must come before any apply.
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
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.models.AreaInfo;
import com.dalvotor.cheif.utils.ChiefPolicyDB;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.views.ProgressBar;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCompanyActivity extends Activity implements View.OnClickListener,
		TextWatcher, View.OnFocusChangeListener, TextView.OnEditorActionListener {
	Button back;
	/**
	 * action takes CLEAR or SPEAK; being an int field it starts at 0, so the left button begins as
	 * voice input.
	 */
	private final int CLEAR = 1;// 清空搜索框
	private final int SPEAK = 0;// 语音输入
	private List<AreaInfo> listGAdd;
	private EditText etSearch;
	private ImageButton ibtnSearch, ibtnSearchGo;
	/**
	 * Switched by onTextChanged and read by the ibtn_search_keywords click to choose between voice
	 * input and clearing the text.
	 */
	private int action;
	private ListView lv;
	CompanyAdapter adapter;
	private ProgressBar pBar;
	private ChiefPolicyDB db;
	/**
	 * Latest search task; the scroll listener checks its status so a page load never starts while
	 * another is running.
	 */
	private AsyncTask<Object, Integer, List<AreaInfo>> mTask;
	/**
	 * Footer row added before each search and removed once a page brings back fewer than 20 rows
	 * or none.
	 */
	View loadMoreView;
	RelativeLayout noDatalayout;
	String imei;
	String keyWords;
	/**
	 * Raw apply response, written in the pBar runnable and parsed by handler on message 1.
	 */
	String result;
	String strUrl;
	String token;

	private final int FILTER_VOICE = 7; // 过滤 -请求码

	/**
	 * Voice results come back under this code and are then passed to GlobalListDialog under
	 * FILTER_VOICE, whose pick starts the search.
	 */
	private final int VOICE_RECOGNITION_REQUEST_CODE = 9;// 请求码 -语音

	String companyId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_company);
		initView();

	}

	void initView() {
		// pBar is given handler; messages 0 and 1 to handler both dismiss it.
		pBar = new ProgressBar(this, handler);
		db = ChiefPolicyDB.getInstance(this);
		back = (Button) findViewById(R.id.add_company_back);
		// Inflated with no parent so it can be added to and removed from lv as a footer.
		loadMoreView = getLayoutInflater().inflate(R.layout.list_more, null);

		lv = (ListView) findViewById(R.id.search_company_listview);
		listGAdd = new ArrayList<AreaInfo>();

		lv.setOnScrollListener(scorllListener);
		noDatalayout = (RelativeLayout) findViewById(R.id.add_company_no_data);

		ibtnSearch = (ImageButton) findViewById(R.id.ibtn_search_keywords);
		ibtnSearch.setOnClickListener(this);
		back.setOnClickListener(this);
		etSearch = (EditText) findViewById(R.id.company_search_keywords);
		etSearch.setOnFocusChangeListener(this);
		etSearch.addTextChangedListener(this);
		etSearch.setOnEditorActionListener(this);
		ibtnSearchGo = (ImageButton) findViewById(R.id.ibtn_search_go);
		ibtnSearchGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_company_back:
			finish();
			break;
		case R.id.ibtn_search_keywords:

			// If no recognizer is installed, startActivityForResult throws; the catch shows a
			// toast and the break skips the CLEAR check.
			if (action == SPEAK) {
				try {
					// 通过Intent传递语音识别的模式，开启语音
					Intent voiceintent = new Intent(
							RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					// 设置语音识别的模式，自由识别
					voiceintent
							.putExtra(
									RecognizerIntent.EXTRA_LANGUAGE_MODEL,
									RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					// 添加提示语
					voiceintent.putExtra(RecognizerIntent.EXTRA_PROMPT, "开始语音");
					startActivityForResult(voiceintent,
							VOICE_RECOGNITION_REQUEST_CODE);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "找不到语音设备",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}

			if (action == CLEAR) {
				etSearch.setText("");
			}
			break;
		case R.id.ibtn_search_go:
			// Every new search resets state: isFrist makes an empty first page show the no-data
			// view, and the footer comes back if an earlier search removed it.
			isFrist = true;
			noDatalayout.setVisibility(View.GONE);
			// The count check keeps the footer from being added twice.
			if (lv.getFooterViewsCount() == 0) {
				lv.addFooterView(loadMoreView);
			}
			// The footer is added before setAdapter, which older Android versions require for
			// footers to show.
			adapter = new CompanyAdapter();
			lv.setAdapter(adapter);

			if(listGAdd!=null){
				listGAdd.clear();
			}

			if (etSearch.getText().toString().length() > 0) {
				page = 1;
				getCompany(etSearch.getText().toString(), page);
			} else {
				Toast.makeText(getApplicationContext(), "输入企业名称！",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Guards against a null message before it reaches the switch.
			if (msg == null)
				return;
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				pBar.dismiss();
				break;
			case 1:
				pBar.dismiss();
				try {
					// The response is JSON with an integer error: 0 shows the submitted and
					// awaiting-review toast, 1 the already-joined toast, 2 the already-applied
					// toast; other values show nothing, and a parse failure is only logged.
					JSONObject obj = new JSONObject(result);
					int error;
					error = obj.getInt("error");

					if (error == 0) {
						Toast.makeText(AddCompanyActivity.this,
								"提交申请成功，请等待审核！", Toast.LENGTH_SHORT).show();
					}
					if (error == 1) {
						Toast.makeText(AddCompanyActivity.this, "您已加入过该公司！",
								Toast.LENGTH_SHORT).show();
					}
					if (error == 2) {
						Toast.makeText(AddCompanyActivity.this, "已提交过申请！",
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	void addCompany(final String companyId) {
		// An empty company code shows a not-found toast and sends no request.
		if (companyId.length() > 0) {
			pBar.show(new Runnable() {
				@Override
				public void run() {
					// token, companyId and imei go into the query without encoding.
					strUrl = "http://203.0.113.89:88/loginuser/apply?token=" + token + "&company_id="
							+ companyId + "&imei=" + imei;
					result = HttpUtils.getNewResult(AddCompanyActivity.this,
							strUrl);
					// With a null response no message is posted, so no toast appears.
					if (result != null) {
						handler.sendEmptyMessage(1);
					}
				}
			});
		} else
			Toast.makeText(this, "抱歉暂无该企业！", Toast.LENGTH_SHORT).show();
	}

	private AbsListView.OnScrollListener scorllListener = new AbsListView.OnScrollListener() {
		// Set by onScroll when the last row is on screen and used up by onScrollStateChanged once
		// scrolling stops.
		boolean isLastRow = false;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (isLastRow && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// For example, after page 1 brought 20 rows, stopping at the end loads page 2 with
				// the same keyWords, but only if the previous task has finished.
				if (mTask.getStatus() == AsyncTask.Status.FINISHED) {
					page++;
					getCompany(keyWords, page);
				} else {
					System.out.println("正在加载数据中···");
				}

				// Cleared so that each further page needs a fresh scroll to the end.
				isLastRow = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// E.g. first visible 15 plus 6 visible equals 21 total items (20 rows and the footer),
			// so the last row is showing.
			if (firstVisibleItem + visibleItemCount == totalItemCount
					&& totalItemCount > 0) {
				isLastRow = true;
			}
		}

	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Non-empty text turns the left button into clear and shows go; empty text turns it back
		// into voice and hides go.
		if (s.length() != 0) {
			action = CLEAR;
			ibtnSearch.setImageDrawable(getResources().getDrawable(
					R.drawable.policy_filter_delete));
			ibtnSearchGo.setVisibility(View.VISIBLE);
		} else {
			action = SPEAK;
			ibtnSearch.setImageDrawable(getResources().getDrawable(
					R.drawable.policy_filter_voice));
			ibtnSearchGo.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 软键盘搜索触发
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Runs the same reset and page-1 search as the go button.
		if (etSearch.getText().toString().length() > 0) {
			isFrist = true;
			noDatalayout.setVisibility(View.GONE);
			if (lv.getFooterViewsCount() == 0) {
				lv.addFooterView(loadMoreView);
			}
			adapter = new CompanyAdapter();
			lv.setAdapter(adapter);
			if(listGAdd!=null){
				listGAdd.clear();
			}

			page = 1;
			getCompany(etSearch.getText().toString(), page);
		} else {
			Toast.makeText(getApplicationContext(), "输入企业名称！",
					Toast.LENGTH_SHORT).show();
		}
		// Returning true consumes every editor action, even when the text is empty.
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}

	/**
	 * Last page requested, moved forward only by the scroll listener and set back to 1 by each new
	 * search.
	 */
	int page = 1;
	/**
	 * True until a search brings back rows, so the no-data view appears only when the first page
	 * is empty.
	 */
	boolean isFrist = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消时没有返回数据
		if (data == null) {
			return;
		}
		// 语音 回调结果
		List<String> results = data
				.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
		String[] requestDataVoice = null;

		// Recognition results are copied into an array for the dialog's voice extra; the array
		// stays null when there are none.
		if (results != null && results.size() != 0) {
			requestDataVoice = new String[results.size()];
			requestDataVoice = results.toArray(requestDataVoice);
		}
		// 过滤结果
		String[] requestDataValue = data
				.getStringArrayExtra("requestDataValue");
		String value = "";
		switch (requestCode) {
		// The first value picked becomes the keyword; an empty array gives an empty keyword.
		case FILTER_VOICE:
			if (requestDataValue.length != 0) {
				value = requestDataValue[0];
			}
			etSearch.setText(value);
			page = 1;
			isFrist = true;
			noDatalayout.setVisibility(View.GONE);
			if (lv.getFooterViewsCount() == 0) {
				lv.addFooterView(loadMoreView);
			}
			adapter = new CompanyAdapter();
			lv.setAdapter(adapter);

			if(listGAdd!=null){
				listGAdd.clear();
			}
			getCompany(etSearch.getText().toString(), page);
			break;

		case VOICE_RECOGNITION_REQUEST_CODE: // 语音录入
			// Sends the recognized phrases to GlobalListDialog with filter 7 so the user can pick
			// one; the pick comes back under FILTER_VOICE.
			Intent intent = new Intent(this, GlobalListDialog.class);
			intent.putExtra("filter", 7);
			intent.putExtra("voice", requestDataVoice);
			startActivityForResult(intent, FILTER_VOICE);
			break;

		default:
			break;
		}
	}

	private void getCompany(String key, int page) {

		// Saved so the scroll listener can request later pages for the same keyword.
		keyWords = key;
		token = Tools.getPre(this, "SessionId");
		imei = Tools.getPre(this, "IMEI");
		// The one-argument URLEncoder.encode uses the platform default charset; count=20 matches
		// the page-size check in onPostExecute.
		strUrl = "http://203.0.113.89:88/info/companys?keyword=" + URLEncoder.encode(key)
				+ "&token=" + token + "&page=" + page + "&count=20&imei=" + imei;

		// strUrl is read in doInBackground off the main thread, so it has to be set before
		// execute.
		mTask = new SearchCompanyTask().execute();

		// Hides the soft keyboard after each search so the results can be seen.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private class SearchCompanyTask extends
			AsyncTask<Object, Integer, List<AreaInfo>> {
		@Override
		protected List<AreaInfo> doInBackground(Object... params) {
			// HttpUtils.getArea fetches strUrl and returns the parsed rows, or null or empty when
			// there are none.
			return HttpUtils.getArea(AddCompanyActivity.this, strUrl);

		}

		@Override
		protected void onPostExecute(List<AreaInfo> result) {
			if (result != null && result.size() > 0) {
				// A short page means no more pages, so the footer is dropped.
				if (result.size() < 20) {
					lv.removeFooterView(loadMoreView);
				}
				listGAdd.addAll(result);
				adapter.notifyDataSetChanged();
				isFrist = false;
			} else {
				// An empty first page shows the no-data view; an empty later page only removes the
				// footer.
				if (isFrist) {
					noDatalayout.setVisibility(View.VISIBLE);
				}
				lv.removeFooterView(loadMoreView);
			}

		}
	}

	/**
	 * Reads listGAdd directly, so appends show up only after notifyDataSetChanged.
	 */
	class CompanyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listGAdd.size();
		}

		@Override
		public Object getItem(int position) {
			return listGAdd.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When the position is past the data, a row with a blank AreaInfo is returned instead
			// of indexing out of range.
			if (listGAdd.size() == 0 || listGAdd.size() == position) {
				// A new row view is inflated on every call; convertView is never reused.
				return new hotPolicyItemView(AddCompanyActivity.this,
						new AreaInfo(), position);
			}
			return new hotPolicyItemView(AddCompanyActivity.this,
					listGAdd.get(position), position);
		}
	}

	class hotPolicyItemView extends LinearLayout {

		AreaInfo gov;
		TextView name;
		Button add;

		public hotPolicyItemView(Context context, final AreaInfo gov,
				final int position) {
			super(context);
			this.gov = gov;
			LayoutInflater flater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			flater.inflate(R.layout.add_company_list_item, this);

			name = (TextView) findViewById(R.id.company_name);
			name.setText(gov.getName());
			add = (Button) findViewById(R.id.add_company);
			add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Applies with the row's AreaInfo code as the company_id.
					addCompany(gov.getCode());
				}
			});

		}
	}
}
