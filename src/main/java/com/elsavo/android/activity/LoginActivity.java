/*
 * Shows the login form, checks the account and password on the device, and hands a valid pair to a
 * LoginTask queued through addTask. onCreate runs initView, initData and initListener in that
 * order: views are found first, then listeners are attached to them, then the isFinish extra is
 * read and the account field is filled from application.account. The two clear icons follow their
 * fields through focus callbacks here and through the AccountTextWatcher and PasswordTextWatcher,
 * which are given this activity. Leaving by the back key or the back button returns to
 * MainActivity unless the caller passed isFinish=true.
 */
package com.elsavo.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.activity.getpassword.GetPasswordActivity;
import com.elsavo.android.activity.register.RegisterActivity;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/** 登录的Activity */
public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

	/** 为true时返回不跳转到主页 */
	boolean isFinish = false;
	private ImageButton backButton, registerButton;
	/**
	 * Package-private, unlike the buttons, so other classes in this package can reach the input
	 * fields and clear icons directly.
	 */
	EditText accountInput;
	ImageView accountClearIcon;
	EditText passwordInput;
	ImageView passwordClearIcon;
	private Button loginButton;
	private TextView retrievePasswordText;

	/** 登录任务 */
	private LoginTask loginTask;

	/**
	 * Must run before initData and initListener, since both use the views found here; onCreate
	 * keeps that order after setContentView.
	 */
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.login_ibtn_back);
		registerButton = (ImageButton) findViewById(R.id.login_ibtn_register);
		accountInput = (EditText) findViewById(R.id.login_et_account);
		accountClearIcon = (ImageView) findViewById(R.id.login_iv_account_del);
		passwordInput = (EditText) findViewById(R.id.login_et_password);
		passwordClearIcon = (ImageView) findViewById(R.id.login_iv_password_del);
		loginButton = (Button) findViewById(R.id.login_btn_login);
		retrievePasswordText = (TextView) findViewById(R.id.login_tv_retrieve_psd);
	}

	/**
	 * All clickable views share one click listener and both fields share one focus listener
	 * (this); onClick and onFocusChange tell the sources apart by view id.
	 */
	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		accountClearIcon.setOnClickListener(this);
		passwordClearIcon.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		retrievePasswordText.setOnClickListener(this);
		accountInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
		accountInput.addTextChangedListener(new AccountTextWatcher(this));
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
	}

	/**
	 * The watchers were added in initData, so setting the account text here already fires the
	 * AccountTextWatcher. A missing isFinish extra gives false, which makes leaving this screen
	 * restart MainActivity.
	 */
	@Override
	protected final void initListener() {
		isFinish = getIntent().getBooleanExtra("isFinish", false);
		accountInput.setText(application.account);
	}

	/**
	 * Same exit path as the back button in onClick: without isFinish it starts MainActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP, so an existing MainActivity in the task has the activities above it
	 * closed, and then this screen finishes.
	 */
	@Override
	public void onBackPressed() {
		if (!isFinish) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finishActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_ibtn_back:
			if (!isFinish) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finishActivity();
			break;
		case R.id.login_ibtn_register:
			startActivityFor(RegisterActivity.class);
			break;
		// 删除输入的账号
		case R.id.login_iv_account_del:
			// setText(null) leaves the field empty and triggers its text watcher like any other
			// edit.
			accountInput.setText(null);
			break;
		// 删除输入的密码
		case R.id.login_iv_password_del:
			passwordInput.setText(null);
			break;
		// Checks run in order and stop at the first failure, each showing a long toast and moving
		// focus to the field at fault. Both values are trimmed first, so an account typed with
		// surrounding spaces is checked without them.
		case R.id.login_btn_login:
			String account = accountInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();
			if (StringUtils.isEmpty(account)) {
				Toast.makeText(this, "请输入账号", Toast.LENGTH_LONG).show();
				accountInput.requestFocus();
			} else if (!StringUtils.isMobileNumber(account)) {
				Toast.makeText(this, "请输入11位有效手机号码", Toast.LENGTH_LONG).show();
				accountInput.requestFocus();
			} else if (StringUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				passwordInput.requestFocus();
			} else if (password.length() < 6) {
				Toast.makeText(this, "请输入6位以上密码", Toast.LENGTH_LONG).show();
				passwordInput.requestFocus();
			} else {
				// Only a fully checked, trimmed pair reaches LoginTask; each valid tap builds a
				// new task and overwrites loginTask.
				loginTask = new LoginTask(this, account, password);
				addTask(loginTask);
			}
			break;
		case R.id.login_tv_retrieve_psd:
			// The account text is passed untrimmed and possibly empty as the phone extra.
			startActivity(new Intent(this, GetPasswordActivity.class).putExtra("phone", accountInput.getText()
					.toString()));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
		initListener();
	}

	/**
	 * A clear icon is visible only while its field has focus and holds text; losing focus always
	 * hides it, even when text remains. INVISIBLE keeps the icon's layout space.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_et_account:
			if (hasFocus) {
				if (StringUtils.isEmpty(accountInput.getText().toString())) {
					accountClearIcon.setVisibility(View.INVISIBLE);
				} else {
					accountClearIcon.setVisibility(View.VISIBLE);
				}
			} else {
				accountClearIcon.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.login_et_password:
			if (hasFocus) {
				if (StringUtils.isEmpty(passwordInput.getText().toString())) {
					passwordClearIcon.setVisibility(View.INVISIBLE);
				} else {
					passwordClearIcon.setVisibility(View.VISIBLE);
				}
			} else {
				passwordClearIcon.setVisibility(View.INVISIBLE);
			}
			break;
		default:
			break;
		}
	}
}
