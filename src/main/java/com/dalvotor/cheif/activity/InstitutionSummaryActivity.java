/*
 * Shows the details of one InstitutionInfo taken from the launching Intent, hiding each label and
 * value pair whose value is empty. onCreate sets the layout, and initView binds the views and
 * fills them; the back button finishes the screen. onActivityResult handles request code 1000 by
 * opening the dialer with the value of a returned KeyValueFlagInfo.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvotor.cheif.models.InstitutionInfo;
import com.dalvotor.cheif.models.KeyValueFlagInfo;

public class InstitutionSummaryActivity extends Activity implements View.OnClickListener {
	private Button btnBack;
	private TextView tvName, tvType, tvLinkman, tvIntroduce, tvUrl, tvNameContent, tvTypeContent, tvLinkmanContent,
			tvIntroduceContent, tvUrlContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_institution_summary);
		// Null when the extra is absent; initView then only binds views and leaves every field as
		// the layout defines it.
		InstitutionInfo info = (InstitutionInfo) getIntent().getSerializableExtra("InstitutionInfo");
		initView(info);
	}

	private void initView(InstitutionInfo info) {
		tvName = (TextView) findViewById(R.id.tv_summary_name);
		tvNameContent = (TextView) findViewById(R.id.tv_summary_name_content);
		tvType = (TextView) findViewById(R.id.tv_summary_type);
		tvTypeContent = (TextView) findViewById(R.id.tv_summary_type_content);
		tvLinkman = (TextView) findViewById(R.id.tv_summary_linkman);
		tvLinkmanContent = (TextView) findViewById(R.id.tv_summary_linkman_content);
		tvIntroduce = (TextView) findViewById(R.id.tv_summary_introduce);
		tvIntroduceContent = (TextView) findViewById(R.id.tv_introduce_content);
		tvUrl = (TextView) findViewById(R.id.tv_summary_url);
		tvUrlContent = (TextView) findViewById(R.id.tv_summary_url_content);
		// Labels are drawn with fake bold through their Paint, so they stand out from the value
		// text.
		tvName.getPaint().setFakeBoldText(true);
		tvType.getPaint().setFakeBoldText(true);
		tvLinkman.getPaint().setFakeBoldText(true);
		tvIntroduce.getPaint().setFakeBoldText(true);
		tvUrl.getPaint().setFakeBoldText(true);
		btnBack = (Button) findViewById(R.id.btn_institution_back);
		btnBack.setOnClickListener(this);
		if(info!=null){
			//名称
			if(TextUtils.isEmpty(info.getName())){
				tvName.setVisibility(View.GONE);
				tvNameContent.setVisibility(View.GONE);
			}else{
				tvNameContent.setText(info.getName());
			}
			//机构类别
			if(TextUtils.isEmpty(info.getType())){
				tvType.setVisibility(View.GONE);
				tvTypeContent.setVisibility(View.GONE);
			}else{
				tvTypeContent.setText(info.getType());
			}
			//联系人
			if(TextUtils.isEmpty(info.getLinkman())){
				tvLinkman.setVisibility(View.GONE);
				tvLinkmanContent.setVisibility(View.GONE);
			}else{
				tvLinkmanContent.setText(info.getLinkman());
			}
			//简介
			if(TextUtils.isEmpty(info.getIntroduce())){
				tvIntroduce.setVisibility(View.GONE);
				tvIntroduceContent.setVisibility(View.GONE);
			}else{
				tvIntroduceContent.setText(info.getIntroduce());
			}
			//网址
			if(TextUtils.isEmpty(info.getUrl())){
				tvUrl.setVisibility(View.GONE);
				tvUrlContent.setVisibility(View.GONE);
			}else{
				tvUrlContent.setText(info.getUrl());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_institution_back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (requestCode) {
			case 1000:
				KeyValueFlagInfo kvf = (KeyValueFlagInfo) data.getSerializableExtra("kvf");
				// The number comes from the value of the returned pair; ACTION_DIAL opens the
				// dialer with the number filled in, without placing the call.
				Uri uri = Uri.parse("tel:" + kvf.getKvi().getValue());
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
				break;
			}
		}
	}

}
