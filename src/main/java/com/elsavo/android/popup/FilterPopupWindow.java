/*
 * Keeps two radio groups whose buttons map to filter values by their position in LEVEL_IDS and
 * CATEGORY_IDS: index 0 is the no-limit button and index i stands for value i. The setters turn a
 * value into a button to check, and the OK click turns the checked buttons back into values.
 * initData resets both groups to no limit.
 */
package com.elsavo.android.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.elsavo.android.BasePopupWindow;
import com.dalvotor.cheif.activity.R;

/**
 * Narrows a search by level (1 国家, 2 省, 3 市, 4 区县) and by category (1 项目资金类 to 4 招标采购类);
 * -1 means no limit. "确定" closes the popup and hands both values to the listener.
 */
public class FilterPopupWindow extends BasePopupWindow implements View.OnClickListener {

    public interface OnFilterSelectListener {
        void onFilterSelected(int level, int category);
    }

    /** The radio buttons in the order of their values: 不限 (-1), then 1 to 4. */
    private static final int[] LEVEL_IDS = { R.id.popup_filter_rb_level_all, R.id.popup_filter_rb_level_1,
            R.id.popup_filter_rb_level_2, R.id.popup_filter_rb_level_3, R.id.popup_filter_rb_level_4 };
    private static final int[] CATEGORY_IDS = { R.id.popup_filter_rb_category_all, R.id.popup_filter_rb_category_1,
            R.id.popup_filter_rb_category_2, R.id.popup_filter_rb_category_3, R.id.popup_filter_rb_category_4 };

    private RadioGroup levelGroup;
    private RadioGroup categoryGroup;
    private OnFilterSelectListener listener;

    public FilterPopupWindow(Context context, int screenWidth) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_filter, null), screenWidth);
    }

    /**
     * The loop starts at index 1, so the no-limit button and any id that is not in the array both
     * map to -1; for example, the third id in LEVEL_IDS returns 2.
     */
    private static int valueOf(int[] ids, int checkedId) {
        for (int i = 1; i < ids.length; i++) {
            if (ids[i] == checkedId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void initViews() {
        levelGroup = (RadioGroup) findView(R.id.popup_filter_rg_level);
        categoryGroup = (RadioGroup) findView(R.id.popup_filter_rg_category);
    }

    @Override
    public void initData() {
        setLevel(-1);
        setCategory(-1);
    }

    @Override
    public void initListeners() {
        findView(R.id.popup_filter_btn_ok).setOnClickListener(this);
    }

    public void setLevel(int level) {
        // Values below 1 check the no-limit button, and level must be at most 4, the last index of
        // the array.
        levelGroup.check(LEVEL_IDS[level < 1 ? 0 : level]);
    }

    public void setCategory(int category) {
        // Same mapping as setLevel: category must be at most 4, and anything below 1 checks the
        // no-limit button.
        categoryGroup.check(CATEGORY_IDS[category < 1 ? 0 : category]);
    }

    public void setOnFilterSelectListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // dismiss runs first, so the popup is already closed when the listener reacts; a listener
        // has to be set before the button can be clicked.
        listener.onFilterSelected(valueOf(LEVEL_IDS, levelGroup.getCheckedRadioButtonId()),
                valueOf(CATEGORY_IDS, categoryGroup.getCheckedRadioButtonId()));
    }
}
