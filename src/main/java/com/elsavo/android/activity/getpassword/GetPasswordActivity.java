/*
 * Recovers a password in three steps (phone number, verification code, new password), each shown
 * as one child of a ViewFlipper. stepIndex tracks which child is showing. getCurrentStep builds
 * that step's object the first time and sets the title. showNextStep moves forward and copies the
 * two values from the old step into the new one, and goBack moves back or finishes the activity.
 * The step objects call back into the activity through PasswordStepListener. The overridden
 * BaseActivity methods only call super and are marked final.
 */
package com.elsavo.android.activity.getpassword;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.elsavo.android.BaseActivity;
import com.dalvotor.cheif.activity.R;

public class GetPasswordActivity extends BaseActivity implements View.OnClickListener, PasswordStepListener {

	private TextView titleView;
	private ImageButton backButton;
	private ViewFlipper flipper;
	
	/**
	 * Step n uses flipper child n-1, so the range 1 to 3 maps to children 0 to 2.
	 */
	private int stepIndex = 1;
	private PasswordStep currentStep;
	private PhoneStep phoneStep;
	private VerifyCodeStep verifyStep;
	private ResetPasswordStep resetStep;
	
	/**
	 * Filled from the optional "phone" extra and passed to the phone step.
	 */
	private String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getpassword);
		initView();
		initData();
		// Must run after initView, because getCurrentStep uses flipper and titleView.
		initListener();
	}
	
	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.getpassword_ibtn_back);
		titleView = (TextView) findViewById(R.id.getpassword_tv_title);
		flipper = (ViewFlipper) findViewById(R.id.getpassword_vf_flipper);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
		// The phone is read before the first getCurrentStep call so that step 1 can be prefilled.
		if (getIntent().hasExtra("phone")) {
			phone = getIntent().getStringExtra("phone");
		}
		currentStep = getCurrentStep();
		currentStep.setStepListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getpassword_ibtn_back:
			goBack();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// The system back key goes through the same step logic as the on-screen back button.
		goBack();
	}
	
	// creates the step for the current index lazily and updates the title
	private PasswordStep getCurrentStep() {
		PasswordStep step = null;
		// An index outside 1 to 3 matches no case, and the method returns null.
		switch (stepIndex) {
		case 1:
			if (phoneStep == null) {
				phoneStep = new PhoneStep(this, this, flipper.getChildAt(0));
			}
			// The phone is set again each time step 1 is shown, not only when it is created.
			if (!TextUtils.isEmpty(phone)) {
				phoneStep.setPhone(phone);
			}
			titleView.setText("填写手机号");
			step = phoneStep;
			break;
		case 2:
			if (verifyStep == null) {
				verifyStep = new VerifyCodeStep(this, this, flipper.getChildAt(1));
			}
			titleView.setText("填写验证码");
			step = verifyStep;
			break;
		case 3:
			if (resetStep == null) {
				resetStep = new ResetPasswordStep(this, this, flipper.getChildAt(2));
			}
			titleView.setText("重置密码");
			step = resetStep;
			break;
		}
		return step;
	}

	private void goBack() {
		// Example: on step 2, back sets the index to 1, rebuilds the title and slides to the
		// previous child with the right-hand animations. On step 1, the activity finishes.
		if (stepIndex > 1) {
			stepIndex--;
			currentStep = getCurrentStep();
			currentStep.setStepListener(this);
			flipper.setInAnimation(this, R.anim.push_right_in);
			flipper.setOutAnimation(this, R.anim.push_right_out);
			flipper.showPrevious();
		} else {
			finishActivity();
		}
	}

	@Override
	public final void showNextStep(boolean needRequest) {
		// With three children, reaching this at index 3 means the reset step is done, so a success
		// toast shows and the activity finishes.
		if (stepIndex == flipper.getChildCount()) {
			Toast.makeText(this, "密码重置成功,请选择登录！", Toast.LENGTH_SHORT).show();
			finishActivity();
		} else {
			// Both values are read before stepIndex changes, because currentStep is replaced a few
			// lines later.
			String value1 = currentStep.getFirstValue(), value2 = currentStep.getSecondValue();
			stepIndex++;
			currentStep = getCurrentStep();
			currentStep.setFirstValue(value1);
			currentStep.setSecondValue(value2);
			currentStep.setStepListener(this);
			// needRequest lets the new step submit at once, before the flipper animates to it.
			if (needRequest) {
				currentStep.submit();
			}
			flipper.setInAnimation(GetPasswordActivity.this, R.anim.push_left_in);
			flipper.setOutAnimation(GetPasswordActivity.this, R.anim.push_left_out);
			flipper.showNext();
		}
	}
	
	@Override
	public final void showLoadingDialog(DialogInterface.OnDismissListener onDismissListener) {
		super.showLoadingDialog(onDismissListener);
	}
	
	@Override
	public final void addTask(AsyncTask asyncTask) {
		super.addTask(asyncTask);
	}
	
	@Override
	public final void showLoadingDialog() {
		super.showLoadingDialog();
	}
	
	@Override
	public final void dismissLoadingDialog() {
		super.dismissLoadingDialog();
	}
	
	@Override
	public final void cancelTask(AsyncTask task) {
		super.cancelTask(task);
	}
}
