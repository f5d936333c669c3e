package com.elsavo.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.KeywordBook;
import com.elsavo.android.entity.LevelBook;
import com.elsavo.android.util.AnalyticsManager;
import com.elsavo.android.util.PreferenceUtils;
import com.elsavo.android.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class GetBookDataService extends Service {

    Context context;
    BaseApplication app;

    int count;
    long timestamp;

    // 通知界面订阅数据已获取完毕。
    static void sendBookDataBroadcast(GetBookDataService service) {
        AnalyticsManager.getInstance().log("send:com.elsavo.android.activity.bookdatareceiver");
        // Clears the flag before broadcasting so listeners see that fetching has finished.
        service.app.initializing = false;
        Intent intent = new Intent();
        intent.setAction("com.elsavo.android.activity.bookdatareceiver");
        service.sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = BaseApplication.getInstance();
        context = this;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AnalyticsManager.getInstance().log(getClass().getSimpleName());

        // With no token the task is not started and the service stays idle.
        if (!TextUtils.isEmpty(app.token)) {
            new BookDataTask(this).execute();
        }

        return super.onStartCommand(intent, flags, startId);
    }

    // 检查是否未登陆的提示。
    protected final boolean handleLoginRequired(String errorMsg) {
        // Only the exact text "please login" counts; any other error leaves the user data
        // untouched.
        if (!StringUtils.isEmpty(errorMsg)
                && "please login".equals(errorMsg)) {
            app.clearUserData();
            return true;
        }
        return false;
    }

    /**
     * Stores a subscription list reply ({"booker":[...]} with the PolicyCount keys over all the
     * books) under key, and its counts under key + "_count". Returns false for a reply without a
     * list.
     */
    public static boolean saveBooks(Context context, String key, String reply) {
        try {
            JSONObject books = new JSONObject(reply);
            books.getJSONArray("booker");
            JSONObject count = new JSONObject().put("today", books.getInt("today")).put("total", books.getInt("total"))
                    .put("zijin", books.optInt("zijin")).put("detail", books.getJSONArray("detail"));
            PreferenceUtils.putString(context, key, reply);
            PreferenceUtils.putString(context, key + "_count", count.toString());
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Replaces the content of books with the subscriptions of a list reply ({"booker":[...]}), as
     * LevelBook when level, else as KeywordBook. A reply without the list leaves books as they
     * were; an error partway leaves the books read so far.
     */
    public static void readBooks(List books, boolean level, String reply) throws JSONException {
        JSONArray booker = new JSONObject(reply).getJSONArray("booker");
        books.clear();
        for (int i = 0; i < booker.length(); i++) {
            if (level) {
                LevelBook book = new LevelBook();
                book.toObject(booker.getJSONObject(i));
                books.add(book);
            } else {
                KeywordBook book = new KeywordBook();
                book.toObject(booker.getJSONObject(i));
                books.add(book);
            }
        }
    }

}
