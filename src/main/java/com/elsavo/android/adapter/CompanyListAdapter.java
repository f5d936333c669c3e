/*
 * Text list of companies found by name. TextListAdapter draws each row from getText, and a tap
 * passes the row's position to JoinCompanyActivity.selectCompany.
 */
package com.elsavo.android.adapter;

import android.view.View;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.company.JoinCompanyActivity;
import com.elsavo.android.entity.Company;

import java.util.List;

/**
 * Companies found by name; a tap asks to join the company.
 */
public class CompanyListAdapter extends TextListAdapter implements View.OnClickListener {

    private JoinCompanyActivity activity;

    public CompanyListAdapter(BaseApplication application, JoinCompanyActivity activity, List companies) {
        super(activity, companies);
        this.activity = activity;
    }

    @Override
    CharSequence getText(Object item) {
        return ((Company) item).getName();
    }

    @Override
    public void onClick(View v) {
        // The row's tag must hold its position as an Integer, or this cast fails.
        activity.selectCompany((Integer) v.getTag());
    }
}
