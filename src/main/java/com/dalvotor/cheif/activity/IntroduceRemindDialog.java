/*
 * Shows a dialog-style screen listing subscriptions passed in through the launching Intent: an
 * extra "sum" says how many serialized BookInfo extras follow. Each entry becomes a row with
 * today's new count and total, preceded by a one-pixel divider. A final row always carries
 * keyword-subscription totals, and the top text carries overall totals; both read their values
 * through Tools.getPre. Pressing OK runs a static callback registered with setPositiveButton and
 * then finishes, so the callback must be set before this activity is started.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvotor.cheif.models.BookInfo;
import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅提醒对话框,列出各订阅器的今日新增与总计
 */
public class IntroduceRemindDialog extends Activity implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance and reassigned each time initView runs.
	 */
	private static Button btnOk;
	private TextView tvTitle,tvTop;
	private LinearLayout linearMain;
	private Intent intent;
	private List<BookInfo> list = new ArrayList<BookInfo>();
	private Context self;
	/**
	 * Stays set after finish until setPositiveButton replaces it; a null value means OK only
	 * closes the dialog.
	 */
	private static OnRvcListener onRvcOk = null;// 点击确定后的回调

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_remind_introduce);
		self=this;
		intent = getIntent();
		initView();
	}

	/**
	 * initAction runs last because it needs btnOk, which is looked up just before it.
	 */
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tv_introduce_title);
		// Appending "" turns a missing title into the text "null" rather than passing null to
		// setText.
		tvTitle.setText(intent.getStringExtra("title")+"");
		linearMain = (LinearLayout) findViewById(R.id.linear_introduce_bottom);
		// Defaults to 0, so no rows are read; otherwise extras are read under keys "BookInfo0" up
		// to "BookInfo" plus sum minus one.
		int sum = intent.getIntExtra("sum",0);
		for(int i=0;i<sum;i++){
			BookInfo bo = (BookInfo) intent.getSerializableExtra("BookInfo"+i);
			list.add(bo);
		}
			// Rows are appended in pairs, divider first; with sum 2 the order is divider, row 0,
			// divider, row 1, then the divider and keyword row below, which are added even when
			// the list is empty.
			if (list.size() != 0) {
				linearMain.removeAllViews();
				for (int i = 0; i < list.size(); i++) {
					View view = getLayoutInflater().inflate(
							R.layout.book_list_item1, null);
					setBookListView(i, view);
					View v = new View(self);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
					v.setLayoutParams(lp);
					v.setBackgroundColor(getResources().getColor(R.color.gainsboro));
					linearMain.addView(v);
					linearMain.addView(view);
				}
			}
			//关键字
			View v = new View(self);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
			v.setLayoutParams(lp);
			v.setBackgroundColor(getResources().getColor(R.color.gainsboro));
			linearMain.addView(v);
			View view = getLayoutInflater().inflate(R.layout.book_list_item1, null);
			setBookListLastView(view);
			linearMain.addView(view);
		btnOk = (Button) findViewById(R.id.btn_introduce_ok);
		tvTop = (TextView) findViewById(R.id.tv_introduce_top);
		// Both placeholders of the format string get a preference value wrapped in a red font tag,
		// which Html.fromHtml then renders.
		tvTop.setText(Html.fromHtml(String.format(getString(R.string.remind_content_counts), "<font color=\"#A41303\" >"+Tools.getPre(self, "total")+"</font>","<font color=\"#A41303\" >"+ Tools.getPre(self, "allPoilicy")+"</font>")));
		initAction();
	}
	// 设置数据
		private void setBookListView(int i, View view) {
			BookInfo bookInfo = list.get(i);
			String todayCount = bookInfo.getNewCount();
			String allCount = bookInfo.getTotal();
			// The literal text "null" is shown as 0.
			if ("null".equals(todayCount)) {
				todayCount = "0";
			}
			if ("null".equals(allCount)) {
				allCount = "0";
			}
			String provinceStr = "";
			String cityStr = "";
			String areaStr = "";
			// The row's view id is its list index.
			view.setId(i);
			View infos = view.findViewById(R.id.book_infos_layout);
			infos.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			TextView info = (TextView) view.findViewById(R.id.book_infos);
			TextView today_counts = (TextView) view
					.findViewById(R.id.book_today_counts);
			TextView counts = (TextView) view.findViewById(R.id.book_counts);
			ImageView image = (ImageView) view
					.findViewById(R.id.book_list_item_delete);
			information(bookInfo, todayCount, allCount, provinceStr, cityStr,
					areaStr, info, today_counts, counts, image);
		}

		private void information(BookInfo bookInfo, String todayCount,
				String allCount, String provinceStr, String cityStr, String areaStr,
				TextView info, TextView today_counts, TextView counts,
				ImageView image) {
			
			today_counts.setVisibility(View.VISIBLE);
			counts.setVisibility(View.VISIBLE);
			image.setVisibility(View.GONE);
			// =============================部门===================================
			String[] departArray = bookInfo.getDePartName();
			String depart = "";
			if (departArray != null)
				for (String part : departArray) {
					depart = depart + "＋";
					depart = depart + part;
				}
			if (depart.length() == 0) {
				depart = "＋";
			}
			// Safe because depart holds at least one character at this point.
			depart = depart.substring(1);
			// ============================省份====================================
			provinceStr = bookInfo.getProvinceName();
			String[] provinceDepartArray = bookInfo.getProvincePartName();
			String provinceDepart = "";
			if (provinceDepartArray != null) {
				for (String part : provinceDepartArray) {
					provinceDepart = provinceDepart + "＋";
					provinceDepart = provinceDepart + part;
				}
			}
			if (provinceDepart.length() == 0) {
				provinceDepart = "＋";
			}
			provinceDepart = provinceDepart.substring(1);
			// ==========================城市=======================================
			cityStr = bookInfo.getCityName();
			String[] cityDepartArray = bookInfo.getCityPartName();
			String cityDepart = "";
			if (cityDepartArray != null) {
				for (String part : cityDepartArray) {
					cityDepart = cityDepart + "＋";
					cityDepart = cityDepart + part;
				}
			}
			if (cityDepart.length() == 0) {
				cityDepart = "＋";
			}
			cityDepart = cityDepart.substring(1);
			// =========================区县=========================================
			areaStr = bookInfo.getAreaName();
			String[] areaDepartArray = bookInfo.getAreaPartName();
			String areaDepart = "";
			if (areaDepartArray != null) {
				for (String part : areaDepartArray) {
					areaDepart = areaDepart + "＋";
					areaDepart = areaDepart + part;
				}
			}
			if (areaDepart.length() == 0) {
				areaDepart = "＋";
			}
			areaDepart = areaDepart.substring(1);
			// The four groups are joined with a plus added after each non-empty one; depart "A"
			// and province "P" with empty city and area gives "A＋P＋", which the check below trims
			// to "A＋P".
			String tempName = "";
				tempName = tempName + depart;
				if (!"".equals(depart))
					tempName = tempName + "＋";
				tempName = tempName + provinceDepart;
				if (!"".equals(provinceDepart))
					tempName = tempName + "＋";
				tempName = tempName + cityDepart;
				if (!"".equals(cityDepart))
					tempName = tempName + "＋";
				tempName = tempName + areaDepart;

				// 区县为空时去掉末尾多余的分隔符
				if (tempName.length() != 0 && "".equals(areaDepart)) {
					tempName = tempName.substring(0, tempName.length() - 1);
				}
			// The joined names pass through HTML parsing, so markup in part names is interpreted.
			Spanned policyName = Html.fromHtml(tempName);
			info.setText(policyName);
			// Labels are grey and numbers are dark red, each as its own font tag.
			String todayCounts = "<font color=\"#A9A9A9\">今日新增:</font>";
			String todayCountsText = "<font color=\"#A41303\">" + todayCount
					+ "</font>";
			today_counts.setText(Html.fromHtml(todayCounts + todayCountsText));
			String allCounts = "<font color=\"#A9A9A9\">总计:</font>";
			String allCountsText = "<font color=\"#A41303\">" + allCount + "</font>";
			counts.setText(Html.fromHtml(allCounts + allCountsText));
		}
		/**
		 * Fills the closing summary row with a fixed label and the preference values
		 * "totalByKeyword" and "allPoilicyByKeyword"; the delete icon is hidden as in the other
		 * rows.
		 */
		private void setBookListLastView(View view) {
			
			View infos = view.findViewById(R.id.book_infos_layout);
			infos.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			TextView info = (TextView) view.findViewById(R.id.book_infos);
			TextView today_counts = (TextView) view.findViewById(R.id.book_today_counts);
			TextView counts = (TextView) view.findViewById(R.id.book_counts);
			ImageView image = (ImageView) view.findViewById(R.id.book_list_item_delete);
				today_counts.setVisibility(View.VISIBLE);
				counts.setVisibility(View.VISIBLE);
				image.setVisibility(View.GONE);
			info.setText("所有关键词订阅器");
			String todayCounts = "<font color=\"#A9A9A9\">今日新增:</font>";
			String todayCountsText = "<font color=\"#A41303\">"
					+ Tools.getPre(self, "totalByKeyword")
					+ "</font>";
			today_counts.setText(Html.fromHtml(todayCounts + todayCountsText));
			String allCounts = "<font color=\"#A9A9A9\">总计:</font>";
			String allCountsText = "<font color=\"#A41303\">"
					+ Tools.getPre(self, "allPoilicyByKeyword")
					+ "</font>";
			counts.setText(Html.fromHtml(allCounts + allCountsText));
		}
	private void initAction() {
		btnOk.setOnClickListener(this);
	}

	/**
	 * Static, so it takes effect for the next instance started and for any instance already shown.
	 */
	public static void setPositiveButton(OnRvcListener onRvcListener) {
		onRvcOk = onRvcListener;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The callback gets 0, the button and null; finish runs whether or not a callback was
		// registered.
		case R.id.btn_introduce_ok:
			if (onRvcOk != null)
				onRvcOk.callBack(0, v, null);
			finish();
			break;
		default:
		}
	}
}
