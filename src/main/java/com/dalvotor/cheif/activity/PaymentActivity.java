/*
 * Lets the user pick an account plan and quantity, shows the resulting price and passes the chosen
 * texts on to settlement. The type dialog sets type, resets counts to 1, fills the four text views
 * and enables the count row only for types 3 and 4. The count dialog changes counts and recomputes
 * prices when OK is tapped. Post forwards the displayed strings to SettlementActivity when
 * StaticInfo.CompanyId is not "0", and otherwise opens the company chooser.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.StaticInfo;

public class PaymentActivity extends Activity implements OnClickListener {
	LinearLayout typeLayout, countLayout;
	/**
	 * In textIds order: 0 plan name, 1 count, 2 purchase-limit note, 3 price text.
	 */
	TextView[] textViews = new TextView[4];
	int[] textIds = new int[] { R.id.buy_way, R.id.buy_counts,
			R.id.buy_count_one, R.id.buy_price };
	Button back, post;
	/**
	 * Matches the type dialog rows 1 to 4; it picks the price rule in the count dialog's OK
	 * handler.
	 */
	int type = 1;
	int counts = 1;
	/**
	 * Only the count dialog's OK handler writes this field; the type dialog sets the price text
	 * directly and leaves this field as it was.
	 */
	int prices = 1600;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		initView();
	}

	void initView() {
		typeLayout = (LinearLayout) findViewById(R.id.buy_type_layout);
		countLayout = (LinearLayout) findViewById(R.id.buy_count_layout);
		typeLayout.setOnClickListener(this);
		countLayout.setOnClickListener(this);
		for (int i = 0; i < textViews.length; i++) {
			textViews[i] = (TextView) findViewById(textIds[i]);
		}
		// The count row starts disabled to match the default type 1, so tapping it does not open
		// the count dialog until type 3 or 4 is chosen.
		countLayout.setEnabled(false);
		back = (Button) findViewById(R.id.payment_back);
		post = (Button) findViewById(R.id.buy_to_post);
		back.setOnClickListener(this);
		post.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_back:
			finish();
			break;
		case R.id.buy_type_layout:
			typeDiaog();
			break;
		case R.id.buy_count_layout:
			countsDiaog();
			break;
		case R.id.buy_to_post:
			if (!StaticInfo.CompanyId.equals("0")) {
				Intent intent = new Intent(this, SettlementActivity.class);
				Bundle bundle = new Bundle();
				// The extras carry display text, not numbers; the price includes the currency
				// suffix, for example "1200 元".
				bundle.putString("ProductName", textViews[0].getText()
						.toString());
				bundle.putString("ProductCount", textViews[1].getText()
						.toString());
				bundle.putString("ProductPrice", textViews[3].getText()
						.toString());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				choseCompanyTab();
			}
			break;
		default:
			break;
		}
	}

	void typeDiaog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_style1);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_payment_type, null);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialog.setContentView(view);
		// Touching outside closes the dialog with type, counts and all texts unchanged.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		RelativeLayout type1 = (RelativeLayout) view
				.findViewById(R.id.dialog_payment_type1);
		RelativeLayout type2 = (RelativeLayout) view
				.findViewById(R.id.dialog_payment_type2);
		RelativeLayout type3 = (RelativeLayout) view
				.findViewById(R.id.dialog_payment_type3);
		RelativeLayout type4 = (RelativeLayout) view
				.findViewById(R.id.dialog_payment_type4);
		type1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every plan choice resets counts to 1, so a quantity picked for an earlier plan
				// never carries over.
				type = 1;
				dialog.dismiss();
				counts = 1;
				textViews[0].setText("主账号一年");
				textViews[1].setText("1");
				textViews[2].setText("(限购一个)");
				textViews[3].setText("3600 元");
				countLayout.setEnabled(false);
			}
		});
		type2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 2;
				dialog.dismiss();
				counts = 1;
				textViews[0].setText("主账号半年");
				textViews[1].setText("1");
				textViews[2].setText("(限购一个)");
				textViews[3].setText("1500 元");
				countLayout.setEnabled(false);
			}
		});
		type3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 3;
				dialog.dismiss();
				counts = 1;
				textViews[0].setText("副账号一年");
				textViews[1].setText("1");
				// The sub-account plans clear the limit note and enable the count row, since only
				// they allow more than one.
				textViews[2].setText("");
				textViews[3].setText("1200 元");
				countLayout.setEnabled(true);
			}
		});
		type4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 4;
				dialog.dismiss();
				counts = 1;
				textViews[0].setText("副账号半年");
				textViews[1].setText("1");
				textViews[2].setText("");
				textViews[3].setText("600  元");
				countLayout.setEnabled(true);
			}
		});

	}

	void countsDiaog() {
		final Dialog dialog = new Dialog(this, R.style.dialog_style1);
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_payment_count, null);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialog.setContentView(view);
		// Outside touches are ignored here; the +/- buttons change counts at once, but the page's
		// count and price text update only when OK is tapped.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Button left = (Button) view.findViewById(R.id.buy_count_text_left);
		Button right = (Button) view.findViewById(R.id.buy_count_text_right);
		Button ok = (Button) view.findViewById(R.id.buy_count_text_ok);
		final TextView count = (TextView) view
				.findViewById(R.id.buy_count_text);
		count.setText(counts + "");
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count stays at least 1; the increase button has no upper limit.
				if (counts > 1) {
					counts--;
					count.setText(counts + "");
				}
			}
		});
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				counts++;
				count.setText(counts + "");
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				textViews[1].setText(counts + "");
				// Types 1 and 2 have fixed prices, and types 3 and 4 multiply the unit price by
				// counts; for example, type 3 with counts 3 gives 3600, shown as "3600 元".
				if (type == 1) {
					prices = 3600;
				}
				if (type == 2) {
					prices = 1500;
				}
				if (type == 3) {
					prices = counts * 1200;
				}
				if (type == 4) {
					prices = counts * 600;
				}
				textViews[3].setText(prices + " 元");
				dialog.dismiss();
			}
		});
	}

	// 选择公司栏目
	void choseCompanyTab() {
		// The flag is cleared every time the chooser opens, before either option is picked.
		StaticInfo.isFristAddCompany = false;
		final Dialog dialog = new Dialog(this, R.style.dialog_style1);
		View view = LayoutInflater.from(this).inflate(
				R.layout.company_chose_dialog, null);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Button creat = (Button) view.findViewById(R.id.company_dialog_creat);
		Button add = (Button) view.findViewById(R.id.company_dialog_add);
		creat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaymentActivity.this,
						CompanyManagerActivity.class);
				startActivity(intent);
				// The dialog is cancelled after the new activity starts, so it is gone when the
				// user returns to this screen.
				dialog.cancel();
			}
		});
		add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PaymentActivity.this,
						AddCompanyActivity.class);
				// The bundle is empty, so AddCompanyActivity receives no extras from this screen.
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);
				startActivity(intent);
				dialog.cancel();
			}
		});
	}
}
