/*
 * Backs every policy list with two row kinds in one list: entries whose id is -1 are date headers,
 * and all others are policies. getItemViewType keeps the two layouts from being recycled into each
 * other. getView binds each kind and stores the position in the view's tag, and onClick reads that
 * tag. It opens the detail screen or hands a header to whichever screen type owns the adapter.
 * Subclasses only choose the request code passed to the detail screen.
 */
package com.elsavo.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.SearchActivity;
import com.elsavo.android.activity.policy.PolicyActivity;
import com.elsavo.android.activity.policy.PolicyDetailActivity;
import com.elsavo.android.activity.policy.PolicyFilterDetailActivity;
import com.elsavo.android.entity.Policy;
import com.elsavo.android.entity.ViewPolicyLogs;
import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Policy rows and date-header rows (Policy.newObject, id -1) for every policy list. A row opens
 * PolicyDetailActivity; a header opens the list of its day on the screens that group by date.
 */
public class PolicyListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for the viewed-policy lookup when a row is bound.
     */
    protected BaseApplication application;
    /**
     * Used as the context for inflating and intents. onClick also tests its class to pick the
     * header action.
     */
    protected Activity activity;
    /**
     * The caller's list, not a copy. Its order is the row order, and the positions stored in tags
     * index into it.
     */
    protected List policies;
    private LayoutInflater inflater;
    /**
     * Request code for PolicyDetailActivity; -1 starts it without a result.
     */
    private int requestCode;

    public PolicyListAdapter(BaseApplication application, Activity activity, List policies) {
        // Request code -1 makes startActivityForResult act as a plain start, so no result comes
        // back.
        this(application, activity, policies, -1);
    }

    /**
     * Package-private, so only classes in this package choose a request code.
     */
    PolicyListAdapter(BaseApplication application, Activity activity, List policies, int requestCode) {
        this.application = application;
        this.activity = activity;
        this.policies = policies;
        this.requestCode = requestCode;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Rows take the read and favourite state when bound, so a scroll-state change binds the
     * visible rows again.
     */
    public void notifyScrollStateChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return policies.size();
    }

    @Override
    public Object getItem(int position) {
        return policies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView keep header and policy views in separate recycle pools. A
        // convertView therefore always matches the row's layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is a header and type 0 a policy. Both must stay below getViewTypeCount.
        return ((Policy) policies.get(position)).getId() == -1 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Policy policy = (Policy) policies.get(position);
        // The root of item_policy_header must be a TextView, since it is cast directly. For
        // example, a header with count 3 and total 40 shows its date, then 新增3条，累计40条, with both
        // numbers in red.
        if (policy.getId() == -1) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policy_header, parent, false);
                // The listener is attached only at inflation. The view types ensure a recycled
                // header view already has it.
                convertView.setOnClickListener(this);
            }
            ((TextView) convertView).setText(Html.fromHtml(policy.getDate()
                    + "  新增<font color=\"#A41303\">" + policy.getCount()
                    + "</font>条，累计<font color=\"#A41303\">" + policy.getTotalCount() + "</font>条"));
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policy, parent, false);
                convertView.setOnClickListener(this);
            }
            TextView titleText = (TextView) convertView.findViewById(R.id.item_policy_tv_title);
            titleText.setText(policy.getTitle());
            // A new ViewPolicyLogs carrying only the policy id is the key that isPolicyViewed
            // checks.
            ViewPolicyLogs log = new ViewPolicyLogs();
            log.setPolicyId(policy.getId());
            // Policies already opened are drawn grey.
            titleText.setTextColor(application.isPolicyViewed(log) ? 0xFF999999 : 0xFF333333);
            // Marks join in a fixed order. For example, a pinned, new, favourite policy shows 置顶 新
            // 已收藏, and a plain one shows an empty mark.
            String mark = (policy.getIsTop() > 0 ? "置顶 " : "") + (policy.isNew() ? "新 " : "")
                    + (policy.isCollect() ? "已收藏" : "");
            ((TextView) convertView.findViewById(R.id.item_policy_tv_mark)).setText(mark);
            ((TextView) convertView.findViewById(R.id.item_policy_tv_from)).setText(policy.getAgencyName());
            ((TextView) convertView.findViewById(R.id.item_policy_tv_date)).setText(policy.getDate());
        }
        // The tag is set on every bind, so recycled rows report their current position to onClick.
        convertView.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Policy policy = (Policy) policies.get((Integer) v.getTag());
        if (policy.getId() != -1) {
            // Policy rows always open the detail screen. A header's action depends on the concrete
            // screen class, and a screen matching none of the three tests does nothing.
            openDetail(policy);
        } else if (activity instanceof PolicyActivity) {
            ((PolicyActivity) activity).openPolicy(policy);
        } else if (activity instanceof SearchActivity) {
            ((SearchActivity) activity).openPolicy(policy);
        } else if (activity instanceof PolicyFilterDetailActivity) {
            ((PolicyFilterDetailActivity) activity).openOnePolicy(policy);
        }
    }

    /**
     * The detail screen pages through the policies of this list; it drops the header rows itself
     * (their count is at least 1), so the list goes as a copy with the row's position in it.
     */
    private void openDetail(Policy policy) {
        Intent intent = new Intent(activity, PolicyDetailActivity.class);
        // putParcelableArrayListExtra needs the list's elements to be Parcelable, so Policy
        // objects must be Parcelable at runtime.
        intent.putParcelableArrayListExtra("policys", new ArrayList(policies));
        // The position is counted in the full list, header rows included, which matches the copy
        // just put in the intent.
        intent.putExtra("position", policies.indexOf(policy));
        // With -1 this is a plain start. With 0, the owning screen receives the result.
        activity.startActivityForResult(intent, requestCode);
    }
}
