/*
 * Forwards a view click to PerfectDataActivity.onDialogSkip with the clicked view; the constructor
 * is private, so callers get instances only through create, which wraps the given activity.
 */
package com.zenroro.club.sv.login.activity;

import android.view.View;

final class PerfectDataAltClickListener implements View.OnClickListener {
    private final PerfectDataActivity activity;
    private PerfectDataAltClickListener(PerfectDataActivity activity) {
        this.activity = activity;
    }
    public static View.OnClickListener create(PerfectDataActivity activity) {
        return new PerfectDataAltClickListener(activity);
    }
    @Override
    public void onClick(View view) {
    	activity.onDialogSkip(view);
    }
}
