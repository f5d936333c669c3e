/*
 * Turns each invited user into the four texts of an InfoListAdapter row.
 */
package com.elsavo.android.adapter;

import android.content.Context;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.InvitedUser;
import com.elsavo.android.util.StringUtils;

import java.util.List;

/**
 * Invited friends: the name (the account when no name is set), whether the friend is a member,
 * the points the friend brought and the date the friend joined.
 */
public class InviteAdapter extends InfoListAdapter {

    public InviteAdapter(BaseApplication application, Context context, List users) {
        super(context, users);
    }

    @Override
    String[] getTexts(Object item) {
        InvitedUser user = (InvitedUser) item;
        // StringUtils.isEmpty decides the fallback, so an empty name shows the account in its
        // place.
        String name = StringUtils.isEmpty(user.getName()) ? user.getAccount() : user.getName();
        // Only role 1 counts as a member, and any other role value shows the non-member label.
        // Points come after a fixed label, for example 贡献积分：15.
        return new String[] { name, user.getRole() == 1 ? "会员" : "非会员", "贡献积分：" + user.getTotal(),
                user.getOpenDate() };
    }
}
