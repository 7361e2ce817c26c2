/*
 * Click listener for a CommonDialog that passes the dialog, a weakly held context and the clicked
 * view to LoveClubApplication.onLoginDialogConfirm, so the confirm handling stays in the
 * application class. Instances come only from create, and the listener keeps no strong reference
 * to the context.
 */
package com.zenroro.club.sv;

import android.content.Context;
import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;

import java.lang.ref.WeakReference;

final class WeakClickListener implements View.OnClickListener {
    private WeakClickListener(CommonDialog dialog, WeakReference<Context> ref) {
        this.dialog = dialog;
        this.ref = ref;
    }

    private final CommonDialog dialog;
    private final WeakReference<Context> ref;


    /**
     * create weak click listener
     *
     * @param dialog dialog, {@link CommonDialog}
     * @param ref    {@link WeakReference < Context >}
     * @return click listener
     */
    public static View.OnClickListener create(CommonDialog dialog, WeakReference<Context> ref) {
        return new WeakClickListener(dialog, ref);
    }


    @Override
    public void onClick(View v) {
        LoveClubApplication.onLoginDialogConfirm(dialog, ref, v);
    }

}
