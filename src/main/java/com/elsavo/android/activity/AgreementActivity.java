/*
 * Screen with a back button and a web view that loads a page bundled in the app's assets.
 */
package com.elsavo.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.elsavo.android.BaseActivity;
import com.dalvotor.cheif.activity.R;

/**
 * 使用协议: shows the user agreement from the bundled asset xieyi.html.
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        findViewById(R.id.agreement_ibtn_back).setOnClickListener(this);
        ((WebView) findViewById(R.id.agreement_wv_display)).loadUrl("file:///android_asset/xieyi.html");
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view given this listener here, so any click closes the
        // screen.
        finishActivity();
    }
}
