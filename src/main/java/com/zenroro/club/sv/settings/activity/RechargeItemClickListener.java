/*
 * Adapts AdapterView item clicks to RechargeActivity.onPriceItemClick. It passes the parent, the
 * clicked row view, the position and the id unchanged, so the activity's handler gets exactly what
 * the list reports.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;
import android.widget.AdapterView;

final class RechargeItemClickListener implements AdapterView.OnItemClickListener {
    private final RechargeActivity activity;

    private RechargeItemClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(RechargeActivity activity) {
        return new RechargeItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.onPriceItemClick(parent, view, position, id);
    }
}
