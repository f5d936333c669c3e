/*
 * Loads the signed-in user's data in four parts and tells a listener when all are done. A client
 * sets its listener and calls startLoading, which starts a UserDataLoader per part. Four flags,
 * each set by one mark*Ready helper, gate notifyIfAllReady. Once all four are set, the listener
 * hears onLoginExpired if a reply asked for login, else onComplete no sooner than 2 seconds after
 * startLoading, and the service then stops itself. Static helpers also restore cached points rules
 * and subscription lists from preferences into the shared application object.
 */
package com.elsavo.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.db.DbManager;
import com.elsavo.android.entity.KeywordBook;
import com.elsavo.android.entity.LevelBook;
import com.elsavo.android.util.AnalyticsManager;
import com.elsavo.android.util.HttpUtils;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoService extends Service {

    BaseApplication app;
    DbManager userDataManager;

    /**
     * One readiness flag per loading part; notifyIfAllReady acts only when all four are true, and
     * nothing here resets them.
     */
    boolean infoReady = false;
    boolean integrationReady = false;
    boolean levelBookReady = false;
    boolean keywordBookReady = false;

    /**
     * Set by checkLoginState when a reply is the login prompt; it turns the final notice into
     * onLoginExpired instead of onComplete.
     */
    boolean loginExpired = false;

    UserInfoListener listener;

    private UserInfoBinder binder;

    /**
     * startTime is taken in startLoading and currentTime in notifyIfAllReady, to enforce the 2 s
     * minimum.
     */
    long startTime;
    long currentTime;

    // 检查返回结果是否为未登陆的提示。
    static void checkLoginState(UserInfoService service, String result) {
        // Every result is logged, including empty ones, before the login check.
        AnalyticsManager.getInstance().log(result);
        if (!TextUtils.isEmpty(result)) {
            boolean loginRequired;
            if (!StringUtils.isEmpty(result) && "please login".equals(result)) {
                // A login prompt clears the stored user data at once, but the listener learns of
                // it only after all four parts are ready.
                service.app.clearUserData();
                loginRequired = true;
            } else {
                loginRequired = false;
            }
            if (loginRequired) {
                service.loginExpired = true;
            }
        }
    }

    static boolean markInfoReady(UserInfoService service) {
        service.infoReady = true;
        return true;
    }

    // 全部数据加载完成后通知监听者，至少间隔2秒。
    static void notifyIfAllReady(UserInfoService service) {
        if (service.infoReady && service.integrationReady && service.levelBookReady && service.keywordBookReady) {
            if (service.listener != null) {
                if (service.loginExpired) {
                    service.listener.onLoginExpired();
                } else {
                    service.currentTime = System.currentTimeMillis();
                    // Example: if all parts finish 500 ms after startTime, delay is 1500 ms and
                    // CompleteNotifier is posted for then. After 2500 ms onComplete runs at once,
                    // and at exactly 2000 ms it is posted with zero delay.
                    if (service.currentTime - service.startTime > 2000L) {
                        service.listener.onComplete();
                    } else {
                        long delay = 2000L - (service.currentTime - service.startTime);
                        // new Handler() binds to the calling thread's looper, so this call needs a
                        // thread that has one.
                        new Handler().postDelayed(new CompleteNotifier(service), delay);
                    }
                }
            }
            // stopSelf runs even with no listener or with a delayed notice still posted. The
            // posted CompleteNotifier is not removed and still runs later, and a bound service
            // stays alive until its clients unbind.
            service.stopSelf();
        }
    }

    static boolean markIntegrationReady(UserInfoService service) {
        service.integrationReady = true;
        return true;
    }

    static boolean markLevelBookReady(UserInfoService service) {
        service.levelBookReady = true;
        return true;
    }

    static boolean markKeywordBookReady(UserInfoService service) {
        service.keywordBookReady = true;
        return true;
    }

    /** Keeps the points and their rules of a loginuser/integration reply; any other reply leaves them as they were. */
    public static void saveIntegration(Context context, String reply) {
        BaseApplication app = BaseApplication.getInstance();
        // A null from HttpUtils.toObject skips everything.
        JSONObject jsonObject = HttpUtils.toObject(reply);
        if (jsonObject != null) {
            // A JSON error partway can leave integration updated and saved while the unit is not.
            try {
                // The integration object is reserialized with toJson for storage, while the unit
                // string is stored as received.
                app.integration.jsonToObject(jsonObject.getJSONObject("integration").toString());
                PreferenceUtils.putString(context, "sp_user_integration", app.integration.toJson());
                String unit = jsonObject.getJSONObject("unit").toString();
                app.integrationUnit.jsonToObject(unit);
                PreferenceUtils.putString(context, "sp_integration_unit", unit);
            } catch (JSONException e) {
            }
        }
    }

    static void loadIntegrationUnit(UserInfoService service) {
        // Reads back what saveIntegration stored; an empty stored value leaves the current unit as
        // it is.
        String json = PreferenceUtils.getString(service, "sp_integration_unit");
        if (!StringUtils.isEmpty(json)) {
            service.app.integrationUnit.jsonToObject(json);
        }
    }

    static void loadLevelBooks(UserInfoService service) {
        String json = PreferenceUtils.getString(service, "sp_level_book");
        if (!StringUtils.isEmpty(json)) {
            try {
                // The list is cleared before parsing, so unparsable JSON or a missing booker array
                // leaves it empty, and an error partway keeps the books read so far.
                service.app.levelBooks.clear();
                JSONArray jsonArray = new JSONObject(json).getJSONArray("booker");
                for (int i = 0; i < jsonArray.length(); i++) {
                    LevelBook book = new LevelBook();
                    book.toObject(jsonArray.getJSONObject(i));
                    service.app.levelBooks.add(book);
                }
            } catch (JSONException e) {}
        }
        // The counts are read separately from the list, from the _count companion key of the form
        // saveBooks writes, so either can load without the other.
        String countJson = PreferenceUtils.getString(service, "sp_level_book_count");
        if (!StringUtils.isEmpty(countJson)) {
            try {
                JSONObject object = new JSONObject(countJson);
                service.app.levelPolicyCount.toObject(object);
            } catch (JSONException e) {}
        }
    }

    /**
     * Same steps as loadLevelBooks, with the keyword keys, KeywordBook entries and
     * keywordPolicyCount.
     */
    static void loadKeywordBooks(UserInfoService service) {
        String json = PreferenceUtils.getString(service, "sp_keyword_book");
        if (!StringUtils.isEmpty(json)) {
            try {
                service.app.keywordBooks.clear();
                JSONArray jsonArray = new JSONObject(json).getJSONArray("booker");
                for (int i = 0; i < jsonArray.length(); i++) {
                    KeywordBook book = new KeywordBook();
                    book.toObject(jsonArray.getJSONObject(i));
                    service.app.keywordBooks.add(book);
                }
            } catch (JSONException e) {}
        }
        String countJson = PreferenceUtils.getString(service, "sp_keyword_book_count");
        if (!StringUtils.isEmpty(countJson)) {
            try {
                JSONObject object = new JSONObject(countJson);
                service.app.keywordPolicyCount.toObject(object);
            } catch (JSONException e) {}
        }
    }

    public final void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the four loaders. Without a token there is nothing to load, so only the 2 s
     * minimum is kept.
     */
    public final void startLoading() {
        // startTime is set before any loader starts, so the 2 s minimum counts from here.
        startTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(app.token)) {
            // With no token all flags are set at once, so onComplete comes nearly the full 2 s
            // later, or onLoginExpired if an earlier load already set that flag.
            infoReady = integrationReady = levelBookReady = keywordBookReady = true;
            notifyIfAllReady(this);
        } else {
            // Parts 0 to 3 each get their own task, and the four flags record which parts have
            // finished.
            for (int part = 0; part < 4; part++) {
                new UserDataLoader(this, part).execute();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the binder created in onCreate.
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.app = BaseApplication.getInstance();
        this.userDataManager = this.app.dbManager;
        this.binder = new UserInfoBinder(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsManager.getInstance().log("UserInfoService destroy");
    }
}
