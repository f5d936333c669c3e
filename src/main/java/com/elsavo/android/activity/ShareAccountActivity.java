/*
 * Shows one bind/unbind row for each of four share channels. initListener labels each button from
 * AccountManager's bound state and, for a bound channel, fills its name from a stored preference.
 * Every channel button click goes through toggleBinding, which either unbinds and resets the row
 * at once or starts binding with success and fail callbacks for that channel.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.manager.AccountManager;
import com.elsavo.android.manager.ShareChannel;
import com.elsavo.android.util.PreferenceUtils;
import com.dalvotor.cheif.activity.R;

public class ShareAccountActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton backButton;
	
	TextView sinaNameText;
	Button sinaButton;
	TextView qzoneNameText;
	Button qzoneButton;
	TextView txNameText;
	Button txButton;
	TextView renrenNameText;
	Button renrenButton;
	
	private AccountManager accountManager;
	
	// unbinds a bound account, otherwise starts binding it
	private void toggleBinding(int channel){
		// Unbinding resets the row immediately: the button returns to the bind label and the name
		// is cleared. Binding only starts here and leaves the row as it is; the callbacks, each
		// given the channel, handle the outcome.
		if(accountManager.isBound(channel)){
			accountManager.unbind(channel);
			switch (channel) {
			case ShareChannel.SINA:
				sinaButton.setText("绑定");
				sinaNameText.setText(null);
				break;
			case ShareChannel.TENCENT_WEIBO:
				txButton.setText("绑定");
				txNameText.setText(null);
				break;
			case ShareChannel.RENREN:
				renrenButton.setText("绑定");
				renrenNameText.setText(null);
				break;
			case ShareChannel.QZONE:
				qzoneButton.setText("绑定");
				qzoneNameText.setText(null);
				break;
			}
		}else{
			accountManager.bind(channel, new BindSuccessCallback(this, channel), new BindFailCallback(this, channel));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareaccount_ibtn_back:
			finish();
			break;
		case R.id.shareaccount_btn_sina:
			toggleBinding(ShareChannel.SINA);
			break;
		case R.id.shareaccount_btn_qzone:
			toggleBinding(ShareChannel.QZONE);
			break;
		case R.id.shareaccount_btn_tx:
			toggleBinding(ShareChannel.TENCENT_WEIBO);
			break;
		case R.id.shareaccount_btn_renren:
			toggleBinding(ShareChannel.RENREN);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareaccount);
		initView();
		initData();
		initListener();
	}

	@Override
	protected void initView() {
		backButton = (ImageButton) findViewById(R.id.shareaccount_ibtn_back);
		sinaNameText = (TextView) findViewById(R.id.shareaccount_tv_sina);
		sinaButton = (Button) findViewById(R.id.shareaccount_btn_sina);
		qzoneNameText = (TextView) findViewById(R.id.shareaccount_tv_qzone);
		qzoneButton = (Button) findViewById(R.id.shareaccount_btn_qzone);
		txNameText = (TextView) findViewById(R.id.shareaccount_tv_tx);
		txButton = (Button) findViewById(R.id.shareaccount_btn_tx);
		renrenNameText = (TextView) findViewById(R.id.shareaccount_tv_renren);
		renrenButton = (Button) findViewById(R.id.shareaccount_btn_renren);
	}

	@Override
	protected void initData() {
		backButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		qzoneButton.setOnClickListener(this);
		txButton.setOnClickListener(this);
		renrenButton.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
		// The manager must exist before the bound checks below and before any click, since
		// toggleBinding uses it on every call.
		accountManager = AccountManager.getInstance(this, this);
		if(accountManager.isBound(ShareChannel.SINA)){
			sinaButton.setText("注销");
			// Each channel's display name comes from its own preference key and is read only when
			// that channel is bound.
			sinaNameText.setText(PreferenceUtils.getString(this, "sp_sina_name"));
		}else{ sinaButton.setText("绑定"); }
		if(accountManager.isBound(ShareChannel.QZONE)){
			qzoneButton.setText("注销");
			qzoneNameText.setText(PreferenceUtils.getString(this, "sp_tx_qzone_name"));
		}else{ qzoneButton.setText("绑定"); }
		if(accountManager.isBound(ShareChannel.TENCENT_WEIBO)){
			txButton.setText("注销");
			txNameText.setText(PreferenceUtils.getString(this, "sp_tx_weibo_name"));
		}else{ txButton.setText("绑定"); }
		if(accountManager.isBound(ShareChannel.RENREN)){
			renrenButton.setText("注销");
			renrenNameText.setText(PreferenceUtils.getString(this, "sp_renren_user_name"));
		}else{ renrenButton.setText("绑定"); }
	}
}
