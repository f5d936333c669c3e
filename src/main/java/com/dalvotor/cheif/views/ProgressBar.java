/*
 * Pairs a reusable progress dialog with a fresh background thread per task; dismiss() can be
 * called from that thread because it reposts itself to the handler's thread.
 */
package com.dalvotor.cheif.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 加载提示：显示转圈对话框，同时在后台线程执行任务；任务结束后由调用方 dismiss()。
 */
public class ProgressBar {

    private Context context;
    private Handler handler;
    private ProgressDialog dialog;

    public ProgressBar(Context context) {
        this(context, null);
    }

    /** handler 为界面线程的 Handler */
    public ProgressBar(Context context, Handler handler) {
        this.context = context;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    public void show(Runnable runnable) {
        show(runnable, true);
    }

    /** showDialog 为 false 时只在后台执行任务，不显示对话框 */
    public void show(Runnable runnable, boolean showDialog) {
        // show() must run on a looper thread such as the UI thread, since it creates and shows the
        // dialog.
        if (showDialog) {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setMessage("加载中…");
                dialog.setCanceledOnTouchOutside(false);
            }
            dialog.show();
        }
        // Each call starts a new thread; nothing waits for it or joins it.
        new Thread(runnable).start();
    }

    /** 可在后台线程调用，对话框总在 handler 的线程上关闭 */
    public void dismiss() {
        // Looper.myLooper() is null on a plain worker thread, so that case also takes the posting
        // branch.
        if (Looper.myLooper() != handler.getLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        } else if (dialog != null && dialog.isShowing()) {
            // A dismiss before any show finds no dialog and does nothing.
            dialog.dismiss();
        }
    }
}
