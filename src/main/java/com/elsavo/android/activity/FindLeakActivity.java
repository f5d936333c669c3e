/*
 * Shows a form for reporting a policy item the app has not listed. The screen has a back button, a
 * hotline link, reward text coloured with HTML, and inputs for title, department and other
 * details. onCreate inflates the layout and then calls initView, initData and initListener in that
 * order, because the last two use the views that initView looks up. Tapping the post button checks
 * the inputs and passes a PostLeakTask to addTask. The task is kept in postTask so that further
 * taps are ignored while it runs.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.util.BrowserUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * 找茬Activity
 */
public class FindLeakActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the most recent submission task; onClick checks it so that only one report is sent at
	 * a time.
	 */
	private PostLeakTask postTask;

    /**
     * 返回按钮
     */
    private ImageButton backButton;
    /**
     * 提示文本"如您发现有遗漏的政策信息，请赶紧举报，"第一个"发现遗漏并举报的用户将获得如下奖励："
     */
    private TextView info1Text;
    /**
     * 提示文本"项目资金类：150元/条"
     */
    private TextView info2Text;
    /**
     * 提示文本"政策公文类：100元/条"
     */
    private TextView info3Text;
    /**
     * 提示文本"工作动态类：50元/条"
     */
    private TextView info4Text;
    /**
     * 按钮"客服热线"
     */
    private TextView callText;
    /**
     * 政策标题输入框
     */
    EditText titleInput;
    /**
     * 该政策来源于部门的输入框
     */
    EditText departmentInput;
    /**
     * 其他信息的输入框
     */
    EditText otherInput;
    /**
     * 提交按钮
     */
    private Button postButton;

	/**
     * 视图控件初始化
     */
    @Override
    protected final void initView() {
        backButton = (ImageButton) findViewById(R.id.findleak_ibtn_back);
        info1Text = (TextView) findViewById(R.id.findleak_tv_info1);
        info2Text = (TextView) findViewById(R.id.findleak_tv_info2);
        info3Text = (TextView) findViewById(R.id.findleak_tv_info3);
        info4Text = (TextView) findViewById(R.id.findleak_tv_info4);
        callText = (TextView) findViewById(R.id.findleak_tv_call);
        titleInput = (EditText) findViewById(R.id.findleak_et_title);
        departmentInput = (EditText) findViewById(R.id.findleak_et_department);
        otherInput = (EditText) findViewById(R.id.findleak_et_other);
        postButton = (Button) findViewById(R.id.findleak_btn_post);
    }

    /**
     * 监听器初始化
     */
    @Override
    protected final void initData() {
        backButton.setOnClickListener(this);
        callText.setOnClickListener(this);
        postButton.setOnClickListener(this);
    }

    /**
     * 数据初始化
     */
    @Override
    @SuppressWarnings("deprecation")
    protected final void initListener() {
        // Html.fromHtml turns the font tags into coloured spans, and BufferType.SPANNABLE keeps
        // those spans on the TextView. The single-argument fromHtml is deprecated, which is why
        // the deprecation warning is suppressed on this method.
        info1Text.setText(Html.fromHtml("如您发现有遗漏的政策信息，请赶紧举报，<font color='#A41303'>第一个</font>发现遗漏并举报的用户将获得如下奖励："), TextView.BufferType.SPANNABLE);
        info2Text.setText(Html.fromHtml("项目资金类：<font  color='#A41303'>150元/条</font>"), TextView.BufferType.SPANNABLE);
        info3Text.setText(Html.fromHtml("政策公文类：<font  color='#A41303'>100元/条</font>"), TextView.BufferType.SPANNABLE);
        info4Text.setText(Html.fromHtml("工作动态类：<font  color='#A41303'>  50元/条</font>"), TextView.BufferType.SPANNABLE);
    }

    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.findleak_ibtn_back:		//后退按钮
			finishActivity();
			break;
        case R.id.findleak_tv_call:			//客服热线
        	BrowserUtils.callPhone(this, "0000-00000000");
        	break;
        case R.id.findleak_btn_post: {
			// A tap while the previous task is RUNNING and not cancelled returns at once, so
			// repeated taps do not post duplicate reports. Once that task has finished or been
			// cancelled, a new one can start.
			if (postTask != null && !postTask.isCancelled() && postTask.getStatus() == AsyncTask.Status.RUNNING) {
				return;
			}

			// The inputs are trimmed first, so a field holding only spaces reaches the checks
			// below as an empty string.
			String title = titleInput.getText().toString().trim();
			String department = departmentInput.getText().toString().trim();
			String other = otherInput.getText().toString().trim();

			// The title is checked before the department, so when both are blank only the title
			// toast shows and focus moves to the title field. The other-details field is optional
			// and may stay empty.
			if (StringUtils.isEmpty(title)) {
				Toast.makeText(this, "请填写政策标题！", Toast.LENGTH_SHORT).show();
				titleInput.requestFocus();
				return;
			}

			if (StringUtils.isEmpty(department)) {
				Toast.makeText(this, "请填写部门来源！", Toast.LENGTH_SHORT).show();
				departmentInput.requestFocus();
				return;
			}

			// The new task carries the validated values, and storing it in postTask is what lets
			// the running-task guard above see it.
			postTask = new PostLeakTask(this, title, department, other);
			addTask(postTask);
               break;
           }
		default:
			break;
		}
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findleak);
        initView();
        initData();
        initListener();
    }
}
