/*
 * Adapts AdapterView item clicks to StudyActivity.onStudyItemClick. It passes the parent, the
 * clicked row view, the position and the id through unchanged, so the activity sees what the list
 * reports.
 */
package com.zenroro.club.sv.settings.activity;

import android.view.View;
import android.widget.AdapterView;

final class StudyItemClickListener implements AdapterView.OnItemClickListener {
    private final StudyActivity activity;

    private StudyItemClickListener(StudyActivity activity) {
        this.activity = activity;
    }

    public static AdapterView.OnItemClickListener create(StudyActivity activity) {
        return new StudyItemClickListener(activity);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.onStudyItemClick(parent, view, position, id);
    }
}
