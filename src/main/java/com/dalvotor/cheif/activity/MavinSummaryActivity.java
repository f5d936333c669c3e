/*
 * Shows one expert's details from the MavinInfo passed in the "MavinInfo" extra; without it the
 * layout's default texts remain. Each row keeps its layout text as a label prefix and appends the
 * matching field.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.models.MavinInfo;

public class MavinSummaryActivity extends Activity implements OnClickListener{
	private Context mContext;
	private TextView tvName;
	private TextView tvItem;
	private TextView tvVocation;
	private TextView tvSummary;
	private TextView tvContact;
	private Button btnBack;
	private ImageView ivHead;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mavin_summary);
		mContext = this;
		MavinInfo info = (MavinInfo) getIntent().getSerializableExtra("MavinInfo");
		initView(info);
	}
	private void initView(MavinInfo info){
		tvName = (TextView)findViewById(R.id.tv_name);
		tvItem = (TextView)findViewById(R.id.tv_item);
		tvVocation = (TextView)findViewById(R.id.tv_vocation);
		tvSummary = (TextView)findViewById(R.id.tv_summary);
		tvContact = (TextView)findViewById(R.id.tv_contact);
		ivHead = (ImageView)findViewById(R.id.iv_mavin_head);
		btnBack = (Button)findViewById(R.id.btn_mavin_back);
		btnBack.setOnClickListener(this);
		if(info != null){
			// For the name the value sits inside the colored font tag, while the other rows color
			// only the label. Values pass through Html.fromHtml, so any markup in them is
			// interpreted.
			tvName.setText(Html.fromHtml("<font color='#385bad'>" + tvName.getText() + info.getName() + "</font>"));
			tvItem.setText(Html.fromHtml("<font color='#385bad'>" + tvItem.getText() + "</font>" + info.getItem()));
			tvVocation.setText(Html.fromHtml("<font color='#385bad'>" + tvVocation.getText() + "</font>"+ info.getVocation()));
	    	tvContact.setText(Html.fromHtml("<font color='#385bad'>" + tvContact.getText() + "</font>" + info.getContact()));
	    	tvSummary.setText(info.getSummary());
	    	// A default head picture is set only when there is no avatar. The sex string is
	    	// compared with a fixed value to choose the woman image; anything else, including
	    	// null, gets the man image. A non-empty avatar leaves the layout's image in place,
	    	// since nothing here loads it.
	    	if(TextUtils.isEmpty(info.getAvatar())){
	    		if("女".equals(info.getSex())){
	    			ivHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_information_woman));
	    		}else{
	    			ivHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.head_information_man));
	    		}
	    	}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mavin_back:
			finish();
			break;
		default:
			break;
		}
	}
}
