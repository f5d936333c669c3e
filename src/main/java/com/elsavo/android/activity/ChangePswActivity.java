/*
 * Lets the logged-in user change their password. The screen shows the current account, and the
 * confirm button runs a fixed chain of checks on the three inputs before starting a ChangePswTask
 * with the new password. Each failed check focuses the offending field, shows a short toast and
 * breaks out of the switch, so only the first problem is reported and no task starts. The old
 * password is checked against application.password inside the activity.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * @ClassName ChangePswActivity
 * @Description 修改密码页面
 */
public class ChangePswActivity extends BaseActivity implements OnClickListener
{
    /**
     * 返回按钮
     */
    private ImageButton backButton;

    /**
     * 旧密码输入框
     */
    private EditText oldPswInput;

    /**
     * 新密码输入框
     */
    private EditText newPswInput;

    /**
     * 重复新密码输入框
     */
    private EditText rePswInput;

    /**
     * 确认按钮
     */
    private Button okButton;

    /**
     * 当前账号文本
     */
    private TextView accountText;

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initView()
	 */
    @Override
    protected final void initView()
    {
        backButton = (ImageButton) findViewById(R.id.changepsw_ibtn_back);
        oldPswInput = (EditText) findViewById(R.id.changepsw_et_old);
        newPswInput = (EditText) findViewById(R.id.changepsw_et_new);
        rePswInput = (EditText) findViewById(R.id.changepsw_et_renew);
        okButton = (Button) findViewById(R.id.changepsw_btn_ok);
        accountText = (TextView) findViewById(R.id.changepsw_tv_account);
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
        okButton.setOnClickListener(this);
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initListener()
	 */
    @Override
    protected final void initListener()
    {
        // Shows which account the change applies to, taken from application.account.
        accountText.setText("您当前使用的账号是:" + application.account);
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
            case R.id.changepsw_ibtn_back: // 返回按钮
                finishActivity();
                break;
            case R.id.changepsw_btn_ok: // 确定按钮
                // 旧密码为空
                String oldPsw = oldPswInput.getText().toString().trim();
                // Each input is trimmed first, so input made only of spaces counts as empty, and
                // surrounding spaces never reach the comparisons or the task.
                if(StringUtils.isEmpty(oldPsw))
                {
                    oldPswInput.requestFocus();
                    Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 旧密码错误
                if(!oldPsw.equals(application.password))
                {
                    // Reached when the trimmed old password differs from application.password;
                    // String.equals is exact and case sensitive.
                    oldPswInput.requestFocus();
                    Toast.makeText(this, "旧密码输入错误", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 新密码为空
                String newPsw = newPswInput.getText().toString().trim();
                if(StringUtils.isEmpty(newPsw))
                {
                    newPswInput.requestFocus();
                    Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 新密码长度不够
                if(newPsw.length() < 6)
                {
                    // Length is counted after trimming: "abc12" (5 characters) is rejected, while
                    // "abc123" (6 characters) passes.
                    newPswInput.requestFocus();
                    Toast.makeText(this, "新密码长度必须大于6位", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 重复新密码为空
                String rePsw = rePswInput.getText().toString().trim();
                if(StringUtils.isEmpty(rePsw))
                {
                    rePswInput.requestFocus();
                    Toast.makeText(this, "请重复输入新密码", Toast.LENGTH_SHORT).show();
                    break;
                }

                // 两次新密码不一致
                if(!newPsw.equals(rePsw))
                {
                    // The repeat must equal the new password exactly; this check runs only after
                    // both are non-empty and the new one has passed the length check.
                    rePswInput.requestFocus();
                    Toast.makeText(this, "两次新密码输入不一致", Toast.LENGTH_SHORT).show();
                    break;
                }

                // Only the new password is handed to the task, because the old one has already
                // been checked here.
                addTask(new ChangePswTask(this, newPsw));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepsw);
        initView();
        initData();
        initListener();
    }
}
