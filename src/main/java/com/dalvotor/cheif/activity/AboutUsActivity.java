/*
 * Shows the about screen: it binds the layout's views, bolds the heading labels, fills the content
 * label with coloured phrases, and shows the installed version name. Taps on six rows all go to
 * this activity's onClick, which picks by view id among the about dialog, the guide screen, the
 * more screen, the agreement page, a browser chooser for the site, and the dialer.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.MyApplication;
import com.dalvotor.cheif.utils.Utils;
import com.elsavo.android.activity.GuideActivity;

public class AboutUsActivity extends Activity implements View.OnClickListener{

	/**
	 * Context alias of this activity, set in onCreate and passed to Utils and to the intents built
	 * in onClick.
	 */
	private Context self;
	private Button back;
	private TextView tvHonour1;
	private TextView tvHonour2;
	private TextView tvHonour3;
	private TextView tvSxzcg;
	/**
	 * Stays "1.0.0" only when the package lookup in onCreate throws NameNotFoundException.
	 */
	private String version = "1.0.0";
	private RelativeLayout relative1,relative2,relative3,relative4,relative5,relative6;
	private TextView tvPhoneNum,tvUrl;
	
	private TextView tvHonour;
	private TextView tvContent,tvAboutus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		self=this;
		MyApplication.getInstance().addActivity(this);
		back = (Button)findViewById(R.id.about_us_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvPhoneNum=(TextView)findViewById(R.id.tv_aboutus_phone);
		tvUrl=(TextView)findViewById(R.id.tv_aboutus_url);
		// Appends the site host to whatever text the layout already gives this label.
		tvUrl.setText(tvUrl.getText().toString()+"www.app-site.example");
		tvAboutus=(TextView)findViewById(R.id.tv_abountus_version);
		tvContent=(TextView)findViewById(R.id.tv_about_content1);
		tvHonour=(TextView)findViewById(R.id.tv_about_honour);
		tvHonour1=(TextView)findViewById(R.id.textView5);
		tvHonour2=(TextView)findViewById(R.id.textView6);
		tvHonour3=(TextView)findViewById(R.id.textView7);
		tvSxzcg=(TextView)findViewById(R.id.tv_about_sxzcg);
		
		//将关于我们的文字加粗
		tvHonour.getPaint().setFakeBoldText(true);
		tvHonour1.getPaint().setFakeBoldText(true);
		tvHonour2.getPaint().setFakeBoldText(true);
		tvHonour3.getPaint().setFakeBoldText(true);
		tvSxzcg.getPaint().setFakeBoldText(true);
		
		//将Content的文字编辑成不同颜色的格式
		Spanned honour = Html.fromHtml(String.format(
				getString(R.string.about_text2),
				"<font color=\"#A41303\">“及时、全面获取政府政策类资金资源”</font>",
				"<font color=\"#A41303\">“中国含金量最高企业手机应用”</font>"));
		// honour fills the two %s slots of about_text2 with font-tagged phrases, and Html.fromHtml
		// turns those tags into colour spans, so the resource must hold exactly those
		// placeholders.
		tvContent.setText(honour);
		relative1=(RelativeLayout)findViewById(R.id.relative1);
		relative2=(RelativeLayout)findViewById(R.id.relative2);
		relative3=(RelativeLayout)findViewById(R.id.relative3);
		relative4=(RelativeLayout)findViewById(R.id.relative4);
		relative5=(RelativeLayout)findViewById(R.id.relative5);
		relative6=(RelativeLayout)findViewById(R.id.relative6);
		// All six rows share onClick below, which tells them apart by view id.
		relative1.setOnClickListener(this);
		relative2.setOnClickListener(this);
		relative3.setOnClickListener(this);
		relative4.setOnClickListener(this);
		relative5.setOnClickListener(this);
		relative6.setOnClickListener(this);
		
		PackageManager packageManager = getPackageManager();
		try {
			// Flag 0 asks for no extra package details, since only versionName is read.
			version = packageManager.getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvAboutus.setText("首席政策官V"+version);
		
	}

	@Override
	public void onClick(View v) {
		// Shared by the relative2–relative4 cases; the site and dial cases build their own
		// intents.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.relative1:
			Utils.showAboutUsDialog(self, "首席政策官V"+version);
			break;
		case R.id.relative2:
			// The flag is set on StaticInfo before GuideActivity starts, and the intent also
			// carries isFinish set to true.
			StaticInfo.isMore = true;
			intent.setClass(self, GuideActivity.class);
			intent.putExtra("isFinish", true);
			startActivity(intent);
			break;
		case R.id.relative3:
			intent.setClass(self, More_Activity.class);
			startActivity(intent);
			break;
		case R.id.relative4:
			intent.setClass(self, AuthenticateActivity.class);
			startActivity(intent);
			break;
		case R.id.relative5:
			Intent it = new Intent("android.intent.action.VIEW");
			Uri uri = Uri.parse("http://www.app-site.example");
			it.setData(uri);
			// Wrapping the VIEW intent in a chooser with a null title makes the system ask which
			// app opens the site every time.
			it = Intent.createChooser(it, null);
			startActivity(it);
			break;
		case R.id.relative6:
			// Drops the first four characters of the phone label and splits the rest on hyphens;
			// e.g. a remainder of 010-8888-6666 becomes the pieces 010, 8888 and 6666, which the
			// loop joins into 01088886666.
			String[] numbers=tvPhoneNum.getText().toString().substring(4).split("-");
			String number="";
			for(int i=0;i<numbers.length;i++){
				number+=numbers[i];
			}
			// ACTION_DIAL only opens the dialer with the number filled in, so no call is placed
			// without the user.
			Intent intent1 = new Intent("android.intent.action.DIAL", Uri.parse("tel:"+number));     
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
	
}
