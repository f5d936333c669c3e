/*
 * Sends the backend requests and turns their replies into JSON. post builds a query from
 * name/value pairs plus the application's token and imei, and request opens the connection and
 * returns the body, or null on any IOException. Callers hand that string to errorCode, toObject or
 * toArray, each of which maps a null or malformed reply to its own fallback instead of throwing.
 */
package com.elsavo.android.util;

import com.elsavo.android.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backend calls of the elsavo screens and services. A request is a POST to apiUrl + path with
 * every parameter in the query string; the reply is read as UTF-8 text.
 */
public class HttpUtils {

    /**
     * params are name/value pairs; a null value leaves its pair out. token and imei of the
     * application are added unless the pairs give their own.
     * Returns the reply, or null when the request fails.
     */
    public static String post(String path, Object... params) {
        BaseApplication app = BaseApplication.getInstance();
        StringBuilder query = new StringBuilder();
        boolean hasToken = false;
        boolean hasImei = false;
        // The test i + 1 < params.length drops a trailing name that has no value, so ("a", 1, "b")
        // sends only a=1.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                // Every pair begins with '&', and only the value is encoded; String.valueOf lets
                // numbers and booleans be passed as they are.
                query.append('&').append(params[i]).append('=').append(encode(String.valueOf(params[i + 1])));
                // A token or imei pair given by the caller replaces the default one below instead
                // of being sent twice.
                hasToken |= "token".equals(params[i]);
                hasImei |= "imei".equals(params[i]);
            }
        }
        if (!hasToken && !StringUtils.isEmpty(app.token)) {
            query.append("&token=").append(encode(app.token));
        }
        if (!hasImei) {
            // imei is always sent when the caller gives none; encode turns a null imei into an
            // empty value.
            query.append("&imei=").append(encode(app.imei));
        }
        // By now the imei pair or a caller pair is always present, so index 0 holds that first
        // '&'.
        query.setCharAt(0, '?');
        return request(app.apiUrl + path + query, "POST");
    }

    /**
     * Fetches a page by GET, e.g. the policy page behind a policy's url.
     */
    public static String get(String url) {
        return request(url, "GET");
    }

    /**
     * The "error" code of a JSON reply, or -1 when the reply is missing or not JSON.
     */
    public static int errorCode(String reply) {
        JSONObject jsonObject = toObject(reply);
        return jsonObject == null ? -1 : jsonObject.optInt("error", -1);
    }

    /**
     * The reply as a JSON array, or null when the request failed or the reply is no array.
     */
    public static JSONArray toArray(String reply) {
        try {
            return reply == null ? null : new JSONArray(reply);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The reply as a JSON object, or null when the request failed or the reply is no object.
     */
    public static JSONObject toObject(String reply) {
        try {
            return reply == null ? null : new JSONObject(reply);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String encode(String value) {
        try {
            // null becomes an empty string, so a missing value is sent as "name=".
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Gives the whole reply body, or null when connecting, a timeout or reading fails;
     * HttpURLConnection also throws IOException from getInputStream for HTTP error statuses, so
     * those replies come back as null too.
     */
    private static String request(String url, String method) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setRequestProperty("accept", "application/json");
            // 15 s to connect and 30 s for each read; running past either throws, and the caller
            // sees null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoding only after every byte is in keeps multi-byte UTF-8 characters from being
            // split across buffer reads.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
