/*
 * Collects a company's name, region, street address and industries and submits them with
 * CompanySaveTask. Region and industry are not typed but picked in CompanyRegionActivity (request
 * code 0) and CompanyIndustryActivity (request code 1). Each picker's result is written into
 * application.company. On save, the region path and industry ids are read back from that object,
 * while name and street come from the edit fields.
 */
package com.elsavo.android.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.entity.Company;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

/**
 * Creates a company when the user has none (company id 0), otherwise shows and edits the loaded
 * company in application.company.
 */
public class CompanyManagerActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	/**
	 * 会员维护（用户维护）
	 */
	private Button memberButton;
	/**
	 * 企业法人全称
	 */
	EditText nameEdit;
	/**
	 * 企业法人全称的提示
	 */
	private TextView nameWarning;
	/**
	 * 企业所在地，点击弹出选择框，不可手动编辑
	 */
	EditText regionEdit;
	/**
	 * 企业所在地的街道地址
	 */
	EditText streetEdit;
	/**
	 * 企业所属行业，点击弹出选择框，可多选，不可手动编辑
	 */
	EditText industryEdit;
	TextView warningView;
	/**
	 * 保存修改保存创建
	 */
	Button saveButton;

	/**
	 * 企业信息加载任务
	 */
	CompanyLoadTask loadTask;

	/**
	 * 用已加载的企业信息填充界面，企业可编辑时才允许修改所在地、街道和行业
	 */
	static void showCompanyInfo(CompanyManagerActivity activity) {
		// Name is disabled in both branches, so a loaded company's name cannot be changed here; in
		// the editable branch region and industry stay enabled but not focusable, so a tap opens
		// their picker instead of the keyboard, while the street is typed directly.
		if (activity.application.company.isEditable()) {
			activity.nameEdit.setText(activity.application.company.getName());
			activity.nameEdit.setEnabled(false);
			activity.regionEdit.setText(activity.application.company.getRegion());
			activity.regionEdit.setEnabled(true);
			activity.regionEdit.setFocusable(false);
			activity.streetEdit.setText(activity.application.company.getStreet());
			activity.streetEdit.setEnabled(true);
			activity.streetEdit.setFocusable(true);
			activity.industryEdit.setText(activity.application.company.getIndustryName());
			activity.industryEdit.setEnabled(true);
			activity.industryEdit.setFocusable(false);
			activity.warningView.setVisibility(View.VISIBLE);
			activity.saveButton.setVisibility(View.VISIBLE);
		} else {
			// Read-only branch: every field is disabled and the warning and save button are
			// hidden, so no save can be started.
			activity.nameEdit.setText(activity.application.company.getName());
			activity.nameEdit.setEnabled(false);
			activity.regionEdit.setText(activity.application.company.getRegion());
			activity.regionEdit.setEnabled(false);
			activity.regionEdit.setClickable(true);
			activity.streetEdit.setText(activity.application.company.getStreet());
			activity.streetEdit.setEnabled(false);
			activity.industryEdit.setText(activity.application.company.getIndustryName());
			activity.industryEdit.setEnabled(false);
			activity.warningView.setVisibility(View.GONE);
			activity.saveButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected final void initView() {
		backButton = (ImageButton) findViewById(R.id.companymanager_ibtn_back);
		memberButton = (Button) findViewById(R.id.companymanager_btn_member);
		nameEdit = (EditText) findViewById(R.id.companymanager_et_name);
		nameWarning = (TextView) findViewById(R.id.companymanager_tv_name_warning);
		regionEdit = (EditText) findViewById(R.id.companymanager_et_region);
		streetEdit = (EditText) findViewById(R.id.companymanager_et_street);
		industryEdit = (EditText) findViewById(R.id.companymanager_et_industry);
		warningView = (TextView) findViewById(R.id.companymanager_tv_warning);
		saveButton = (Button) findViewById(R.id.companymanager_btn_save);
	}

	@Override
	protected final void initData() {
		backButton.setOnClickListener(this);
		memberButton.setOnClickListener(this);
		regionEdit.setOnClickListener(this);
		industryEdit.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	@Override
	protected final void initListener() {
		if (application.userInfo.getCompanyId() == 0) {
			// A new Company gives the picker results in onActivityResult, and the checks and save
			// in onClick, an object to write to and read from.
			application.company = new Company();
			nameEdit.setText(null);
			nameEdit.setEnabled(true);
			nameEdit.setFocusable(true);
			regionEdit.setText(null);
			regionEdit.setEnabled(true);
			regionEdit.setFocusable(false);
			streetEdit.setText(null);
			streetEdit.setHint("街道地址");
			streetEdit.setEnabled(true);
			streetEdit.setFocusable(true);
			industryEdit.setText(null);
			industryEdit.setEnabled(true);
			industryEdit.setFocusable(false);

			// nameWarning is made visible only on this create path.
			nameWarning.setVisibility(View.VISIBLE);
			warningView.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.VISIBLE);
		} else {
			loadTask = new CompanyLoadTask(this);
			addTask(loadTask);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 选择地区
		case 0:
			if (resultCode == RESULT_OK) {
				// The region picker returns parallel int and String arrays in province, city, area
				// order.
				int[] ids = data.getIntArrayExtra("id");
				String[] names = data.getStringArrayExtra("name");
				StringBuffer idBuffer = new StringBuffer();
				StringBuffer nameBuffer = new StringBuffer();
				// Each value gets a leading separator, removed once after the loop; for example
				// ids {1, 12, 305} and names {P, C, A} give region path "1,12,305" and region
				// "P-C-A". The loop runs over names.length, so ids must be at least that long.
				for (int i = 0; i < names.length; i++) {
					idBuffer.append(",").append(ids[i]);
					nameBuffer.append("-").append(names[i]);
				}

				// The length check keeps deleteCharAt(0) from failing when the picker returns
				// empty arrays.
				if (idBuffer.length() > 0) {
					idBuffer.deleteCharAt(0);
				}
				if (nameBuffer.length() > 0) {
					nameBuffer.deleteCharAt(0);
				}

				application.company.setRegionPath(idBuffer.toString());
				application.company.setRegion(nameBuffer.toString());
				regionEdit.setText(nameBuffer);
			}
			break;

		// 选择行业
		case 1:
			// Same joining as for the region, but names are joined with commas too, the form
			// CompanyIndustryActivity splits when it is reopened from onClick.
			if (resultCode == RESULT_OK) {
				String[] ids = data.getStringArrayExtra("id");
				String[] names = data.getStringArrayExtra("name");
				StringBuffer idBuffer = new StringBuffer();
				StringBuffer nameBuffer = new StringBuffer();
				for (int i = 0; i < names.length; i++) {
					idBuffer.append(",").append(ids[i]);
					nameBuffer.append(",").append(names[i]);
				}

				if (idBuffer.length() > 0) {
					idBuffer.deleteCharAt(0);
				}
				if (nameBuffer.length() > 0) {
					nameBuffer.deleteCharAt(0);
				}

				application.company.setIndustryId(idBuffer.toString());
				application.company.setIndustryName(nameBuffer.toString());

				industryEdit.setText(nameBuffer);

			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.companymanager_ibtn_back:
			finishActivity();
			break;
		case R.id.companymanager_btn_member:
			startActivityFor(CompanyMemberActivity.class);
			break;
		case R.id.companymanager_et_region:
			Intent intent0 = new Intent(this, CompanyRegionActivity.class);
			// Request code 0 is matched in onActivityResult.
			startActivityForResult(intent0, 0);
			break;
		case R.id.companymanager_et_industry:
			Intent intent1 = new Intent(this, CompanyIndustryActivity.class);
			// The stored comma-joined ids and names go back to the picker so the current choices
			// show as preselected.
			intent1.putExtra("id", application.company.getIndustryId());
			intent1.putExtra("name", application.company.getIndustryName());
			startActivityForResult(intent1, 1);
			break;
		case R.id.companymanager_btn_save:
			// 名称
			String name = nameEdit.getText().toString().trim();
			if (StringUtils.isEmpty(name)) {
				Toast.makeText(this, "请填写企业法人全称！", Toast.LENGTH_SHORT).show();
				nameEdit.requestFocus();
				break;
			}
			// 地区
			if (StringUtils.isEmpty(application.company.getRegion())) {
				Toast.makeText(this, "请选择企业所在地！", Toast.LENGTH_SHORT).show();
				break;
			}
			// 街道地址
			String street = streetEdit.getText().toString().trim();
			if (StringUtils.isEmpty(street)) {
				Toast.makeText(this, "请填写街道地址！", Toast.LENGTH_SHORT).show();
				streetEdit.requestFocus();
				break;
			}
			// 行业
			if (StringUtils.isEmpty(application.company.getIndustryId())) {
				Toast.makeText(this, "请填写企业所属行业！", Toast.LENGTH_SHORT).show();
				break;
			}

			// Name and street come from the fields; region path and industry ids come from the
			// picker results stored on application.company.
			addTask(new CompanySaveTask(this, name, application.company
					.getRegionPath(), street, application.company
					.getIndustryId()));

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companymanager);
		// initView must run first, because initData and initListener use the views it finds.
		initView();
		initData();
		initListener();
	}

}
