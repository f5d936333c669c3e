/*
 * Lets the user edit an existing subscription policy, made of a sort plus departments at the
 * department, province, city and area levels, and sends the result to a server. Starting values
 * arrive as extras on the launching intent, both as display text and as parallel key/value arrays.
 * Each tapped row forwards every current selection to BookTakeDialog, and onActivityResult reads
 * the updated selections back and redraws the rows. Saving joins the keys into comma lists for a
 * subscribe request. The handler reads the response, and on success it clears cached list data and
 * finishes.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.dalvotor.cheif.views.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BookPolicyEdit extends Activity implements View.OnClickListener {

	/**
	 * ACTION is the extra name under which the picker is told which level to edit. The same number
	 * is also used as the request code, so the values 0, 1, 2, 4 and 6 must stay distinct.
	 */
	private final String ACTION = "ACTION";
	private final int ACTION_SORT = 0;
	private final int ACTION_DEPARTMENT = 1;
	private final int ACTION_PROVINCE = 2;
	private final int ACTION_CITY = 4;
	private final int ACTION_AREA = 6;

	/**
	 * Read from the "policyId" extra, defaulting to 0, and sent as booker_id when saving.
	 */
	private int policyId;
	/**
	 * Taken from the intent when a non-empty token extra is present, otherwise from the stored
	 * "SessionId" and "IMEI" preferences.
	 */
	private String token;
	private String imei;

	private Context self;
	/**
	 * Holds the launching intent. setIntentForOnClick retargets and reuses this same object, so
	 * every extra it came with, such as token and policyId, is also passed to the picker.
	 */
	private Intent intent;
	private Button btnGotoMap;
	private Button btnTake;
	private Button btnClear;

	private RelativeLayout relativeTakeSort;
	private RelativeLayout relativeTakeDepart;
	private RelativeLayout relativeTakeProvince;
	private RelativeLayout relativeTakeCity;
	private RelativeLayout relativeTakeArea;

	private TextView tvTakeSort;
	private TextView tvTakeDepart;
	private TextView tvTakeProvince;
	private TextView tvTakeProvincePart;
	private TextView tvTakeCity;
	private TextView tvTakeCityPart;
	private TextView tvTakeArea;
	private TextView tvTakeAreaPart;

	/**
	 * The single province, city and area chosen as parents. Their value strings gate the city and
	 * area rows in onClick.
	 */
	private String requestDataKeyProvince_;
	private String requestDataValueProvince_;
	private String requestDataKeyCity_;
	private String requestDataValueCity_;
	private String requestDataKeyArea_;
	private String requestDataValueArea_;

	/**
	 * Arrays of selected ids (Key) paired by index with their display names (Value). Display code
	 * walks the Value array once the Key array is known to be non-empty, so the two are expected
	 * to have the same length.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.book_demo_edit);

		self = this;

		initView();
		initAction();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_book_back_top:
			onBackPressed();
			break;
		case R.id.relative_book_edit_type:
			setIntentForOnClick(ACTION_SORT);
			break;
		case R.id.relative_book_edit_depart:
			setIntentForOnClick(ACTION_DEPARTMENT);
			break;
		case R.id.relative_book_edit_province:
			setIntentForOnClick(ACTION_PROVINCE);
			break;
		case R.id.relative_book_edit_city:
			// A city can only be picked after a province name is set, and an area only after a
			// city name. Otherwise a toast asks for the missing parent and no picker opens.
			if (!TextUtils.isEmpty(requestDataValueProvince_)) {
				setIntentForOnClick(ACTION_CITY);
			} else {
				Toast.makeText(self, "请先选择省份！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.relative_book_edit_area:
			if (!TextUtils.isEmpty(requestDataValueCity_)) {
				setIntentForOnClick(ACTION_AREA);
			} else {
				Toast.makeText(self, "请先选择城市！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_book_tobook:
			setOkForonClick();
			break;
		case R.id.btn_book_clean:
			clearBookTake();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation before leaving. Only the dialog callback ends the activity, and it
		// does so through a Timer that calls finish() 100 ms later.
		Utils.showDialog(self, getString(R.string.book_policy_edit),
				new OnRvcListener() {
					@Override
					public void callBack(int position, View view,
							String content) {
						Timer timer = new Timer("timer");
						TimerTask tt = new TimerTask() {
							@Override
							public void run() {
								finish();
							}
						};
						timer.schedule(tt, 100);
					}
				}, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 显示订阅类型和订阅部门
		if (data != null) {
			// The request and result codes are ignored. Any returned data replaces every
			// selection, including setting a field to null when the picker left that extra out.
			requestDataKeySort = data
					.getStringArrayExtra("requestDataKeySort");
			requestDataValueSort = data
					.getStringArrayExtra("requestDataValueSort");

			requestDataKeyDepart = data
					.getStringArrayExtra("requestDataKeyDepart");
			requestDataValueDepart = data
					.getStringArrayExtra("requestDataValueDepart");

			requestDataKeyProvince = data
					.getStringArrayExtra("requestDataKeyProvince");
			requestDataValueProvince = data
					.getStringArrayExtra("requestDataValueProvince");

			requestDataKeyCity = data.getStringArrayExtra("requestDataKeyCity");
			requestDataValueCity = data
					.getStringArrayExtra("requestDataValueCity");

			requestDataKeyArea = data.getStringArrayExtra("requestDataKeyArea");
			requestDataValueArea = data
					.getStringArrayExtra("requestDataValueArea");

			// 保存子一级的订阅单位
			requestDataKeyProvince_ = data
					.getStringExtra("requestDataKeyProvince_");
			requestDataValueProvince_ = data
					.getStringExtra("requestDataValueProvince_");
			requestDataKeyCity_ = data.getStringExtra("requestDataKeyCity_");
			requestDataValueCity_ = data.getStringExtra("requestDataValueCity_");
			requestDataKeyArea_ = data.getStringExtra("requestDataKeyArea_");
			requestDataValueArea_ = data.getStringExtra("requestDataValueArea_");

			// A first sort key of "0" counts as no sort selected, so the sort text is blanked.
			if (requestDataKeySort == null || requestDataKeySort.length == 0
					|| "0".equals(requestDataKeySort[0])) {
				tvTakeSort.setText("");
			} else {
				// Builds names with a leading "＋" and then drops the first character. For example,
				// values {"A","B"} give "＋A＋B", which is shown as "A＋B".
				String value = "";
				for (String v : requestDataValueSort) {
					value += "＋";
					value += v;
				}
				tvTakeSort.setText(value.substring(1));
			}

			if (requestDataKeyDepart == null || requestDataKeyDepart.length == 0) {
				tvTakeDepart.setText("");
			} else {
				String value = "";
				for (String v : requestDataValueDepart) {
					value += "＋";
					value += v;
				}
				tvTakeDepart.setText(value.substring(1));
			}

			if (requestDataKeyProvince == null
					|| requestDataKeyProvince.length == 0) {
				tvTakeProvincePart.setText("");
			} else {
				String value = "";
				for (String v : requestDataValueProvince) {
					value += "＋";
					value += v;
				}
				tvTakeProvincePart.setText(value.substring(1));
			}

			if (requestDataKeyCity == null || requestDataKeyCity.length == 0) {
				tvTakeCityPart.setText("");
			} else {
				String value = "";
				for (String v : requestDataValueCity) {
					value += "＋";
					value += v;
				}
				tvTakeCityPart.setText(value.substring(1));
			}

			if (requestDataKeyArea == null || requestDataKeyArea.length == 0) {
				tvTakeAreaPart.setText("");
			} else {
				String value = "";
				for (String v : requestDataValueArea) {
					value += "＋";
					value += v;
				}
				tvTakeAreaPart.setText(value.substring(1));
			}

			// The province name is updated only when a province key came back. City and area
			// values are reset to "" when their key is missing, so a cleared parent also clears
			// what is shown beneath it.
			if (requestDataKeyProvince_ != null) {
				tvTakeProvince.setText(requestDataValueProvince_);
			}
			if (requestDataKeyCity_ == null) {
				requestDataValueCity_ = "";
			}
			tvTakeCity.setText(requestDataValueCity_);
			// A null city array blanks the city department text, which the earlier branch has
			// already done for both null and empty arrays.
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
		}
	}

	// 设置返回值
	private void requestData() {
		// Packs every current selection into the activity result with RESULT_OK. It is only called
		// from the success handler, after clearBookTake, so at that point every extra it puts is
		// null.
		Intent intent = new Intent();
		intent.putExtra("requestDataKeySort", requestDataKeySort);
		intent.putExtra("requestDataValueSort", requestDataValueSort);

		intent.putExtra("requestDataKeyDepart", requestDataKeyDepart);
		intent.putExtra("requestDataValueDepart", requestDataValueDepart);

		intent.putExtra("requestDataKeyProvince_", requestDataKeyProvince_);
		intent.putExtra("requestDataKeyProvince", requestDataKeyProvince);
		intent.putExtra("requestDataValueProvince_", requestDataValueProvince_);
		intent.putExtra("requestDataValueProvince", requestDataValueProvince);

		intent.putExtra("requestDataKeyCity_", requestDataKeyCity_);
		intent.putExtra("requestDataKeyCity", requestDataKeyCity);
		intent.putExtra("requestDataValueCity_", requestDataValueCity_);
		intent.putExtra("requestDataValueCity", requestDataValueCity);

		intent.putExtra("requestDataKeyArea_", requestDataKeyArea_);
		intent.putExtra("requestDataKeyArea", requestDataKeyArea);
		intent.putExtra("requestDataValueArea_", requestDataValueArea_);
		intent.putExtra("requestDataValueArea", requestDataValueArea);

		setResult(RESULT_OK, intent);
	}

	private void initView() {
		// initView must run before initAction, because initAction registers listeners on the views
		// found here.
		intent = getIntent();

		if (TextUtils.isEmpty(intent.getStringExtra("token"))) {
			token = Tools.getPre(self, "SessionId");
			imei = Tools.getPre(self, "IMEI");
		} else {
			token = intent.getStringExtra("token");
			imei = intent.getStringExtra("imei");
		}

		// The progress bar is given the handler declared below. This works because field
		// initializers run before onCreate.
		pBar = new ProgressBar(this, handler);

		btnGotoMap = (Button) findViewById(R.id.btn_book_back_top);
		btnTake = (Button) findViewById(R.id.btn_book_tobook);
		btnClear = (Button) findViewById(R.id.btn_book_clean);

		relativeTakeSort = (RelativeLayout) findViewById(R.id.relative_book_edit_type);
		relativeTakeDepart = (RelativeLayout) findViewById(R.id.relative_book_edit_depart);
		relativeTakeProvince = (RelativeLayout) findViewById(R.id.relative_book_edit_province);
		relativeTakeCity = (RelativeLayout) findViewById(R.id.relative_book_edit_city);
		relativeTakeArea = (RelativeLayout) findViewById(R.id.relative_book_edit_area);

		tvTakeSort = (TextView) findViewById(R.id.book_sort);
		tvTakeDepart = (TextView) findViewById(R.id.book_mc);
		tvTakeProvince = (TextView) findViewById(R.id.book_pc);
		tvTakeProvincePart = (TextView) findViewById(R.id.book_pc_part);
		tvTakeCity = (TextView) findViewById(R.id.book_cc);
		tvTakeCityPart = (TextView) findViewById(R.id.book_cc_part);
		tvTakeArea = (TextView) findViewById(R.id.book_ac);
		tvTakeAreaPart = (TextView) findViewById(R.id.book_ac_part);

		// The display texts and the selection arrays come in as separate extras, so the rows show
		// the caller's text until a picker returns.
		policyId = intent.getIntExtra("policyId", 0);
		tvTakeSort.setText(intent.getStringExtra("sort"));
		tvTakeDepart.setText(intent.getStringExtra("depart"));
		tvTakeProvince.setText(intent.getStringExtra("provinceName"));
		tvTakeProvincePart.setText(intent.getStringExtra("provinceDepart"));
		tvTakeCity.setText(intent.getStringExtra("cityName"));
		tvTakeCityPart.setText(intent.getStringExtra("cityDepart"));
		tvTakeArea.setText(intent.getStringExtra("areaName"));
		tvTakeAreaPart.setText(intent.getStringExtra("areaDepart"));

		// Restores the selection state that setIntentForOnClick, editBook and the save path all
		// depend on. Extras that are missing leave these fields null.
		requestDataKeySort = intent.getStringArrayExtra("requestDataKeySort");
		requestDataValueSort = intent
				.getStringArrayExtra("requestDataValueSort");

		requestDataKeyDepart = intent
				.getStringArrayExtra("requestDataKeyDepart");
		requestDataValueDepart = intent
				.getStringArrayExtra("requestDataValueDepart");

		requestDataKeyProvince_ = intent
				.getStringExtra("requestDataKeyProvince_");
		requestDataValueProvince_ = intent
				.getStringExtra("requestDataValueProvince_");
		requestDataKeyCity_ = intent.getStringExtra("requestDataKeyCity_");
		requestDataValueCity_ = intent.getStringExtra("requestDataValueCity_");
		requestDataKeyArea_ = intent.getStringExtra("requestDataKeyArea_");
		requestDataValueArea_ = intent.getStringExtra("requestDataValueArea_");

		requestDataKeyProvince = intent
				.getStringArrayExtra("requestDataKeyProvince");
		requestDataValueProvince = intent
				.getStringArrayExtra("requestDataValueProvince");

		requestDataKeyCity = intent.getStringArrayExtra("requestDataKeyCity");
		requestDataValueCity = intent.getStringArrayExtra("requestDataValueCity");

		requestDataKeyArea = intent.getStringArrayExtra("requestDataKeyArea");
		requestDataValueArea = intent.getStringArrayExtra("requestDataValueArea");
	}

	private void initAction() {
		btnGotoMap.setOnClickListener(this);
		btnTake.setOnClickListener(this);
		btnClear.setOnClickListener(this);

		relativeTakeSort.setOnClickListener(this);
		relativeTakeDepart.setOnClickListener(this);
		relativeTakeProvince.setOnClickListener(this);
		relativeTakeCity.setOnClickListener(this);
		relativeTakeArea.setOnClickListener(this);
	}

	private void setIntentForOnClick(int report) {
		// Every selection is sent so the picker can show the current state and return it complete.
		// onActivityResult overwrites all fields from whatever comes back.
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
		// The level code is sent both as the ACTION extra and as the request code.
		intent.putExtra(ACTION, report);
		startActivityForResult(intent, report);
	}

	// 保存选择的类型和部门
	private void setOkForonClick() {
		// Converts the selections into the comma-separated org_id and type parameters and starts
		// the edit request.
		String orgId = "";
		String sortId = "";
		String departId = "";
		String provinceDepartId = "";
		String cityDepartId = "";
		String areaDepartId = "";
		// At least one department level must have a selection, while the sort alone is not enough.
		// If all four value arrays are null or empty, only a toast is shown and nothing is sent.
		if ((requestDataValueDepart == null || requestDataValueDepart.length == 0)
				&& (requestDataValueProvince == null || requestDataValueProvince.length == 0)
				&& (requestDataValueCity == null || requestDataValueCity.length == 0)
				&& (requestDataValueArea == null || requestDataValueArea.length == 0)) {
			Toast.makeText(self, "各级订阅部门不能都为空！", Toast.LENGTH_LONG).show();
		} else {
			// Each id is prefixed with a comma and the first comma is removed. Keys {"3","5"} give
			// ",3,5" and then "3,5". An empty array becomes "," and ends as "".
			if (requestDataKeySort != null) {
				for (String s : requestDataKeySort) {
					sortId += ",";
					sortId += s;
				}
				sortId = TextUtils.isEmpty(sortId)?("" + ",") : sortId;
				sortId = sortId.substring(1);
			}

			if (requestDataKeyDepart != null) {
				for (String s : requestDataKeyDepart) {
					departId += ",";
					departId += s;
				}
				departId = departId.length() == 0 ? ("" + ",") : departId;
				departId = departId.substring(1);
				orgId += departId;
			}

			// Lower levels keep their leading comma when orgId already has ids, so the lists join.
			// For example, depart {"1"} and province {"7","8"} give orgId "1" plus ",7,8", which
			// is "1,7,8". The comma is only stripped when the level comes first.
			if (requestDataKeyProvince != null) {
				for (String s : requestDataKeyProvince) {
					provinceDepartId += ",";
					provinceDepartId += s;
				}
				provinceDepartId = provinceDepartId.length() == 0 ? ("" + ",") : provinceDepartId;
				if(orgId.length() == 0) {
					provinceDepartId = provinceDepartId.substring(1);
				}
				orgId += provinceDepartId;
			}

			if (requestDataKeyCity != null) {
				for (String s : requestDataKeyCity) {
					cityDepartId += ",";
					cityDepartId += s;
				}
				cityDepartId = cityDepartId.length() == 0 ? ("" + ",") : cityDepartId;
				if(orgId.length() == 0) {
					cityDepartId = cityDepartId.substring(1);
				}
				orgId += cityDepartId;
			}

			if (requestDataKeyArea != null) {
				for (String s : requestDataKeyArea) {
					areaDepartId += ",";
					areaDepartId += s;
				}
				areaDepartId = areaDepartId.length() == 0 ? ("" + ",") : areaDepartId;
				if(orgId.length() == 0) {
					areaDepartId = areaDepartId.substring(1);
				}
				orgId += areaDepartId;
			}

			// The last three lines of the sort and depart blocks are the only place sortId and
			// orgId are trimmed, so editBook receives lists with no leading comma.
			editBook(policyId, orgId, sortId);
		}
	}

	private void clearBookTake() {
		// Blanks every row and sets all selection fields to null. After this, the city and area
		// rows are gated again until a province is picked.
		tvTakeSort.setText("");
		tvTakeDepart.setText("");
		tvTakeProvince.setText("");
		tvTakeProvincePart.setText("");
		tvTakeCity.setText("");
		tvTakeCityPart.setText("");
		tvTakeArea.setText("");
		tvTakeAreaPart.setText("");

		// With the key arrays null, setOkForonClick finds every level empty and refuses to send.
		requestDataKeySort = null;
		requestDataValueSort = null;

		requestDataKeyDepart = null;
		requestDataValueDepart = null;

		requestDataKeyProvince = null;
		requestDataValueProvince = null;

		requestDataKeyCity = null;
		requestDataValueCity = null;

		requestDataKeyArea = null;
		requestDataValueArea = null;

		requestDataKeyProvince_ = null;
		requestDataValueProvince_ = null;
		requestDataKeyCity_ = null;
		requestDataValueCity_ = null;
		requestDataKeyArea_ = null;
		requestDataValueArea_ = null;
	}

	/**
	 * 修改订阅信息
	 */
	private void editBook(final int policyId, final String orgId,
			final String sortId) {
		// The network call is passed as a Runnable to the progress bar's show. The result is
		// reported back only through handler.
		pBar.show(new Runnable() {
			@Override
			public void run() {
				// The query is built by joining token, imei, the org id list, the sort list and
				// the policy id as plain strings.
				String strUrl = "http://203.0.113.10:88/policy/subscribe?token=" + token
						+ "&imei=" + imei
						+ "&org_id=" + orgId
						+ "&type=" + sortId
						+ "&booker_id=" + policyId;

				// When HttpUtils returns null, no message is sent, so the handler does not run for
				// that request.
				String s = HttpUtils.getNewResult(self, strUrl);
				if (s != null) {
					Message msg = new Message();
					msg.obj = s;
					handler.sendMessage(msg);
				}
			}
		});
	}

	private ProgressBar pBar;
	/**
	 * Declared as a field so it is bound when the activity is built. It turns the raw response
	 * string from editBook into user feedback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null body is treated as "", which fails JSON parsing and so goes down the failure
			// toast path.
			String result = (String) msg.obj;
			if (result == null) {
				result = "";
			}
			JSONObject obj = null;
			String title = null;
			try {
				obj = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only the "error" member of the response is read. Its string form decides success.
			if (obj != null) {
				if (obj.opt("error") != null) {
					title = obj.opt("error").toString();
				}
			}

			// Success means an "error" value whose text ends in "0", for example 0 or "0". Any
			// other value, or no value at all, shows the failure toast and keeps the current
			// selections.
			if (!TextUtils.isEmpty(title) && title.endsWith("0")) {
				Toast.makeText(self, "修改成功！", Toast.LENGTH_SHORT).show();
				// Removes the stored "BookListData" and "BookCount" preferences by setting them to
				// null after a successful edit.
				Tools.setPre(self, "BookListData", null);
				Tools.setPre(self, "BookCount", null);
				clearBookTake();
				// The result is set before finish() so the calling activity receives RESULT_OK.
				requestData();
				finish();
			} else {
				Toast.makeText(self, "修改故障！", Toast.LENGTH_SHORT).show();
			}

			// Runs after both the success and failure branches, so the progress bar is closed for
			// every response that reaches the handler.
			pBar.dismiss();
		}
	};

}
