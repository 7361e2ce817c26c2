/*
 * Adapts a click on any view into a call to GuideActivity.goToMain with the clicked view; the
 * private constructor means instances come only from the static create factory.
 */
package com.zenroro.club.sv.login.activity;

import android.view.View;

final class GuideActivityClickListener implements android.view.View.OnClickListener {
    private final GuideActivity activity;

    private GuideActivityClickListener(GuideActivity guideactivity) {
        activity = guideactivity;
    }

    public static android.view.View.OnClickListener create(GuideActivity guideactivity) {
        return new GuideActivityClickListener(guideactivity);
    }

    @Override
    public void onClick(View view) {
        activity.goToMain(view);
    }
}
