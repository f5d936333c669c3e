/*
 * Posts a version request in the background. Unless a login prompt takes over, it then reports a
 * failed check, opens a MoreDialog with the new version and its url, or says the app is current.
 */
package com.elsavo.android.activity;

import android.os.AsyncTask;
import android.widget.Toast;

import com.elsavo.android.dialog.MoreDialog;
import com.elsavo.android.util.HttpUtils;

import org.json.JSONObject;

/**
 * Asks for the latest version and offers the download when it is newer than this one.
 */
class CheckUpdateTask extends AsyncTask<Void, Void, String> {

    private final MoreActivity activity;

    CheckUpdateTask(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.showLoadingDialog();
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpUtils.post("info/version");
    }

    @Override
    protected void onPostExecute(String result) {
        activity.dismissLoadingDialog();
        if (activity.handlePleaseLogin(result)) {
            return;
        }
        JSONObject version = HttpUtils.toObject(result);
        // A null object from toObject is treated as a network failure.
        if (version == null) {
            Toast.makeText(activity, "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
        } else if (isNewer(version.optString("version"), activity.getVersionName())) {
            activity.dialog = new MoreDialog(activity, version.optString("version"), version.optString("url"));
            activity.dialog.show();
        } else {
            Toast.makeText(activity, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compares dotted versions part by part, e.g. 1.10.0 is newer than 1.9.2.
     */
    private static boolean isNewer(String latest, String current) {
        String[] a = latest.split("\\.");
        // String.valueOf turns a null current version into "null", whose only part parses to 0.
        String[] b = String.valueOf(current).split("\\.");
        for (int i = 0; i < a.length; i++) {
            int x = parse(a[i]);
            // Missing parts of the current version count as 0: latest 1.2.1 against 1.2 is newer,
            // while 1.2 against 1.2.1 is not, because extra current parts are never reached.
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            // A non-numeric part such as "1b" counts as 0.
            return 0;
        }
    }
}
