package com.zenroro.club.sv.msg.avchat.activity;

import android.view.View;

/**
 * Click listener that passes every click and its view to the owner's handleClick.
 */
final class ButtonClickForwarder implements android.view.View.OnClickListener {
   private final AVChatActivity$17 owner;

   private ButtonClickForwarder(AVChatActivity$17 owner) {
      this.owner = owner;
   }

   public static View.OnClickListener create(AVChatActivity$17 owner) {
      return new ButtonClickForwarder(owner);
   }

   @Override
   public void onClick(View view) {
      this.owner.handleClick(view);
   }
}
