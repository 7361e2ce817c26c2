/*
 * Routes a click to BeginRemindActivity.toggleRemind and passes the clicked view. Create wraps the
 * private constructor and returns it as a plain View.OnClickListener.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;

final class BeginRemindClickListener implements View.OnClickListener {
    private final BeginRemindActivity activity;

    private BeginRemindClickListener(BeginRemindActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(BeginRemindActivity activity) {
        return new BeginRemindClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.toggleRemind(view);
    }
}
