/*
 * Forwards each click to the AVChatService's onRechargeClick, passing the WeakReference stored at
 * creation together with the clicked view.
 */
package com.zenroro.club.sv.msg.avchat.service;

import android.view.View;

import java.lang.ref.WeakReference;

final class WeakServiceClickListener implements View.OnClickListener {

    private final AVChatService service;
    /**
     * Raw WeakReference handed through unchanged on every click; the listener never reads it
     * itself.
     */
    private final WeakReference reference;

    private WeakServiceClickListener(AVChatService service, WeakReference reference) {
        this.service = service;
        this.reference = reference;
    }

    public static View.OnClickListener create(AVChatService service, WeakReference reference) {
        return new WeakServiceClickListener(service, reference);
    }

    @Override
    public void onClick(View view) {
        service.onRechargeClick(reference, view);
    }
}
