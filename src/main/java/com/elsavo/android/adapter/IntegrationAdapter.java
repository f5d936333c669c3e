/*
 * Gives InfoListAdapter one points record per row, mapping the kind, points, count and date to the
 * four row texts.
 */
package com.elsavo.android.adapter;

import android.content.Context;

import com.elsavo.android.BaseApplication;
import com.elsavo.android.entity.IntegrationLog;

import java.util.List;

/**
 * Points earned or spent: the kind, the points, the amount and the date.
 */
public class IntegrationAdapter extends InfoListAdapter {

    public IntegrationAdapter(BaseApplication application, Context context, List logs) {
        super(context, logs);
    }

    @Override
    String[] getTexts(Object item) {
        IntegrationLog log = (IntegrationLog) item;
        // The points and count get fixed labels. For example, 20 points and count 2 show as 20积分
        // and 数量：2.
        return new String[] { log.getType(), log.getIntegration() + "积分", "数量：" + log.getCount(), log.getDate() };
    }
}
