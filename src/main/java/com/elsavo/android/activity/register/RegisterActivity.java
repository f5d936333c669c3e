/*
 * Runs a two-page sign-up flow in a ViewFlipper. stepIndex is 1-based and chooses the current step
 * object. goToNextStep and goToPreviousStep change stepIndex, reattach the step and slide the
 * flipper. Moving forward also carries the step's two values along. After the last page, the
 * activity opens PersonActivity and finishes. The step objects receive this activity as their
 * callback and reach BaseActivity's loading dialog and task handling through it.
 */
package com.elsavo.android.activity.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.activity.PersonActivity;
import com.dalvotor.cheif.activity.R;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterStepCallback {

	/**注册第一步*/
	private PhoneStep stepOne;
	/**注册第二步*/
	private PasswordStep stepTwo;
	/**注册的当前步骤对象*/
	private RegisterStep currentStep;
	/**当前步骤索引*/
	private int stepIndex = 1;

	/**标题文本*/
	private TextView titleView;
	/**返回按钮*/
	private ImageButton backButton;
	/**页面切换*/
	private ViewFlipper flipper;

	/**
	 * 获取当前步骤对象
	 * @return
	 */
	private RegisterStep obtainStep(){
		// Maps stepIndex to a step object and creates each one only once. Step 1 is bound to
		// flipper child 0 and step 2 to child 1, and the matching title is set. Any other index
		// returns null, so stepIndex must stay at 1 or 2 before currentStep is used.
		RegisterStep step = null;
		switch (stepIndex) {
		case 1:
			if(stepOne==null){
				stepOne = new PhoneStep(this, this, flipper.getChildAt(0));
			}
			titleView.setText("\u586b\u5199\u624b\u673a\u53f7");
			step = stepOne;
			break;
		case 2:
			if(stepTwo==null){
				stepTwo = new PasswordStep(this, this, flipper.getChildAt(1));
			}
			titleView.setText("\u8bbe\u7f6e\u5bc6\u7801");
			step = stepTwo;
			break;
		default:
			break;
		}
		return step;
	}

	/**
	 * 后退到上一步
	 */
	private void goToPreviousStep() {
		// On the first step, back leaves the activity. Otherwise the previous step is reattached
		// and the flipper slides right; no values are copied back.
		if(stepIndex<=1){
			finishActivity();
		}else{
			stepIndex--;
			//重新获取当前步骤对象
			currentStep = obtainStep();
			currentStep.attach(this);
			//向右切换动画
			flipper.setInAnimation(this, R.anim.push_right_in);
			flipper.setOutAnimation(this, R.anim.push_right_out);
			flipper.showPrevious();
		}
	}

	@Override
	protected final void initView() {
		//获取页面控件
		backButton = (ImageButton)findViewById(R.id.register_ibtn_back);//返回按钮控件
		titleView = (TextView)findViewById(R.id.register_tv_title);//标题文本控件
		flipper = (ViewFlipper)findViewById(R.id.register_vf_flipper);//页面切换控件
	}

	/**
	 * These final overrides pass straight to the BaseActivity implementation.
	 */
	@Override
	public final void showLoadingDialog(DialogInterface.OnDismissListener listener) {
		super.showLoadingDialog(listener);//显示加载框
	}

	@Override
	public final void addTask(AsyncTask task) {
		super.addTask(task);//添加异步任务
	}

	@Override
	public final void goToNextStep(boolean startTask) {
		// The last page is reached when stepIndex equals the flipper's child count. With two
		// children, calling this on step 2 ends sign-up and opens PersonActivity with isFinish
		// false and isRegister true.
		if(stepIndex==flipper.getChildCount()){
			Toast.makeText(RegisterActivity.this, "\u6ce8\u518c\u6210\u529f,\u8bf7\u586b\u5199\u4e2a\u4eba\u8d44\u6599\uff01", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, PersonActivity.class);
			//不结束个人信息界面
			intent.putExtra("isFinish", false);
			//注册跳转的界面
			intent.putExtra("isRegister", true);
			startActivity(intent);
			finishActivity();
		}else{
			//获取上一步的数据
			String keyStr0 = currentStep.getFirstValue(), keyStr1 = currentStep.getSecondValue();
			stepIndex++;
			//重新获取当前步骤对象
			currentStep = obtainStep();
			currentStep.setFirstValue(keyStr0);
			currentStep.setSecondValue(keyStr1);
			currentStep.attach(this);
			// When startTask is true, the new step begins its task right after it is attached.
			if(startTask){
				currentStep.startTask();
			}
			//向左切换动画
			flipper.setInAnimation(this, R.anim.push_left_in);
			flipper.setOutAnimation(this, R.anim.push_left_out);
			flipper.showNext();
		}
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
	}

	@Override
	public final void cancelTask(AsyncTask task) {
		super.cancelTask(task);
	}

	@Override
	public final void showLoadingDialog() {
		super.showLoadingDialog();
	}

	@Override
	protected final void initListener() {
		currentStep = obtainStep();
		currentStep.attach(this);
	}

	@Override
	public final void dismissLoadingDialog() {
		super.dismissLoadingDialog();
	}

	@Override
	public void onBackPressed() {
		goToPreviousStep();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_ibtn_back://头部后退按钮
			goToPreviousStep();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// initView must run before initListener, because obtainStep reads titleView and flipper.
		initView();
		initData();
		initListener();
	}

}
