/*
 * Shows the product name, count and price passed as extras, with back and pay buttons. Pay only
 * shows a message; nothing is charged and the screen stays open.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 订单结算：显示PaymentActivity选的产品（ProductName）、数量（ProductCount）和金额（ProductPrice）。
 * 应用里没有支付通道，付款只提示，不改变会员状态
 */
public class SettlementActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settlement);
		// All three values are read with getString, so the caller must put them as strings; a
		// value of another type reads as null.
		Bundle bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.settle_product)).setText("产品：" + bundle.getString("ProductName"));
		((TextView) findViewById(R.id.settle_counts)).setText("数量：" + bundle.getString("ProductCount"));
		((TextView) findViewById(R.id.settle_prices)).setText("金额：" + bundle.getString("ProductPrice"));
		findViewById(R.id.settle_back).setOnClickListener(this);
		findViewById(R.id.settle_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settle_back:
			finish();
			break;
		case R.id.settle_pay:
			Toast.makeText(this, "暂不支持在线支付，请联系客服开通", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}
}
