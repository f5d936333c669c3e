/*
 * Bottom popup whose actions use the link and title given through setUrl and setTitle, so those
 * are set before show. Every child of the channels layout becomes a share button. A single click
 * handler tells the actions apart by view id: copy, browser and cancel have fixed ids, and any
 * other view is treated as a channel whose tag holds the share type. The popup is always dismissed
 * before the action runs.
 */
package com.elsavo.android.popup;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elsavo.android.BasePopupWindow;
import com.elsavo.android.activity.ShareActivity;
import com.elsavo.android.util.BrowserUtils;
import com.dalvotor.cheif.activity.R;

/**
 * The "more" menu of a page, shown at the bottom of the screen: share the page's title and link
 * to a share account (ShareActivity, "shareType" from the button's tag: 2 QZone, 3 Sina Weibo,
 * 4 Tencent Weibo, 5 Renren), copy the link, or open it in the browser.
 */
public class ShareDialog extends BasePopupWindow implements View.OnClickListener {

    private ViewGroup channels;
    private Activity activity;
    private String url;
    private String title;

    public ShareDialog(Context context, Activity activity, int screenWidth) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_share, null), screenWidth);
        this.activity = activity;
    }

    @Override
    public void initViews() {
        channels = (ViewGroup) findView(R.id.popup_share_layout_channels);
    }

    @Override
    public void initData() {
        // The input-method animation makes the popup slide in from the bottom edge.
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    @Override
    public void initListeners() {
        // Listeners go on every child of the layout, so a new channel button needs only a numeric
        // tag and no code here.
        for (int i = 0; i < channels.getChildCount(); i++) {
            channels.getChildAt(i).setOnClickListener(this);
        }
        findView(R.id.popup_share_btn_copy).setOnClickListener(this);
        findView(R.id.popup_share_btn_browser).setOnClickListener(this);
        findView(R.id.popup_share_btn_cancel).setOnClickListener(this);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void show(View root) {
        showAtBottom(root);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
        case R.id.popup_share_btn_copy:
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // title becomes the clip's label and url its text, so pasting gives only the link.
            clipboard.setPrimaryClip(ClipData.newPlainText(title, url));
            Toast.makeText(activity, "链接已复制到剪贴板", Toast.LENGTH_SHORT).show();
            break;
        case R.id.popup_share_btn_browser:
            BrowserUtils.openUrl(activity, url);
            break;
        case R.id.popup_share_btn_cancel:
            break;
        default:
            Intent intent = new Intent(activity, ShareActivity.class);
            // The tag must hold a numeric string, such as "3" for Sina Weibo, which parseInt turns
            // into the shareType extra.
            intent.putExtra("shareType", Integer.parseInt((String) v.getTag()));
            // The shared text is the title, a space, and then the link.
            intent.putExtra("content", title + " " + url);
            activity.startActivity(intent);
            break;
        }
    }
}
