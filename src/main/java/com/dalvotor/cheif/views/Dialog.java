/*
 * Shows either a message with two buttons or a selectable list, as an Activity started for result.
 * Each static show overload writes title, message, list, button texts and callbacks into static
 * fields and then starts the activity; init reads those fields on creation, so they hold whatever
 * the latest show call wrote. A null message selects the list form. A button press or list click
 * runs its callback, if one is set, and then closes the activity through onBackPressed. The
 * Context passed to show must be an Activity, because show casts it to start the dialog.
 */
package com.dalvotor.cheif.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;
import com.dalvotor.cheif.adapter.SingleBaseAdapter;
import com.dalvotor.cheif.models.KeyValueFlagInfo;
import com.dalvotor.cheif.utils.OnRvcClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A list or message dialog shown as an Activity; its content is passed through static fields set by show
 * before the activity starts.
 */
public class Dialog extends Activity implements AdapterView.OnItemClickListener {

    /**
     * 对话框风格
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_VIDRATE = 1;

    private Context mContext;
    /**
     * Static so show can fill it before any activity instance exists; every instance reads the
     * same values.
     */
    private static String title;
    private static String message;
    private static List<KeyValueFlagInfo> list = new ArrayList<KeyValueFlagInfo>();
    private TextView tvTitle;
    private TextView tvMessage;
    private static String strBtnOk;
    private static String strBtnCancel;
    private static OnRvcClickListener rvcCancel;
    private static OnRvcClickListener rvcOk;
    private static OnRvcClickListener onRvcItem;
    private ListView lvSearch;
    private Button btnOk;
    private Button btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_list);
        tvTitle = (TextView) findViewById(R.id.tv_listdialog_title);
        // A null title falls back to a default prompt text, and that default is written back to
        // the static field.
        title = title == null ? "提示" : title;
        tvTitle.setText(title);

        // The message form shows its text and two buttons; the list form hides them.
        tvMessage = (TextView) findViewById(R.id.tv_listdialog_message);
        btnOk = (Button) findViewById(R.id.btn_listdialog_ok);
        btnCancel = (Button) findViewById(R.id.btn_listdialog_cancel);
        findViewById(R.id.layout_listdialog_buttons).setVisibility(message == null ? View.GONE : View.VISIBLE);
        tvMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        tvMessage.setText(message);
        btnOk.setText(strBtnOk);
        btnCancel.setText(strBtnCancel);
        View.OnClickListener onButton = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves both buttons; the clicked view decides which callback runs.
                OnRvcClickListener rvc = view == btnOk ? rvcOk : rvcCancel;
                if (rvc != null)
                    rvc.onRvcClick(view);
                // The dialog closes after the callback, and also when no callback was given.
                onBackPressed();
            }
        };
        btnOk.setOnClickListener(onButton);
        btnCancel.setOnClickListener(onButton);

        lvSearch = (ListView) findViewById(R.id.lv_listdialog_content);
        // In the message form list is a fresh empty list, so the list view shows no rows.
        SingleBaseAdapter adapter = new SingleBaseAdapter(mContext, list);
        lvSearch.setAdapter(adapter);
        lvSearch.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The chosen entry is stored in the row view's tag, because the callback receives only the
        // view and reads the selection from it.
        view.setTag(list.get(position));
        if (onRvcItem != null)
            onRvcItem.onRvcClick(view);
        onBackPressed();
    }

    /**
     * 显示对话框，使用默认的确定、取消按钮文字
     *
     * @param title 对话框标题
     * @param msg   显示的消息文本
     */
    public static void show(Context oContext, String title, String msg) {
        // Default button texts with no callbacks, so either button only closes the dialog.
        Dialog.show(oContext, title, msg, "确定", null, "取消", null);
    }

    /**
     * 显示对话框的
     *
     * @param oContext
     * @param title
     * @param msg
     * @param style    效果
     */
    public static void show(Context oContext, String title, String msg, int style) {
        Dialog.show(oContext, title, msg, "确定", null, "取消", null);
    }

    /**
     * 显示对话框
     *
     * @param title     对话框标题
     * @param msg       显示的消息文本
     * @param strBtnOk  OK按钮的内容
     * @param rvcOk     OK按钮回调
     * @param strBtnCan 取消按钮的内容
     * @param rvcCan    取消按钮回调
     */
    public static void show(Context oContext, String title, String msg, String strBtnOk, OnRvcClickListener rvcOk, String strBtnCan, OnRvcClickListener rvcCan) {
        Dialog.title = title;
        Dialog.message = msg;
        // A new empty list and a cleared item callback keep the entries of an earlier list dialog
        // out of this one.
        Dialog.list = new ArrayList<KeyValueFlagInfo>();
        Dialog.onRvcItem = null;
        Dialog.strBtnOk = strBtnOk;
        Dialog.rvcOk = rvcOk;
        Dialog.rvcCancel = rvcCan;
        Dialog.strBtnCancel = strBtnCan;
        // Request code 1000 is the same for both forms of the dialog.
        Intent intent = new Intent(oContext, Dialog.class);
        ((Activity) oContext).startActivityForResult(intent, 1000);
    }

    /**
     * 显示list对话框
     *
     * @param oContext   上下文对象
     * @param title      对话框标题
     * @param aryItem    ListBox项目
     * @param onRvcClick CallBack回调方法
     */
    public static void show(Context oContext, String title, List<KeyValueFlagInfo> aryItem, OnRvcClickListener onRvcClick) {
        Dialog.title = title;
        Dialog.message = null;
        // The caller's list is stored by reference, so changes made to it before the activity
        // reads it are shown; button texts and callbacks from an earlier message dialog stay set
        // but are hidden because message is null.
        Dialog.list = aryItem;
        Dialog.onRvcItem = onRvcClick;
        Intent intent = new Intent(oContext, Dialog.class);
        ((Activity) oContext).startActivityForResult(intent, 1000);
    }

}
