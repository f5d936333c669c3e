/*
 * Shows company members by name. A tap opens CompanyMemberInfoActivity for the member whose
 * position is stored in the tapped view's tag.
 */
package com.elsavo.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.company.CompanyMemberInfoActivity;
import com.elsavo.android.entity.CompanyMember;

import java.util.List;

/**
 * The members of the user's company; a tap shows the member's profile.
 */
public class MemberAdapter extends TextListAdapter implements View.OnClickListener {

    /**
     * Kept to build and start the intent. Starting an activity from a non-Activity context would
     * need FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    public MemberAdapter(BaseApplication application, Context context, List members) {
        super(context, members);
        this.context = context;
    }

    @Override
    CharSequence getText(Object item) {
        return ((CompanyMember) item).getName();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context, CompanyMemberInfoActivity.class);
        // Only the member id is passed, under the key "id".
        intent.putExtra("id", ((CompanyMember) items.get((Integer) v.getTag())).getId());
        context.startActivity(intent);
    }
}
