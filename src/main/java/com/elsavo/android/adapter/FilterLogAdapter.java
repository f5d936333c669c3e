/*
 * Lists saved filter runs and routes taps on them through one shared click handler. The handler
 * reads the row position from the view's tag. It then either asks PolicyFilterActivity to clear or
 * delete history, or rebuilds the filter's extras and opens PolicyFilterDetailActivity for a
 * result. getView and onClick share one rule: a log dated -1 is the clear-all row, not a saved
 * filter.
 */
package com.elsavo.android.adapter;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.activity.policy.PolicyFilterActivity;
import com.elsavo.android.activity.policy.PolicyFilterDetailActivity;
import com.elsavo.android.entity.PolicyFilter;
import com.elsavo.android.entity.PolicyFilterLog;
import com.elsavo.android.util.StringUtils;
import com.dalvotor.cheif.activity.R;

import java.util.List;

/**
 * The filter history. A tap runs the filter of the row again; each row can be deleted, and the
 * last row (date -1, from toClear) clears the whole history.
 */
public class FilterLogAdapter extends BaseAdapter implements View.OnClickListener {

    private PolicyFilterActivity activity;
    /**
     * This is the activity's list, and the adapter only reads it. Positions in it are what
     * deleteLog receives.
     */
    private List logs;
    private LayoutInflater inflater;

    public FilterLogAdapter(BaseApplication application, PolicyFilterActivity activity, List logs) {
        this.activity = activity;
        this.logs = logs;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return logs.size();
    }

    @Override
    public Object getItem(int position) {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_filter_log, parent, false);
            // Listeners are attached once per inflated row. The position they need travels in tags
            // that are reset on every bind, so recycled rows still report the right entry.
            convertView.setOnClickListener(this);
            convertView.findViewById(R.id.item_filter_log_iv_delete).setOnClickListener(this);
        }
        PolicyFilterLog log = (PolicyFilterLog) logs.get(position);
        TextView text = (TextView) convertView.findViewById(R.id.item_filter_log_tv_text);
        View deleteView = convertView.findViewById(R.id.item_filter_log_iv_delete);
        // The clear-all row hides the delete icon, so the only click target left on it is the row
        // itself.
        if (log.getDate() == -1) {
            text.setText("清空记录");
            text.setGravity(Gravity.CENTER);
            deleteView.setVisibility(View.GONE);
        } else {
            // The row text is the keyword followed by the splice summary. For example, keyword "A"
            // with splice "B,C" gives "A,B,C". An empty keyword leaves the splice alone, and an
            // empty splice leaves the keyword alone.
            String splice = log.getSplice();
            if (!StringUtils.isEmpty(log.getKeyword())) {
                splice = StringUtils.isEmpty(splice) ? log.getKeyword() : log.getKeyword() + "," + splice;
            }
            text.setText(splice);
            text.setGravity(Gravity.LEFT);
            deleteView.setVisibility(View.VISIBLE);
        }
        // Both tags must be set on every bind, because recycled views still carry the tag of the
        // position they showed before.
        convertView.setTag(position);
        deleteView.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The same handler serves both the row and its delete icon, and the view id tells them
        // apart.
        int position = (Integer) v.getTag();
        PolicyFilterLog log = (PolicyFilterLog) logs.get(position);
        // The date check comes first, so a tap on the clear-all row always clears, whatever view
        // was hit.
        if (log.getDate() == -1) {
            activity.clearLogs();
        } else if (v.getId() == R.id.item_filter_log_iv_delete) {
            activity.deleteLog(position);
        } else {
            // The same extras as PolicyFilterActivity.search sends; the result brings back the
            // favourite changes.
            StringBuffer ids = new StringBuffer();
            // Department ids are joined with commas. For example, ids 3 and 8 give "3,8", and a
            // log with no departments sends an empty string.
            for (int i = 0; i < log.getDepartments().size(); i++) {
                if (i > 0) {
                    ids.append(",");
                }
                ids.append(((PolicyFilter) log.getDepartments().get(i)).getId());
            }
            Intent intent = new Intent(activity, PolicyFilterDetailActivity.class);
            intent.putExtra("bookType", log.getBookType());
            intent.putExtra("bookId", log.getBookId());
            intent.putExtra("keyword", log.getKeyword());
            // The type is sent as the String form of its id, and the time is sent as the id value
            // itself. The receiving screen must read each one with the matching getter.
            intent.putExtra("type", String.valueOf(log.getType().getId()));
            intent.putExtra("time", log.getTime().getId());
            intent.putExtra("department", ids.toString());
            activity.startActivityForResult(intent, 0);
        }
    }
}
