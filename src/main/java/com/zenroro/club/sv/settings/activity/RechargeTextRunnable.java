/*
 * Captures a RechargeActivity and a string at create time. When run is executed on whatever thread
 * the runnable is handed to, it calls runAlipaySdk with that fixed string.
 */
package com.zenroro.club.sv.settings.activity;

final class RechargeTextRunnable implements Runnable {
    private final RechargeActivity activity;
    private final String text;

    private RechargeTextRunnable(RechargeActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static Runnable create(RechargeActivity activity, String text) {
        return new RechargeTextRunnable(activity, text);
    }

    @Override
    public void run() {
        activity.runAlipaySdk(text);
    }
}
