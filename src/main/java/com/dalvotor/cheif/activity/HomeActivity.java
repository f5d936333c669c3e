/*
 * Serves as the app's main menu screen. It wires seven feature tiles and several header controls
 * to other screens, and sends most of them through checkUser, which redirects to login or profile
 * setup first. On creation it stores itself in static fields and starts a background version check
 * that may offer an update dialog. It also replays push-notification data from its launch intent,
 * and again from later intents. onResume refreshes badge counts and may show one-time dialogs.
 * HomeSelectCityActivity returns a city under request code 1000, and back presses go through the
 * inner Exit timer.
 */
package com.dalvotor.cheif.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvotor.cheif.broadcast.NotifyManager;
import com.dalvotor.cheif.models.BookInfo;
import com.dalvotor.cheif.models.StaticInfo;
import com.dalvotor.cheif.utils.HttpUtils;
import com.dalvotor.cheif.utils.MyApplication;
import com.dalvotor.cheif.utils.OnRvcLand;
import com.dalvotor.cheif.utils.OnRvcListener;
import com.dalvotor.cheif.utils.Tools;
import com.dalvotor.cheif.utils.Utils;
import com.elsavo.android.activity.InviteActivity;
import com.elsavo.android.activity.MoreActivity;
import com.elsavo.android.activity.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity implements
        android.view.View.OnClickListener {
    /**
     * Set in onCreate so other code can reach the live home screen; it holds the most recently
     * created instance.
     */
    public static HomeActivity activity;
    private Context self;
    /**
     * Installed in onCreate; invoking it closes this screen, and its boolean argument is ignored.
     */
    public static OnRvcLand onRvcLand;
    String token;
    String imei;
    /**
     * buttons and buttonIds are parallel: initView fills buttons[i] from buttonIds[i], so both
     * need the same length and order.
     */
    LinearLayout[] buttons = new LinearLayout[7];
    int[] buttonIds = {R.id.home_policy_book, R.id.home_new_policy,
            R.id.home_hot_policy, R.id.home_object, R.id.home_favorites,
            R.id.home_news, R.id.home_omission};
    Button more;
    Button infos;
    Button total;
    Dialog buyDialog;
    RelativeLayout ads;
    RelativeLayout search;
    Button homeLogo;
    RelativeLayout titleLayout;
    Button close;
    TextView title;
    /**
     * version, url and updateUrl are set only by UpdateCheck.onPostExecute and read by the update
     * dialog listeners; they stay null until a check parses successfully.
     */
    private String version;
    private String url;
    private String updateUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        MyApplication.getInstance().addActivity(this);
        self = this;
        activity = this;
        initView();
        // Runs asynchronously, so its dialog can appear after onCreate and onResume have finished.
        new UpdateCheck().execute();
        // Must be created before any back press, because onBackPressed dereferences exit without a
        // null check.
        exit = new Exit();

        Intent intent = getIntent();
        if (intent != null) {
            remindData(intent);
        }

        // Whoever calls this callback finishes the home screen, whatever orientation value it
        // passes.
        onRvcLand = new OnRvcLand() {

            @Override
            public void callBack(boolean orientation) {
                finish();
            }
        };
    }

    @Override
    protected void onNewIntent(Intent intent) {
        remindData(intent);
        super.onNewIntent(intent);
    }

    /**
     * 推送通知时，判断并传递数据
     */
    private void remindData(Intent intent) {
        // Rebuilds the notified book list from extras keyed "BookInfo0" up to "BookInfo" + (sum -
        // 1); for example, sum 2 reads BookInfo0 and BookInfo1. An absent key adds a null entry,
        // and a missing "from" defaults to 0.
        int from = intent.getIntExtra("from", 0);
        int sum = intent.getIntExtra("sum", 0);
        List<BookInfo> list = new ArrayList<BookInfo>();
        for (int i = 0; i < sum; i++) {
            BookInfo info = (BookInfo) intent.getSerializableExtra("BookInfo"
                    + i);
            list.add(info);
        }
        // Only intents with from == 1 show the dialog; its confirm callback opens
        // PolicyConsultActivity regardless of which item was picked.
        if (from == 1) {
            Utils.showRemindIntroduceDialog(self, "查看政策数据", list,
                    new OnRvcListener() {

                        @Override
                        public void callBack(int pos, View view, String content) {

                            startActivity(new Intent(self, PolicyConsultActivity.class));
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        // The message badge shows the raw StaticInfo.infos count with no cap, unlike the policy
        // badge below.
        if (StaticInfo.infos > 0) {
            infos.setVisibility(View.VISIBLE);
            infos.setText("" + StaticInfo.infos);
        } else {
            infos.setVisibility(View.GONE);
        }
        int tempTotal = 0;
        // A missing or non-numeric preference leaves tempTotal at 0, which hides the badge.
        try {
            tempTotal = Integer.parseInt(Tools.getPre(self, "myTotal"));
        } catch (Exception e) {
        }
        // Counts above 99 are capped, so 150 shows "99+" while 42 shows "42".
        if (tempTotal > 99) {
            total.setVisibility(View.VISIBLE);
            total.setText("99+");
        } else if (tempTotal > 0) {
            total.setVisibility(View.VISIBLE);
            total.setText("" + tempTotal);
        } else {
            total.setVisibility(View.GONE);
        }
        // The buy dialog shows once when the first-login flag ends in "1"; writing "0" right after
        // keeps later resumes from showing it again.
        if (Tools.getPre(self, "isFristLogin").length() > 0
                && Tools.getPre(self, "isFristLogin").endsWith("1")) {
            Utils.buyDialog(self, true);
            Tools.setPre(self, "isFristLogin", "0");
        }
        // Shows the company chooser only when no company is set ("0") and the first-add flag is
        // still true; choseCompanyTab clears that flag.
        if (StaticInfo.CompanyId.equals("0") && StaticInfo.isFristAddCompany) {
            choseCompanyTab();
        }
        super.onResume();
    }

    private TextView tvCity;

    /**
     * Called from onCreate, so the badge views used in onResume are already bound. It may
     * immediately launch PersonSetActivity or LoginActivity2 on top of this screen.
     */
    void initView() {
        tvCity = (TextView) findViewById(R.id.tv_home_city);
        token = Tools.getPre(self, "SessionId");
        imei = Tools.getPre(self, "IMEI");
        buyDialog = new Dialog(self, R.style.dialogType);
        titleLayout = (RelativeLayout) findViewById(R.id.home_top);
        more = (Button) findViewById(R.id.home_more);
        infos = (Button) findViewById(R.id.home_message_counts);
        total = (Button) findViewById(R.id.home_policy_counts);
        homeLogo = (Button) findViewById(R.id.home_top_logo);
        search = (RelativeLayout) findViewById(R.id.home_top_search);
        String address = Tools.getPre(self, "address");
        // Falls back to a default city label when no address has been saved.
        if (TextUtils.isEmpty(address)) {
            address = "北京市";
        }
        tvCity.setText(address);
        tvCity.setOnClickListener(this);
        more.setOnClickListener(this);
        search.setOnClickListener(this);
        findViewById(R.id.home_search).setOnClickListener(this);
        homeLogo.setOnClickListener(this);

        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = (LinearLayout) findViewById(buttonIds[i]);
            buttons[i].setOnClickListener(this);
        }
        // The flag is set right after launching setup, so the setup screen opens only once while
        // StaticInfo keeps it true.
        if (!StaticInfo.isPerasonl) {
            Intent intent = new Intent(self, PersonSetActivity.class);
            startActivity(intent);
            StaticInfo.isPerasonl = true;
        }
        if (StaticInfo.isSplashOtherLogin) {
            Intent intent = new Intent(self, LoginActivity2.class);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The value read here is discarded; the search case reads "OverTime" again itself.
        Tools.getPre(self, "OverTime");
        // The header menu, city label and logo open directly. Every other case calls checkUser
        // first, and a false result means checkUser has already launched login or setup.
        switch (v.getId()) {

            case R.id.home_more :
                intent.setClass(this, MoreActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_home_city :
                intent.setClass(self, HomeSelectCityActivity.class);
                // Request code 1000 is what onActivityResult matches to update the city label.
                startActivityForResult(intent, 1000);
                break;
            case R.id.home_top_logo :
                intent.setClass(this, AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.home_search :
                if (checkUser()) {
                    intent.setClass(this, FilterActivity.class);
                    intent.putExtra("isOverTime", "1".equals(Tools.getPre(self, "OverTime")));
                    startActivity(intent);
                }
                break;
            case R.id.home_policy_book :
                if (checkUser()) {
                    intent.setClass(this, BookPolicyDemo3.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_hot_policy :
                if (checkUser()) {
                    startActivity(new Intent(self, MavinActivity.class));
                }
                break;
            case R.id.home_new_policy :
                if (checkUser()) {
                    intent.setClass(this, PolicyConsultActivity.class);
                    startActivity(intent);
                    NotifyManager notifyManager = new NotifyManager(self);
                    // Opening new policies also clears notification id 1.
                    notifyManager.removeNotify(1);
                }
                break;
            case R.id.home_object :
                if (checkUser()) {
                    startActivity(new Intent(self, InstitutionActivity.class));
                }
                break;
            case R.id.home_favorites :
                if (checkUser()) {
                    intent.setClass(this, InviteActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_news :
                if (checkUser()) {
                    intent.setClass(this, MessageActivity3.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_omission :
                if (checkUser()) {
                    // Stores the status bar height (top of the visible frame) and the title bar
                    // height in StaticInfo before starting ObjectBookedActivity. They are measured
                    // at click time, after the layout has been drawn.
                    Rect frame = new Rect();
                    getWindow().getDecorView()
                            .getWindowVisibleDisplayFrame(frame);
                    StaticInfo.statusBarHeight = frame.top;
                    StaticInfo.titleHeight = titleLayout.getHeight();
                    intent.setClass(this, ObjectBookedActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.home_top_search :
                if (checkUser()) {
                    intent.setClass(this, SearchActivity.class);
                    startActivity(intent);
                }
                break;

            default :
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the presence of data is checked, not resultCode. Backing out of the city screen
        // returns no data, so the label stays unchanged.
        if (data != null) {
            switch (requestCode) {
                case 1000 :
                    tvCity.setText(data.getStringExtra("cityName"));
                    break;

                default :
                    break;
            }
        }
    }

    /**
     * Returns true only when a saved password exists and "isPersonal" does not end in "0".
     * Otherwise it starts LoginActivity2 (no password) or PersonSetActivity (profile flag "0") and
     * returns false.
     */
    boolean checkUser() {
        if (Tools.getPre(self, "UserPsw") != null
                && Tools.getPre(self, "UserPsw").length() > 0) {
            if (!Tools.getPre(self, "isPersonal").endsWith("0")) {
                return true;
            } else {
                Intent intent = new Intent(self, PersonSetActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(self, LoginActivity2.class);
            startActivity(intent);
        }
        return false;
    }

    private Exit exit;

    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms Exit. A second press within 3000 ms clears
        // isCheckUp and falls through to the default back handling.
        if (exit.isExit()) {
            StaticInfo.isCheckUp = false;
            super.onBackPressed();
        } else {
            Toast.makeText(self, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exit.doExitInOneSecond();
        }
    }

    /**
     * 退出的工具类
     */
    public class Exit {
        private boolean isExit = false;
        private Runnable task = new Runnable() {

            @Override
            public void run() {
                isExit = false;

            }
        };

        /**
         * 3秒后重置isExit的值
         */
        public void doExitInOneSecond() {
            isExit = true;
            HandlerThread thread = new HandlerThread("doTask");
            thread.start();
            new Handler(thread.getLooper()).postDelayed(task, 3000);
        }

        public boolean isExit() {
            return isExit;
        }

        public void setExit(boolean isExit) {
            this.isExit = isExit;
        }
    }

    /**
     * Accept listener: publishes the fetched version and download URL to StaticInfo, then starts
     * the update service by action name, restricted to this package.
     */
    private OnRvcListener updateOnRvc1 = new OnRvcListener() {
        @Override
        public void callBack(int pos, View view, String content) {
            StaticInfo.versionNumber = version;
            StaticInfo.apkUrl = updateUrl;
            startService(new Intent("service.UpdateService").setPackage(getPackageName()));
        }
    };
    /**
     * Decline listener records only the fetched version and starts no download.
     */
    private OnRvcListener updateOnRvc2 = new OnRvcListener() {
        @Override
        public void callBack(int pos, View view, String content) {
            StaticInfo.versionNumber = version;
        }
    };

    /**
     * Fetches the version JSON off the main thread, then compares it on the main thread with the
     * installed versionName.
     */
    private class UpdateCheck extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return HttpUtils.getNewResult(self,
                    "http://203.0.113.10:88/info/version");
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // isCheckUp becomes true before parsing, so it is set even when the response is
                // malformed.
                StaticInfo.isCheckUp = true;
                JSONObject jsonObject = new JSONObject(result);
                version = jsonObject.getString("version");
                url = jsonObject.getString("url");
                updateUrl = url;

                PackageManager pmr = getPackageManager();
                PackageInfo packInfo = pmr.getPackageInfo(getPackageName(), 0);
                // The comparison uses endsWith, so server "v2.1" matches installed "2.1" and shows
                // no dialog, while server "2.2" against "2.1" prompts an update.
                if (!version.endsWith(packInfo.versionName)) {
                    Utils.showDialog(self, "有新版本" + version + "，是否更新？",
                            updateOnRvc1, updateOnRvc2);

                }
            } catch (JSONException e) {
                // Parse or package errors are only logged, and no dialog is shown.
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * 选择公司
     */
    void choseCompanyTab() {
        // The flag is cleared first so later resumes do not reopen the chooser. Either button
        // opens its screen and cancels the dialog, and touching outside cancels it too.
        StaticInfo.isFristAddCompany = false;
        final Dialog dialog = new Dialog(self, R.style.dialog_style1);
        View view = LayoutInflater.from(self).inflate(
                R.layout.company_chose_dialog, null);
        Window dialogWindow = dialog.getWindow();
        // The window attributes are read and written back unchanged except for the centering
        // gravity.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button creat = (Button) view.findViewById(R.id.company_dialog_creat);
        Button add = (Button) view.findViewById(R.id.company_dialog_add);
        creat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, CompanyManagerActivity.class);
                startActivity(intent);
                dialog.cancel();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(self, AddCompanyActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                startActivity(intent);
                dialog.cancel();
            }
        });
    }

}
