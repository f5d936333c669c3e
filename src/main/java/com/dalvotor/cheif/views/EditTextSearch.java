/*
 * A text field with a fixed left icon whose right icon follows its content: dRight while there is
 * text, dTop while empty. Releasing a touch within three icon widths of the right edge clears the
 * text, or, if it is already empty, fires the OnRvcClickListener. The icons are captured only by
 * the setCompoundDrawables override, so they must be supplied through that method before the
 * swapping and the hit test work. Each press also vibrates briefly through the system vibrator
 * service.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dalvotor.cheif.utils.OnRvcClickListener;

/**
 * 带清除图标的搜索输入框
 */
public class EditTextSearch extends EditText implements TextWatcher {
    private Drawable dLeft;// 左边的drawable
    private Drawable dRight;// 右边的drawable（有文字时显示）
    private Drawable dTop;// 文字为空时右边显示的drawable
    private Rect rBounds;// 右边图标的范围
    private Context mContext;// 上下文对象
    private OnRvcClickListener onRvcClickListener;// 右边图标的点击事件

    public EditTextSearch(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public EditTextSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public EditTextSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initEditText();
    }

    /**
     * 初始化EditText
     */
    private void initEditText() {
        // 添加字符改变监听
        this.addTextChangedListener(this);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Gaining focus with text brings the clear icon back; gaining focus while empty leaves the
        // icons as they are, and losing focus drops the right icon.
        if (focused) {
            // 获取焦点
            if (!"".equals(this.getText().toString())) {
                super.setCompoundDrawables(this.dLeft, null, this.dRight, null);
            }
        } else {
            // 失去焦点
            super.setCompoundDrawables(this.dLeft, null, null, null);
        }
    }

    /**
     * 设置EditText图标，是否显示删除
     */
    private void setEditTextDrawable() {
        // The text alone decides the right slot; the top and bottom slots are always cleared here.
        if (!"".equals(this.getText().toString())) {
            super.setCompoundDrawables(this.dLeft, null, this.dRight, null);
        } else {
            super.setCompoundDrawables(this.dLeft, null, this.dTop, null);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        dLeft = null;
        dRight = null;
        dTop = null;
        rBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Vibrator vb = (Vibrator) this.mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vb.vibrate(10);// 微震动
        }
        // 当手指抬起的位置在EditText的可清除的图标的区域
        // 距右边界在图标宽度三倍以内时，就认为它在图标范围内
        if (event.getAction() == MotionEvent.ACTION_UP && null != this.dRight) {
            // Bounds come from the drawable, so with a 600-wide view and a 40-wide icon any
            // release with x above 480 hits; bounds never set give width 0, and the test then
            // needs x beyond the view's width.
            this.rBounds = this.dRight.getBounds();
            int x = (int) event.getX();
            // getX() is relative to the view, so it is compared with the view's own width.
            if (x > this.getWidth() - this.rBounds.width() * 3) {
                if (!"".equals(this.getText().toString())) {
                    this.setText("");
                } else {
                    // 文字为空时触发右边图标的点击事件
                    if (this.onRvcClickListener != null)
                        this.onRvcClickListener.onRvcClick(this);
                }
                // Turning the release into a cancel keeps the superclass from handling it as an
                // ordinary tap.
                event.setAction(MotionEvent.ACTION_CANCEL);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // 保存图标，用于之后切换
        if (null != left) {
            this.dLeft = left;
        }
        if (null != right) {
            this.dRight = right;
        }
        if (null != top) {
            this.dTop = top;
        }
        // The right slot gets dTop, not the right argument, so the empty-text icon shows until the
        // next text change swaps it.
        super.setCompoundDrawables(left, null, this.dTop, null);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 文字有变化时切换右边图标
        if (before != 0 || count != 0) {
            this.setEditTextDrawable();
        }
    }

    /**
     * 右边图标的点击事件
     */
    public void setOnRvcClickListener(OnRvcClickListener listener) {
        this.onRvcClickListener = listener;
    }
}
