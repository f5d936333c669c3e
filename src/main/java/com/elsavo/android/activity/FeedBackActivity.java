/*
 * Collects user feedback. The screen prefills the phone field with the logged-in account and
 * offers a button that dials the service number. On send, it validates the inputs and starts a
 * FeedbackTask through addTask. Only the opinion text is required; phone and email may be empty,
 * but when filled they must pass StringUtils.isMobileNumber or one of two email patterns. A send
 * is ignored while the previous task is still running, and each failed check shows a long toast,
 * focuses the field and stops.
 */
package com.elsavo.android.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.util.BrowserUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * @ClassName FeedBackActivity
 * @Description 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements OnClickListener
{
    /**
     * 返回按钮
     */
    private ImageButton backButton;

    /**
     * 客服电话按钮
     */
    private ImageButton phoneButton;

    /**
     * 反馈意见输入框
     */
    EditText opinionInput;

    /**
     * 手机号输入框
     */
    EditText phoneInput;

    /**
     * 邮箱输入框
     */
    EditText emailInput;

    /**
     * 提交按钮
     */
    private Button sendButton;

    /**
     * 提交反馈任务
     */
    FeedbackTask sendTask;

    /**
     * 获取版本名称
     *
     * @return String 版本名称
     */
    final String getVersionName()
    {
        // Looks up this app's installed version name; when NameNotFoundException is thrown, the
        // empty catch leaves the "1.0.0" default as the result.
        PackageManager packageManager = getPackageManager();
        String versionName = "1.0.0";
        try
        {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {

        }
        return versionName;
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initView()
	 */
    @Override
    protected final void initView()
    {
        backButton = (ImageButton) findViewById(R.id.feedback_ibtn_back);
        phoneButton = (ImageButton) findViewById(R.id.feedback_ibtn_phone);
        opinionInput = (EditText) findViewById(R.id.feedback_et_opinion);
        phoneInput = (EditText) findViewById(R.id.feedback_et_phone);
        emailInput = (EditText) findViewById(R.id.feedback_et_email);
        sendButton = (Button) findViewById(R.id.feedback_btn_send);
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initData()
	 */
    @Override
    protected final void initData()
    {
        backButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initListener()
	 */
    @Override
    protected final void initListener()
    {
        // 账号不为空时，用账号作为默认手机号码
        if(!StringUtils.isEmpty(application.account))
        {
            // The account is used as the default only when non-empty, and the user can still edit
            // or clear it before sending.
            phoneInput.setText(application.account);
        }
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.feedback_ibtn_back: // 返回按钮
                finishActivity();
                break;
            case R.id.feedback_ibtn_phone: // 客服电话按钮
                BrowserUtils.callPhone(this, "0000-00000000");
                break;
            case R.id.feedback_btn_send: // 确定按钮
                // 已经有任务运行
                if (sendTask != null && !sendTask.isCancelled()
                        && sendTask.getStatus() == AsyncTask.Status.RUNNING)
                {
                    // Only a task in the RUNNING state blocks; after it finishes or is cancelled,
                    // a new send goes ahead.
                    break;
                }

                // 输入内容为空
                String opinion = opinionInput.getText()
                        .toString().trim();
                if (StringUtils.isEmpty(opinion))
                {
                    Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_LONG).show();
                    opinionInput.requestFocus();
                    break;
                }

                // 手机号码格式不正确
                String phone = phoneInput.getText()
                        .toString().trim();
                // An empty phone skips the format check, so a blank field is allowed, and only
                // non-empty text is tested with isMobileNumber.
                if(!StringUtils.isEmpty(phone)
                        && !StringUtils.isMobileNumber(phone))
                {
                    Toast.makeText(this, "手机号码格式不正确", Toast.LENGTH_LONG).show();
                    phoneInput.requestFocus();
                    break;
                }

                // 邮箱格式不正确
                String email = emailInput.getText()
                        .toString().trim();
                if(!StringUtils.isEmpty(email))
                {
                    Boolean isEmail = false;
                    String pattern1 = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
                    isEmail = email.matches(pattern1);
                    // 第一种格式不匹配时再尝试第二种格式
                    if (!isEmail) {
                        String pattern2 = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,4})+$";
                        isEmail = email.matches(pattern2);
                    }
                    if(!isEmail)
                    {
                        Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_LONG).show();
                        emailInput.requestFocus();
                        break;
                    }
                }

                // The trimmed values go to the task, so an omitted phone or email is passed as an
                // empty string.
                sendTask = new FeedbackTask(this, opinion,
                        phone, email);
                addTask(sendTask);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initData();
        initListener();
    }
}
