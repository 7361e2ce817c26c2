/*
 * Runnable that, when run, passes the text captured at create time to the activity's
 * handleAlipayResult, so that call can be deferred until the runnable executes.
 */
package com.zenroro.club.sv.base.ui.view;

final class RechargeRunnable implements Runnable {
    private final RechargeDialogActivity activity;
    private final String text;


    private RechargeRunnable(RechargeDialogActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static Runnable create(RechargeDialogActivity activity, String text) {
        return new RechargeRunnable(activity, text);
    }

    @Override
    public void run() {
        activity.handleAlipayResult(text);
    }


}
