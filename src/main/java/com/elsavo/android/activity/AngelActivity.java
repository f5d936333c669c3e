/*
 * Shows the angel programme screen for the logged-in user: the invite count, either the angel
 * panel or the apply button, and a displayed angel total kept in preferences. Visibility follows
 * application.userInfo. An angel sees the panel. A non-angel with at least five invites sees the
 * apply button, which is disabled once isAngelApplied finds the account in the stored JSON of
 * applied ids. The displayed total grows by a random 0 to 9 at most once per day of year. A tap on
 * apply starts an ApplyAngelTask through addTask unless the previous one is still running.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsavo.android.BaseActivity;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName AngelActivity
 * @Description 天使计划主页面
 */
public class AngelActivity extends BaseActivity implements OnClickListener
{
    /**
     * 返回按钮
     */
    private ImageButton backButton;

    /**
     * 规则按钮
     */
    private ImageButton ruleButton;

    /**
     * 邀请数量文本 = 已邀请数量
     */
    private TextView inviteCountText;

    /**
     * 天使显示区域
     */
    private LinearLayout angelLayout;

    /**
     * 天使数量文本
     */
    private TextView angelCountText;

    /**
     * 申请成为天使按钮
     */
    ImageButton applyButton;

    /**
     * Kept so onClick can tell whether the previous apply request is still running.
     */
    private ApplyAngelTask applyTask;

    /**
     * 判断当前账号是否已经申请过天使
     * @return 当前账号是否已经申请过天使
     */
    private boolean isAngelApplied()
    {
        boolean isApplied = false;
        // The preference holds a JSON object whose keys are accounts; an empty or absent value
        // skips parsing, and the method returns false.
        String appliedAngelIds = PreferenceUtils.getString(this, "sp_apply_angel_ids");
        if(!StringUtils.isEmpty(appliedAngelIds))
        {
            try
            {
                // Text that is not a JSON object throws JSONException, which is treated as not
                // applied instead of failing the screen.
                JSONObject idsObj = new JSONObject(appliedAngelIds);
                // Only the current application.account is tested, so an application by another
                // account on this device is not counted.
                if(idsObj.has(application.account))
                {
                    isApplied = true;
                }
            }
            catch (JSONException e)
            {
                isApplied = false;
            }
        }

        return isApplied;
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initView()
	 */
    @Override
    protected final void initView()
    {
        backButton = (ImageButton) findViewById(R.id.angel_ibtn_back);
        ruleButton = (ImageButton) findViewById(R.id.angel_ibtn_rule);
        inviteCountText = (TextView) findViewById(R.id.angel_tv_invitecount);
        angelLayout = (LinearLayout) findViewById(R.id.angel_layout_angel);
        angelCountText = (TextView) findViewById(R.id.angel_tv_angelcount);
        applyButton = (ImageButton) findViewById(R.id.angel_ibtn_apply);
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
        ruleButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

	/*
     * (non-Javadoc)
	 * 
	 * @see com.elsavo.android.BaseActivity#initListener()
	 */
    @Override
    protected final void initListener()
    {
        // Appending "" turns the int count into text; passing the bare int to setText would be
        // read as a string resource id.
        inviteCountText.setText(application.userInfo.getInviteCount() + "");

        // 判断是否已经有天使身份
        if (application.userInfo.getAngel() == 0) // 没有天使身份
        {
            angelLayout.setVisibility(View.GONE);
            // 是否可以申请天使
            if (application.userInfo.getInviteCount() >= 5)
            {
                // Five invites is the threshold: a count of 5 shows the button, while 4 hides it.
                applyButton.setVisibility(View.VISIBLE);

                if(isAngelApplied())
                {
                    // After a previous application, the button stays visible but gets a different
                    // background and is disabled, so it shows the state without allowing a second
                    // submission.
                    applyButton.setBackgroundResource(R.drawable.bg_btn_apply);
                    applyButton.setEnabled(false);
                }
            }
            else
            {
                applyButton.setVisibility(View.GONE);
            }
        }
        else
        {
            angelLayout.setVisibility(View.VISIBLE);
            applyButton.setVisibility(View.GONE);
        }

        // 获取本地天使数量文本
        int angelCount = PreferenceUtils.getInt(this, "sp_angel_count", 1016);
        // The count defaults to 1016 when nothing is stored; angelDate is the millisecond time of
        // the last increase, loaded into a Calendar so its day of year can be compared with
        // today's.
        long angelDate = PreferenceUtils.getLong(this, "sp_angel_date");
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTimeInMillis(angelDate);
        // Only the day of year is compared, not the year, so a last update on the same date one
        // year earlier counts as today and adds nothing.
        Calendar nowCalendar = Calendar.getInstance();

        // 判断上次更新日期是否跨天，如果是则增加天使数量，本地保存
        if (dateCalendar.get(Calendar.DAY_OF_YEAR) != nowCalendar
                .get(Calendar.DAY_OF_YEAR))
        {
            Random random = new Random();
            // nextInt(10) returns 0 to 9, so on a new day a stored 1016 becomes anything from 1016
            // to 1025. The new total and the current time are saved together, so reopening the
            // screen later the same day shows the same number.
            int plusCount = random.nextInt(10);
            angelCount += plusCount;

            PreferenceUtils.putInt(this, "sp_angel_count", angelCount);
            PreferenceUtils.putLong(this, "sp_angel_date", System.currentTimeMillis());
        }

        angelCountText.setText(String.valueOf(angelCount));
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
            case R.id.angel_ibtn_back: // 返回按钮
                finishActivity();
                break;
            case R.id.angel_ibtn_rule: // 规则按钮
                startActivityFor(AngelRuleActivity.class);
                break;
            case R.id.angel_ibtn_apply: // 申请成为天使按钮
                // Only a task still in the RUNNING state blocks a new request; a finished or
                // cancelled one is replaced by a fresh ApplyAngelTask.
                if (applyTask != null && !applyTask.isCancelled()
                        && applyTask.getStatus() == AsyncTask.Status.RUNNING)
                {
                    break;
                }
                applyTask = new ApplyAngelTask(this);
                addTask(applyTask);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_angel);
        initView();
        initData();
        initListener();
    }
}
