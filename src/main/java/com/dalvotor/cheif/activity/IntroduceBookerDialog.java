/*
 * Dialog-style screen that puts Intent extras (title, content1 to content4, remind) into formatted
 * string resources. Each inserted value is wrapped in a font color tag, and the text is rendered
 * with Html.fromHtml. content3 and content4 decide whether the declare section appears and which
 * template it uses; the OK button closes the screen.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IntroduceBookerDialog extends Activity implements View.OnClickListener{
	
	private TextView tvTitle; // 标题
	private LinearLayout linearDeclare;
	private static Button btnOk; // 确定按钮
	private TextView tvBook, tvRemind, tvDeclare;
	
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_booker_introduce);
		intent = getIntent();
		initView();// 初始化控件
	}

	/** 初始化控件 */
	private void initView() {
		tvTitle=(TextView)findViewById(R.id.introduce_tv_title);
		// Prefixing with "" turns a missing extra into the text "null" rather than passing null to
		// setText.
		tvTitle.setText(""+intent.getStringExtra("title"));
		btnOk = (Button) findViewById(R.id.btn_introduce_ok);
		
		linearDeclare = (LinearLayout) findViewById(R.id.linear_declare);
		
		tvBook = (TextView) findViewById(R.id.tv_introduce_book);
		tvRemind = (TextView) findViewById(R.id.tv_introduce_remind);
		tvDeclare = (TextView) findViewById(R.id.tv_introduce_declare);
		
		// The resource must hold two format placeholders; String.format fills them before the HTML
		// is parsed.
		tvBook.setText(Html.fromHtml(String.format(
				getString(R.string.policy_content_book), 
				"<font color=\"#A41303\" >"+intent.getStringExtra("content1")+"</font>",
				"<font color=\"#A41303\" >"+intent.getStringExtra("content2")+"</font>")));// 办理前材料预约内容
		tvRemind.setText(Html.fromHtml(String.format(
				getString(R.string.policy_content_remind), 
				"<font color=\"#A41303\">"+intent.getStringExtra("remind")+"</font>")));// 提醒内容
		// content3 equal to "0" hides the whole declare section, although its text is still set
		// below.
		if("0".equals(intent.getStringExtra("content3"))){
			linearDeclare.setVisibility(View.GONE);
		}
		String tempContent4=intent.getStringExtra("content4");
		// When content4 is "0", the one-placeholder declare1 template is used with content3 alone;
		// otherwise the declare template takes both content3 and content4.
		if("0".equals(tempContent4)){
			tvDeclare.setText(Html.fromHtml(String.format(
					getString(R.string.policy_content_declare1), 
					"<font color=\"#A41303\" >"+intent.getStringExtra("content3")+"</font>")));// 现场申报内容
		}else{
			tvDeclare.setText(Html.fromHtml(String.format(
					getString(R.string.policy_content_declare), 
					"<font color=\"#A41303\" >"+intent.getStringExtra("content3")+"</font>",
					"<font color=\"#A41303\" >"+tempContent4+"</font>")));// 现场申报内容
		}
		
		initAction();
	}

	/** 初始化单击事件 */
	private void initAction() {
		btnOk.setOnClickListener(this);
	}

	/** 单击事件处理器 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_introduce_ok: // 确认
			this.finish();
			break;
		default:
			break;
		}

	}
}
