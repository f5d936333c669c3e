/*
 * Looks up a Weibo user's screen name. It reads the saved access token, calls the users/show
 * endpoint over HTTPS and returns the screen_name field of the reply.
 */
package com.dalvotor.cheif.utils;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用已保存的新浪微博授权查询微博用户名。
 */
public class GetHttps {

    private static final String USERS_SHOW = "https://api.weibo.com/2/users/show.json";

    public String showUser(Activity activity, String uid) throws IOException, JSONException {
        String token = Tools.getPre(activity, "sina_access_token");
        // The token and uid are both URL-encoded as UTF-8, so reserved characters in either stay
        // inside their own query parameter.
        URL url = new URL(USERS_SHOW + "?access_token=" + URLEncoder.encode(token, "UTF-8")
                + "&uid=" + URLEncoder.encode(uid, "UTF-8"));
        HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
        try {
            InputStream in = con.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // Reads the whole body into memory in 1 KB chunks before parsing, because JSONObject
            // needs the complete text.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // getString throws JSONException when screen_name is missing, and getInputStream
            // throws IOException on an error status; both go to the caller.
            return new JSONObject(out.toString("UTF-8")).getString("screen_name");
        } finally {
            // Runs on success and on every exception.
            con.disconnect();
        }
    }
}
