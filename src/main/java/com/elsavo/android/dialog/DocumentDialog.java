/*
 * A confirm dialog that names the file by the url's last path segment and, on ok, hands the url to
 * BrowserUtils.openUrl.
 */
package com.elsavo.android.dialog;

import android.content.Context;
import android.net.Uri;

import com.elsavo.android.util.BrowserUtils;

/**
 * The page is a document (doc, pdf, xls, txt, zip, rar) that the screen cannot show: offers to
 * hand the url to the system, which downloads or opens it.
 */
public class DocumentDialog extends ConfirmDialog {

    private String url;

    public DocumentDialog(Context context, String url) {
        // Example: for a url ending in /files/a.pdf the message shows a.pdf; for a url with no
        // path, getLastPathSegment is null and the text reads null.
        super(context, "文档下载", "该政策为文档文件：" + Uri.parse(url).getLastPathSegment() + "\n是否下载查看？", "取消", "下载");
        this.url = url;
    }

    @Override
    void onAnswer(boolean ok) {
        if (ok) {
            BrowserUtils.openUrl(getContext(), url);
        }
    }
}
