package com.zenroro.club.sv.msg.avchat.activity;

import android.view.View;

/**
 * Click listener that passes every click, with the owner and the view, to
 * AVChatActivity$17.access$6300.
 */
final class ViewClickForwarder implements android.view.View.OnClickListener {
   private final AVChatActivity$17 owner;

   private ViewClickForwarder(AVChatActivity$17 owner) {
      this.owner = owner;
   }

   public static View.OnClickListener create(AVChatActivity$17 owner) {
      return new ViewClickForwarder(owner);
   }

   @Override
   public void onClick(View view) {
      AVChatActivity$17.access$6300(this.owner, view);
   }
}
