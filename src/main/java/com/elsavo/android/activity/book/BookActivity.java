/*
 * Hosts a level-based and a keyword-based subscription fragment in one content container, switched
 * by two tab buttons. The intent's bookType picks the opening tab (1 level, 2 keyword), and isEdit
 * goes only to the fragment of that type. Results of started activities come back through
 * onActivityResult: request codes 0 to 5 go to levelFragment, and code 6 carries speech
 * recognition results. A broadcast receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.elsavo.android.activity.book;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.BaseApplication;
import com.elsavo.android.adapter.SpeechResultAdapter;
import com.elsavo.android.activity.RemindActivity;
import com.elsavo.android.dialog.SpeechDialog;
import com.elsavo.android.fragment.KeywordBookFragment;
import com.elsavo.android.fragment.LevelBookFragment;
import com.elsavo.android.util.CollectionUtils;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;

public class BookActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton backButton;
	private ImageButton remindButton;

	private Button levelTabButton;
	private Button keywordTabButton;

	private ImageView levelTabIcon;
	private ImageView keywordTabIcon;

	private LevelBookFragment levelFragment;
	KeywordBookFragment keywordFragment;

	private BookDataReceiver receiver;

	/**
	 * Defaults to 1 when the extra is absent. It also decides which tab may receive the isEdit
	 * flag.
	 */
	private int bookType = 1;
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book);
		initView();
		initListener();
		// While the application is still initializing, a loading dialog is shown and initData is
		// not called here.
		if (BaseApplication.getInstance().initializing) {
			loadingDialog.show();
		} else {
			initData();
		}

		IntentFilter filter = new IntentFilter("com.elsavo.android.activity.bookdatareceiver");
		receiver = new BookDataReceiver(this);
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from within this app.
		// Registration happens whichever branch ran above.
		this.registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.book_ibtn_back);
		remindButton = (ImageButton) findViewById(R.id.book_ibtn_remind);
		levelTabButton = (Button) findViewById(R.id.book_btn_level);
		keywordTabButton = (Button) findViewById(R.id.book_btn_keyword);
		levelTabIcon = (ImageView) findViewById(R.id.book_iv_level);
		keywordTabIcon = (ImageView) findViewById(R.id.book_iv_keyword);
	}

	@Override
	protected final void initListener() {
		backButton.setOnClickListener(this);
		remindButton.setOnClickListener(this);
		levelTabButton.setOnClickListener(this);
		keywordTabButton.setOnClickListener(this);
	}

	@Override
	protected final void initData() {
		Intent intent = getIntent();
		bookType = intent.getIntExtra("bookType", 1);
		isEdit = intent.getBooleanExtra("isEdit", false);

		// Any value other than 1 or 2 adds no fragment and highlights no tab.
		switch (bookType) {
		case 1:
			levelFragment = new LevelBookFragment();
			Bundle bundle = new Bundle();
			bundle.putBoolean("isEdit", isEdit);
			levelFragment.setArguments(bundle);
			// levelFragment is already set, so switchTab keeps these arguments instead of building
			// a new fragment.
			switchTab(true);
			break;
		case 2:
			keywordFragment = new KeywordBookFragment();
			Bundle bundle1 = new Bundle();
			bundle1.putBoolean("isEdit", isEdit);
			keywordFragment.setArguments(bundle1);
			switchTab(false);
			break;
		}
	}

	/**
	 * 切换级别和关键词标签
	 * 
	 * @param isLevelTab
	 */
	private void switchTab(boolean isLevelTab) {
		if (isLevelTab) {
			levelTabButton.setTextColor(Color.parseColor("#A41303"));
			keywordTabButton.setTextColor(Color.parseColor("#808080"));
			levelTabIcon.setBackgroundResource(R.drawable.hot_tab_down);
			keywordTabIcon.setBackgroundResource(R.drawable.hot_tab_default);

			// Fragments are created once and kept in fields, so tab switches reuse the same
			// instance. A tab that differs from the opening type always gets isEdit false. For
			// example, if the screen opened with bookType 1 and isEdit true, the keyword tab still
			// opens with isEdit false.
			if (levelFragment == null) {
				levelFragment = new LevelBookFragment();
				Bundle bundle = new Bundle();
				boolean isEditBundle = bookType == 1 ? isEdit : false;
				bundle.putBoolean("isEdit", isEditBundle);
				levelFragment.setArguments(bundle);
			}
			// 得到fragment的可见性，防止重复加载
			if (!levelFragment.isVisible()) {
				// replace swaps out whichever fragment currently occupies the container.
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.book_layout_content, levelFragment)
						.commit();
			}

		} else {
			levelTabButton.setTextColor(Color.parseColor("#808080"));
			keywordTabButton.setTextColor(Color.parseColor("#A41303"));
			levelTabIcon.setBackgroundResource(R.drawable.hot_tab_default);
			keywordTabIcon.setBackgroundResource(R.drawable.hot_tab_down);
			if (keywordFragment == null) {
				keywordFragment = new KeywordBookFragment();
				Bundle bundle = new Bundle();
				boolean isEditBundle = bookType == 2 ? isEdit : false;
				bundle.putBoolean("isEdit", isEditBundle);
				keywordFragment.setArguments(bundle);
			}
			if (!keywordFragment.isVisible()) {
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.book_layout_content, keywordFragment)
						.commit();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Codes 0 to 5 act only on RESULT_OK, and each calls one refresh method on
			// levelFragment.
			if (resultCode == RESULT_OK) {
				levelFragment.onClassSelected();
			}
			break;
		case 1:
			if (resultCode == RESULT_OK) {
				levelFragment.onLevelSelected();
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				levelFragment.onDepartmentSelected();
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				levelFragment.onAreaSelected();
			}
			break;
		case 4:
			if (resultCode == RESULT_OK) {
				levelFragment.onCitySelected();
			}
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				levelFragment.onCategorySelected();
			}
			break;
		case 6:
			// 语音识别结果
			if (data != null) {
				ArrayList<String> speechWordResults = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (CollectionUtils.isEmpty(speechWordResults)) {
					Toast.makeText(this, "未获取到语音词汇", Toast.LENGTH_SHORT).show();
				} else {
					SpeechDialog dialog = new SpeechDialog(this);
					dialog.setTitle("语音识别");
					dialog.setAdapter(new SpeechResultAdapter(application, this,
							speechWordResults));
					dialog.setListener(new SpeechResultClickListener(this));
					dialog.show();
				}

			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book_ibtn_back:
			// Finishes without setting a result.
			finishActivity();
			break;
		case R.id.book_ibtn_remind:
			startActivityFor(RemindActivity.class);
			break;
		case R.id.book_btn_level:
			switchTab(true);
			break;
		case R.id.book_btn_keyword:
			switchTab(false);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
	}

}
