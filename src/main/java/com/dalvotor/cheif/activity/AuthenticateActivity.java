/*
 * Shows a page bundled in the app's assets in a WebView with JavaScript turned on; the back button
 * finishes the activity.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class AuthenticateActivity extends Activity {
	
	WebView webview;
	
	Button back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authenticate);
		back=(Button) findViewById(R.id.auth_back);
		webview=(WebView) findViewById(R.id.auth_web);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/xieyi.html");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AuthenticateActivity.this.finish();
			}
		});
	}
}
