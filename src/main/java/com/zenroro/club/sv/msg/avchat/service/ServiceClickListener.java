/*
 * Forwards every click on the view it is attached to to the AVChatService's onCancelClick, passing
 * the clicked view along.
 */
package com.zenroro.club.sv.msg.avchat.service;

import android.view.View;

final class ServiceClickListener implements View.OnClickListener {

    private final AVChatService service;

    private ServiceClickListener(AVChatService service) {
        this.service = service;
    }

    public static View.OnClickListener create(AVChatService service) {
        return new ServiceClickListener(service);
    }

    @Override
    public void onClick(View view) {
        service.onCancelClick(view);
    }
}
