/*
 * An update prompt that shows the version in its message and, on ok, starts UpdateService with the
 * download url as an extra; cancel does nothing.
 */
package com.elsavo.android.dialog;

import android.content.Context;
import android.content.Intent;

import com.elsavo.android.service.UpdateService;

/**
 * Offers a newer version of the app. On yes UpdateService downloads and installs the apk at url
 * (extra "url").
 */
public class MoreDialog extends ConfirmDialog {

    private String url;

    public MoreDialog(Context context, String version, String url) {
        super(context, "版本更新", "发现新版本V" + version + "，是否立即更新？", "以后再说", "立即更新");
        this.url = url;
    }

    @Override
    void onAnswer(boolean ok) {
        if (ok) {
            Intent intent = new Intent(getContext(), UpdateService.class);
            // The extra key must match the one UpdateService reads.
            intent.putExtra("url", url);
            getContext().startService(intent);
        }
    }
}
