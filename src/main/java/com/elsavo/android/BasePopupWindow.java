/*
 * Base for bottom popups built around a content view: the View constructor makes the popup
 * focusable with wrapping height, then runs the subclass hooks.
 */
package com.elsavo.android;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public abstract class BasePopupWindow extends PopupWindow {

    protected View contentView;

    public BasePopupWindow() {
    }

    public BasePopupWindow(Context context, AttributeSet attributeset) {
        super(context, attributeset);
    }

    public BasePopupWindow(Context context, AttributeSet attributeset, int i) {
        super(context, attributeset, i);
    }

    public BasePopupWindow(View view, int i) {
        super(view, i, -2, true);
        contentView = view;
        // A background is needed for outside touches and the back key to dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        // The hooks run inside the constructor, before the subclass's own field initializers.
        initViews();
        initData();
        initListeners();
    }

    public final View findView(int i) {
        return contentView.findViewById(i);
    }

    public abstract void initViews();

    public final void showAtBottom(View view) {
        showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public abstract void initData();

    public abstract void initListeners();
}
