/*
 * Lets the user complete a profile of name, mobile, gender, job type and invite code, prefilled
 * from the shared user info. The gender field is updated as the radio buttons change, and the job
 * type comes back from JobTypeActivity through onActivityResult. Saving checks the inputs in a
 * fixed order before it queues SavePersonTask. The isFinish extra decides whether leaving reopens
 * MainActivity or only closes this screen.
 */
package com.elsavo.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * 完善个人资料界面
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	private ImageButton backButton;
	private EditText nameEdit, mobileEdit, jobTypeEdit, inviterEdit;
	private TextView inviterLabel;
	private RadioGroup genderGroup;
	private Button saveButton;
	
	/**
	 * Set only from the JobTypeActivity result, so it stays 0 until a job is picked.
	 */
	int jobId;
	private String jobName;
	
	boolean finishOnExit = false;
	boolean fromRegister = false;
	String gender;
		
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.person_ibtn_back);
		nameEdit = (EditText) findViewById(R.id.person_et_name);
		mobileEdit = (EditText) findViewById(R.id.person_et_mobile);
		genderGroup = (RadioGroup) findViewById(R.id.person_rg_gender);
		jobTypeEdit = (EditText) findViewById(R.id.person_et_jobtype);
		inviterLabel = (TextView) findViewById(R.id.person_tv_inviter);
		inviterEdit = (EditText) findViewById(R.id.person_et_inviter);
		saveButton = (Button) findViewById(R.id.person_btn_save);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		genderGroup.setOnCheckedChangeListener(this);
		jobTypeEdit.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
		// With isFinish false, which is the default, both exit paths bring MainActivity back
		// before finishing.
		finishOnExit = getIntent().getBooleanExtra("isFinish", false);
		fromRegister = getIntent().getBooleanExtra("isRegister", false);
			
		String name = application.userInfo.getRealName();
		// Empty values and the literal text "null" both become null, so the field shows as blank
		// rather than showing the word null.
		name = (StringUtils.isEmpty(name) || "null".equals(name)) ? null : name;
		String mobile = application.userInfo.getMobile();
		mobile = (StringUtils.isEmpty(mobile) || "null".equals(mobile)) ? null : mobile;
		String jobType = application.userInfo.getJobName();
		jobType = (StringUtils.isEmpty(jobType) || "null".equals(jobType)) ? null : jobType;
		
		nameEdit.setText(name);
		mobileEdit.setText(mobile);
		jobTypeEdit.setText(jobType);
		
		// Any sex value other than the female string, null included, selects male. gender is also
		// assigned directly here so that it is set even if check() reports no change to the
		// listener.
		if("女".equals(application.userInfo.getSex())){
			genderGroup.check(R.id.person_rb_female);
			gender = "女";
		}else{
			genderGroup.check(R.id.person_rb_male);
			gender = "男";
		}
		
		// With no recorded inviter, the field is editable so an invite code can be entered. Once
		// an inviter exists, the field is locked and shows that inviter instead.
		if(StringUtils.isEmpty(application.userInfo.getInviter())){
			inviterEdit.setEnabled(true);
			inviterLabel.setText("邀  请  码：");
			inviterEdit.setHint("不知可不填");
		}else{
			inviterEdit.setEnabled(false);
			inviterLabel.setText("邀  请  人：");
			inviterEdit.setText(application.userInfo.getInviter());
		}
		
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch(checkedId){
		case R.id.person_rb_male:
			gender = "男";
			break;
		case R.id.person_rb_female:
			gender = "女";
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.person_ibtn_back:
			// This is the same exit path as onBackPressed. FLAG_ACTIVITY_CLEAR_TOP finishes any
			// activities above an existing MainActivity and brings it to the front, and then this
			// screen finishes.
			if(!finishOnExit){
				Intent intent = new Intent(this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finishActivity();
			break;
		case R.id.person_et_jobtype:
			Intent intent = new Intent(this, JobTypeActivity.class);
			// Request code 0 is the one onActivityResult matches to read the picked job.
			startActivityForResult(intent, 0);
			break;
		case R.id.person_btn_save:
			// Checks run in the order name present, mobile present, mobile format, then invite
			// code. Each failure focuses the field, shows a toast and breaks out of the switch, so
			// nothing is saved.
			String name = nameEdit.getText().toString().trim();
			if(StringUtils.isEmpty(name)){
				nameEdit.requestFocus();
				Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
				break;
			}
			String mobile = mobileEdit.getText().toString().trim();
			if(StringUtils.isEmpty(mobile)){
				mobileEdit.requestFocus();
				Toast.makeText(this, "请输入电话", Toast.LENGTH_SHORT).show();
				break;
			}
			if(!StringUtils.isMobileNumber(mobile)){
				mobileEdit.requestFocus();
				Toast.makeText(this, "电话格式不正确", Toast.LENGTH_SHORT).show();
				break;
			}
			
		
			// A locked field contributes an empty code, so an inviter that is already set is not
			// sent again and skips the self-invite check.
			String inviterCode = inviterEdit.isEnabled() ? inviterEdit.getText().toString().trim() : "" ;
			if(!StringUtils.isEmpty(inviterCode)){
				// Rejects the user's own invite code; for example, if the user's own code is ABC
				// and ABC is entered, the save stops here.
				if(inviterCode.equals(application.userInfo.getInviteCode())){
					
					inviterEdit.requestFocus();
					Toast.makeText(this, "抱歉,不能填写自己的邀请码", Toast.LENGTH_SHORT).show();
					break;
				}
			}
			addTask(new SavePersonTask(PersonActivity.this, name, mobile, inviterCode));	
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// A cancelled pick leaves the previous job id, job name and field text unchanged.
			if (resultCode == Activity.RESULT_OK) {
				jobId = data.getIntExtra("jobId", 0);
				jobName = data.getStringExtra("jobName");
				jobTypeEdit.setText(jobName);
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if(!finishOnExit){
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		finishActivity();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		
		initView();
		initData();
		initListener();
	}
}
