/*
 * Process-wide holder of the session and cached app data, reachable through getInstance once
 * onCreate has run. onCreate opens the database and restores credentials, moving them from an
 * older preferences file when the current keys are empty. It also restores the current user from
 * row _id 1, points data, the device id and the saved level and keyword subscriptions, then fills
 * the view-log maps and the emoticon table. saveLogin and saveProfile write a new session back to
 * memory, preferences and the database, and clearUserData undoes that on logout. Activities read
 * and change the public fields directly.
 */
package com.elsavo.android;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

import com.elsavo.android.db.DataException;
import com.elsavo.android.db.DbConfig;
import com.elsavo.android.db.DbManager;
import com.elsavo.android.entity.BookArea;
import com.elsavo.android.entity.BookCity;
import com.elsavo.android.entity.BookProvince;
import com.elsavo.android.entity.BookProvinceDepartment;
import com.elsavo.android.entity.Company;
import com.elsavo.android.entity.Integration;
import com.elsavo.android.entity.IntegrationUnit;
import com.elsavo.android.entity.KeywordBook;
import com.elsavo.android.entity.LevelBook;
import com.elsavo.android.entity.PolicyCount;
import com.elsavo.android.entity.UserInfo;
import com.elsavo.android.entity.ViewPolicyLogs;
import com.elsavo.android.entity.ViewTypeLogs;
import com.elsavo.android.util.AnalyticsManager;
import com.elsavo.android.util.AppInitializer;
import com.elsavo.android.util.CollectionUtils;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;
import com.elsavo.android.manager.JniManager;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApplication extends Application {

    /**
     * Set in onCreate; getInstance returns null before then.
     */
    private static volatile BaseApplication instance;
    public String apiUrl;
    public String account;
    public String password;
    /**
     * An empty token is what BaseActivity treats as logged out.
     */
    public String token;
    public String city;
    public int userStatus;
    /**
     * These objects start empty and are refreshed or replaced by onCreate, saveLogin and
     * clearUserData.
     */
    public UserInfo userInfo = new UserInfo();
    public Integration integration = new Integration();
    public IntegrationUnit integrationUnit = new IntegrationUnit();
    public Company company = new Company();
    public List<LevelBook> levelBooks = new ArrayList<LevelBook>();
    public List keywordBooks = new ArrayList();
    public PolicyCount levelPolicyCount = new PolicyCount();
    public PolicyCount keywordPolicyCount = new PolicyCount();
    public List companyList = new ArrayList();
    public Map selectedCategories = new HashMap();
    public List departmentList = new ArrayList();
    public Map selectedDepartments = new HashMap();
    public List provinceList = new ArrayList();

    public BookProvince selectedProvince = new BookProvince();
    /**
     * Department lists keyed by an Integer; clearCaches and clearUserData leave this map as it is.
     */
    public Map<Integer, List<BookProvinceDepartment>> provinceDepartmentsCache =
            new HashMap<Integer, List<BookProvinceDepartment>>();

    public Map selectedProvinceDepartments = new HashMap();
    public Map cityPolicyMap = new HashMap();

    public BookCity selectedCity = new BookCity();
    public Map areaMap = new HashMap();
    public Map selectedCityDepartments = new HashMap();

    public Map levelMap = new HashMap();

    public BookArea selectedArea = new BookArea();
    public Map keywordMap = new HashMap();
    public Map selectedAreaDepartments = new HashMap();

    public List levelBookList = new ArrayList();
    public List levelBookCountList = new ArrayList();
    public Map keywordBookMap = new HashMap();
    public List viewedPolicyList = new ArrayList();
    public List viewedTypeList = new ArrayList();
    public List favoriteList = new ArrayList();
    public List readList = new ArrayList();
    public List pendingList = new ArrayList();
    public List syncList = new ArrayList();
    public String imei;
    public DbManager dbManager;
    /**
     * Filled by loadViewTypeLogs keyed by type; viewPolicyLogsMap is filled by loadViewPolicyLogs
     * keyed by policy id and read by isPolicyViewed.
     */
    public Map viewTypeLogsMap = new HashMap();
    public Map viewPolicyLogsMap = new HashMap();
    /**
     * Bracketed emoticon token to drawable resource id, filled once by initEmoticons; emoticonKeys
     * lists the same tokens.
     */
    public Map emoticonMap = new HashMap();
    public List emoticonKeys = new ArrayList();
    public boolean initializing = false;
    public List earnedPoints = new ArrayList();
    public List usedPoints = new ArrayList();
    public List friendInvites = new ArrayList();
    public List invitedUsers = new ArrayList();
    public List jobTypes = new ArrayList();
    public List questions = new ArrayList();
    public List cities = new ArrayList();
    public List choiceIndustries = new ArrayList();
    public List industries = new ArrayList();

    /**
     * Pairs with the volatile field; Application.onCreate runs on the main thread before any
     * activity is created, so activities see the set instance.
     */
    public static synchronized BaseApplication getInstance() {
        return instance;
    }

    private static boolean isDebuggable(Context context) {
        boolean debuggable = false;
        try {
            // Tests the debuggable bit of the manifest flags; any exception leaves the result
            // false.
            if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return debuggable;
    }

    /**
     * Reads the saved keyword subscriptions and their count from preferences into keywordBooks and
     * keywordPolicyCount.
     */
    private void restoreKeywordBooks() {
        // The expected JSON is an object whose booker array holds one object per book.
        String keywordBookJson = PreferenceUtils.getString(getApplicationContext(), "sp_keyword_book");
        if (!StringUtils.isEmpty(keywordBookJson)) {
            try {
                // Clearing before parsing means a JSONException part way through leaves only the
                // books read before the bad entry.
                instance.keywordBooks.clear();
                JSONArray jsonArray = (new JSONObject(keywordBookJson)).getJSONArray("booker");
                for (int i = 0; i < jsonArray.length(); i++) {
                    KeywordBook book = new KeywordBook();
                    book.toObject(jsonArray.getJSONObject(i));
                    instance.keywordBooks.add(book);
                }

            } catch (JSONException e) {
            }
        }
        // The count object is read in its own try, so it loads even when the book list fails to
        // parse.
        keywordBookJson = PreferenceUtils.getString(getApplicationContext(), "sp_keyword_book_count");
        if (!StringUtils.isEmpty(keywordBookJson)) {
            try {
                JSONObject jsonObject = new JSONObject(keywordBookJson);
                instance.keywordPolicyCount.toObject(jsonObject);
            } catch (JSONException e) {
            }
        }
    }

    private void initEmoticons() {
        emoticonMap.put("[眨眼]", R.drawable.zayan);
        emoticonMap.put("[微笑]", R.drawable.weixiao);
        emoticonMap.put("[大笑]", R.drawable.daxiao);
        emoticonMap.put("[笑脸]", R.drawable.xiaolian);
        emoticonMap.put("[白眼]", R.drawable.baiyan);
        emoticonMap.put("[发怒]", R.drawable.fanu);
        emoticonMap.put("[鼓掌]", R.drawable.guzhang);
        emoticonMap.put("[偷笑]", R.drawable.touxiao);
        emoticonMap.put("[流泪]", R.drawable.liulei);
        emoticonMap.put("[可爱]", R.drawable.keai);
        emoticonMap.put("[晕]", R.drawable.yun);
        emoticonMap.put("[流汗]", R.drawable.liuhan);
        emoticonMap.put("[发呆]", R.drawable.fadai);
        emoticonMap.put("[害羞]", R.drawable.haixiu);
        emoticonMap.put("[惊讶]", R.drawable.jingya);
        emoticonMap.put("[哈哈]", R.drawable.haha);
        emoticonMap.put("[色色]", R.drawable.se);
        emoticonMap.put("[酷]", R.drawable.ku);
        emoticonMap.put("[骷髅]", R.drawable.kulou);
        emoticonMap.put("[哈欠]", R.drawable.haqian);
        emoticonMap.put("[睡觉]", R.drawable.shuijiao);
        emoticonMap.put("[调皮]", R.drawable.tiaopi);
        emoticonMap.put("[亲亲]", R.drawable.qin);
        emoticonMap.put("[疑问]", R.drawable.yiwen);
        emoticonMap.put("[闭嘴]", R.drawable.bizui);
        emoticonMap.put("[难过]", R.drawable.nanguo);
        emoticonMap.put("[冷汗]", R.drawable.lenghan);
        emoticonMap.put("[奋斗]", R.drawable.fendou);
        emoticonMap.put("[鄙视]", R.drawable.bishi);
        emoticonMap.put("[猪头]", R.drawable.zhu);
        emoticonMap.put("[爱你]", R.drawable.love);
        emoticonMap.put("[抓狂]", R.drawable.crazy);
        emoticonMap.put("[再见]", R.drawable.zaijian);
        emoticonMap.put("[蜡烛]", R.drawable.candle);
        emoticonMap.put("[蛋糕]", R.drawable.cake);
        emoticonMap.put("[月亮]", R.drawable.moon);
        emoticonMap.put("[阳光]", R.drawable.sunny_thumb);
        emoticonMap.put("[下雨]", R.drawable.rain);
        emoticonMap.put("[雨伞]", R.drawable.umb_thumb);
        emoticonMap.put("[伤心]", R.drawable.unheart);
        emoticonMap.put("[心]", R.drawable.heart);
        emoticonMap.put("[吻]", R.drawable.kiss);
        emoticonMap.put("[玫瑰]", R.drawable.flower);
        emoticonMap.put("[凋谢]", R.drawable.diaoxie);
        emoticonMap.put("[咖啡]", R.drawable.cafe_thumb);
        emoticonMap.put("[香茶]", R.drawable.kafei);
        emoticonMap.put("[干杯]", R.drawable.cheer);
        emoticonMap.put("[吃饭]", R.drawable.chifan);
        emoticonMap.put("[音乐]", R.drawable.music_thumb);
        emoticonMap.put("[拥抱]", R.drawable.yongbao);
        emoticonMap.put("[good]", R.drawable.good_thumb);
        emoticonMap.put("[弱]", R.drawable.sad_thumb);
        emoticonMap.put("[不要]", R.drawable.no_thumb);
        emoticonMap.put("[钱]", R.drawable.money_thumb);
        emoticonMap.put("[礼物]", R.drawable.liwu);
        emoticonMap.put("[坏笑]", R.drawable.huaixiao_thumb);
        emoticonMap.put("[超人]", R.drawable.superman);
        // HashMap keys come back in no fixed order, so emoticonKeys does not follow the order of
        // the puts above.
        Iterator iterator = emoticonMap.keySet().iterator();
        // The loop ends only through the return once the iterator is exhausted.
        do {
            if (!iterator.hasNext())
                return;
            String key = (String) iterator.next();
            emoticonKeys.add(key);
        } while (true);
    }

    public final boolean isPolicyViewed(ViewPolicyLogs viewpolicylogs) {
        // Matches on policy id alone, using the map loadViewPolicyLogs fills; an empty map means
        // nothing counts as viewed.
        return viewPolicyLogsMap.containsKey(viewpolicylogs.getPolicyId());
    }

    /**
     * Fills viewPolicyLogsMap with every stored log of the current user, with no date filter.
     */
    public final void loadViewPolicyLogs() {
        // Without a uid there is no owner to query by, so the map is left unchanged.
        if (!StringUtils.isEmpty(userInfo.getUid())) {
            try {
                List list = dbManager.findAll(ViewPolicyLogs.class, "userId = ?", new String[]
                        {
                                userInfo.getUid()
                        });
                if (!CollectionUtils.isEmpty(list)) {
                    ViewPolicyLogs viewpolicylogs;
                    // The put sits in the loop's update clause, so it runs after each next(); rows
                    // with the same policy id replace earlier ones.
                    for (Iterator iterator = list.iterator(); iterator.hasNext();
                         viewPolicyLogsMap.put(viewpolicylogs.getPolicyId(), viewpolicylogs)) {
                        viewpolicylogs = (ViewPolicyLogs) iterator.next();
                    }

                }
            } catch (DataException e) {
                // A database error is only logged, leaving the map as it was.
                e.printStackTrace();
            }
        }
    }

    public final void loadViewTypeLogs() {
        if (!StringUtils.isEmpty(userInfo.getUid())) {
            try {
                Calendar calendar = Calendar.getInstance();
                // Calendar months are zero-based, hence the +1; parts are not zero padded, so the
                // fifth day of the third month ends in -3-5, and rows match only if their date
                // column uses that same form.
                String today = (new StringBuilder()).append(calendar.get(Calendar.YEAR)).append("-").append(1 + calendar.get(Calendar.MONTH)).append("-").append(calendar.get(Calendar.DAY_OF_MONTH)).toString();
                List list = dbManager.findAll(ViewTypeLogs.class, "userId = ? and date = ?", new String[]
                        {
                                userInfo.getUid(), today
                        });
                if (!CollectionUtils.isEmpty(list)) {
                    ViewTypeLogs viewtypelogs;
                    for (Iterator iterator = list.iterator(); iterator.hasNext();
                         viewTypeLogsMap.put(viewtypelogs.getType(), viewtypelogs)) {
                        viewtypelogs = (ViewTypeLogs) iterator.next();
                    }

                }
            } catch (DataException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears only the subscription-picker selections. Lists such as provinceList, levelMap and
     * keywordMap are kept.
     */
    public final void clearCaches() {
        selectedCategories.clear();
        selectedDepartments.clear();
        selectedProvince.clear();
        selectedProvinceDepartments.clear();
        selectedCity.clear();
        selectedCityDepartments.clear();
        selectedArea.clear();
        selectedAreaDepartments.clear();
    }

    /**
     * Logout path, reached from handlePleaseLogin: wipes the stored user, the in-memory session
     * and the per-user preferences.
     */
    public final void clearUserData() {
        try {
            dbManager.delete(UserInfo.class, null, null);
        } catch (DataException e) {
            e.printStackTrace();
        }
        // account is not reset here, and sp_user_account and sp_user_imei are not among the keys
        // removed below.
        password = null;
        token = null;
        city = null;
        userStatus = 0;
        // New objects are assigned rather than cleared, so code still holding the old objects
        // keeps the old values.
        userInfo = new UserInfo();
        integration = new Integration();
        integrationUnit = new IntegrationUnit();
        company = new Company();
        viewedPolicyList.clear();
        viewedTypeList.clear();
        favoriteList.clear();
        readList.clear();
        earnedPoints.clear();
        usedPoints.clear();
        friendInvites.clear();
        invitedUsers.clear();
        levelBooks.clear();
        keywordBooks.clear();
        levelPolicyCount = new PolicyCount();
        keywordPolicyCount = new PolicyCount();
        // Only the in-memory view-policy entries go; ViewPolicyLogs rows stay in the database,
        // while ViewTypeLogs rows are deleted next.
        viewPolicyLogsMap.clear();
        viewTypeLogsMap.clear();
        try {
            dbManager.deleteAll(ViewTypeLogs.class);
        } catch (DataException e) {
            e.printStackTrace();
        }
        // Also resets the picker selections, so the next user starts with none.
        clearCaches();
        // Removes the keys onCreate restores, so the next start comes up logged out.
        PreferenceUtils.remove(getApplicationContext(), "sp_user_password");
        PreferenceUtils.remove(getApplicationContext(), "sp_user_token");
        PreferenceUtils.remove(getApplicationContext(), "sp_user_city");
        PreferenceUtils.remove(getApplicationContext(), "sp_user_integration");
        PreferenceUtils.remove(getApplicationContext(), "sp_integration_unit");
        PreferenceUtils.remove(getApplicationContext(), "sp_level_book");
        PreferenceUtils.remove(getApplicationContext(), "sp_keyword_book");
        PreferenceUtils.remove(getApplicationContext(), "sp_level_book_count");
        PreferenceUtils.remove(getApplicationContext(), "sp_keyword_book_count");
        PreferenceUtils.remove(getApplicationContext(), "sp_last_get_data_time");
        PreferenceUtils.remove(getApplicationContext(), "sp_user_remind_flag");
        PreferenceUtils.remove(getApplicationContext(), "sp_user_remind_time_hour");
        PreferenceUtils.remove(getApplicationContext(), "sp_user_remind_time_minute");
        PreferenceUtils.remove(getApplicationContext(), "sp_user_remind_vibrate_flag");
        PreferenceUtils.remove(getApplicationContext(), "sp_user_remind_voice_flag");
        PreferenceUtils.remove(getApplicationContext(), "sp_user_remind_last_push_time");
    }

    /**
     * Keeps a login: account, password and token in memory and preferences, and the user of the
     * profile reply (an empty user when it does not parse) in row _id 1 with today's view logs.
     * LoginTask and the older screens' logins call it, so both families share one session.
     */
    public final void saveLogin(String account, String password, String token, String profile) {
        this.account = account;
        this.password = password;
        this.token = token;
        PreferenceUtils.putString(getApplicationContext(), "sp_user_token", token);
        PreferenceUtils.putString(getApplicationContext(), "sp_user_account", account);
        PreferenceUtils.putString(getApplicationContext(), "sp_user_password", password);
        // A fresh object means fields the profile reply lacks stay at their defaults instead of
        // keeping the previous user's values.
        userInfo = new UserInfo();
        userInfo.jsonToObject(profile);
        saveUserInfo();
        // The logs are loaded after the new userInfo is in place because both loaders query by its
        // uid.
        loadViewPolicyLogs();
        loadViewTypeLogs();
    }

    /** Reads a profile reply into userInfo and keeps it in row _id 1; a reply that does not parse changes nothing. */
    public final void saveProfile(String profile) {
        if (userInfo.jsonToObject(profile)) {
            saveUserInfo();
        }
    }

    /** Keeps userInfo in row _id 1, the row onCreate reads as the current user. */
    public final void saveUserInfo() {
        try {
            dbManager.saveOrUpdate(userInfo, "_id = ?", new String[]{"1"});
        } catch (DataException e) {
            e.printStackTrace();
        }
    }

    public final boolean isDataFetchedToday() {
        // A read of 0 means no fetch time was stored, and the answer is false.
        long time = PreferenceUtils.getLong(getApplicationContext(), "sp_last_get_data_time");
        if (time != 0L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());
            // Only the day of year is compared: a time stored at 23:50 and a check at 00:10 fall
            // on different days and give false.
            if (calendar.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because the level-book code below and restoreKeywordBooks write through
        // instance.
        instance = this;
        // Analytics debug mode follows the manifest debuggable flag.
        if (isDebuggable(this)) {
            AnalyticsManager.getInstance();
            AnalyticsManager.setDebugMode(true);
        } else {
            AnalyticsManager.getInstance();
            AnalyticsManager.setDebugMode(false);
        }
        apiUrl = JniManager.getInstance().getUrl();
        AppInitializer.getInstance().init(getApplicationContext());
        // The database must exist before the user row and the view logs are read below.
        dbManager = DbManager.create(new DbConfig(getApplicationContext(), "chiefpolicyoffcer.db"));
        account = PreferenceUtils.getString(getApplicationContext(), "sp_user_account");
        password = PreferenceUtils.getString(getApplicationContext(), "sp_user_password");
        // Move credentials stored in the old "Preferences" file over to the current keys
        if (StringUtils.isEmpty(account) && StringUtils.isEmpty(password)) {
            SharedPreferences preferences = getSharedPreferences("Preferences", MODE_PRIVATE);
            String userName = preferences.getString("UserName", null);
            String userPsw = preferences.getString("UserPsw", null);
            // Either old value starts the copy; both current values were empty, so nothing stored
            // is lost.
            if (!StringUtils.isEmpty(userName) || !StringUtils.isEmpty(userPsw)) {
                account = userName;
                password = userPsw;
                PreferenceUtils.putString(getApplicationContext(), "sp_user_account", account);
                PreferenceUtils.putString(getApplicationContext(), "sp_user_password", password);
            }
            // The old keys are removed whether or not they held anything, so later starts find
            // nothing to move.
            preferences.edit().remove("UserName").remove("UserPsw").commit();
        }
        // The token falls back the same way when its current key is empty.
        token = PreferenceUtils.getString(getApplicationContext(), "sp_user_token");
        if (StringUtils.isEmpty(token)) {
            SharedPreferences preferences = getSharedPreferences("Preferences", MODE_PRIVATE);
            String sessionId = preferences.getString("SessionId", null);
            if (!StringUtils.isEmpty(sessionId)) {
                token = sessionId;
                PreferenceUtils.putString(getApplicationContext(), "sp_user_token", token);
            }
            // The old session id is dropped here in the same way as the old credentials above.
            preferences.edit().remove("SessionId").commit();
        }
        city = PreferenceUtils.getString(getApplicationContext(), "sp_user_city");
        try {
            UserInfo userInfo = (UserInfo) dbManager.findFirst(UserInfo.class, "_id = ?", new String[]
                    {
                            "1"
                    });
            // A missing row keeps the empty UserInfo from the field initializer.
            if (userInfo != null) {
                this.userInfo = userInfo;
            }
        } catch (DataException e) {
            e.printStackTrace();
        }
        // Points data is kept as JSON strings in preferences, not in the database.
        integration.jsonToObject(PreferenceUtils.getString(getApplicationContext(), "sp_user_integration"));
        integrationUnit.jsonToObject(PreferenceUtils.getString(getApplicationContext(), "sp_integration_unit"));
        imei = PreferenceUtils.getString(getApplicationContext(), "sp_user_imei");
        // The double negation means this runs when no device id was stored.
        if (!(!StringUtils.isEmpty(imei))) {
            imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (StringUtils.isEmpty(imei)) {
                // "0" is kept only in memory, so a later start reads the device again.
                imei = "0";
            } else {
                PreferenceUtils.putString(getApplicationContext(), "sp_user_imei", imei);
            }
        }
        // Same booker format and partial-failure behaviour as restoreKeywordBooks, applied to
        // level books and their count.
        String levelBookJson = PreferenceUtils.getString(getApplicationContext(), "sp_level_book");
        if (!StringUtils.isEmpty(levelBookJson)) {
            try {
                instance.levelBooks.clear();
                JSONArray jsonArray = (new JSONObject(levelBookJson)).getJSONArray("booker");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LevelBook levelBook = new LevelBook();
                    levelBook.toObject(jsonArray.getJSONObject(i));
                    instance.levelBooks.add(levelBook);
                }

            } catch (JSONException e) {
            }
        }
        levelBookJson = PreferenceUtils.getString(getApplicationContext(), "sp_level_book_count");
        if (!StringUtils.isEmpty(levelBookJson)) {
            try {
                JSONObject jsonObject = new JSONObject(levelBookJson);
                instance.levelPolicyCount.toObject(jsonObject);

            } catch (JSONException e) {
            }
        }
        // These run after the user row is loaded because the log loaders query by its uid.
        restoreKeywordBooks();
        loadViewPolicyLogs();
        loadViewTypeLogs();
        initEmoticons();
    }
}
