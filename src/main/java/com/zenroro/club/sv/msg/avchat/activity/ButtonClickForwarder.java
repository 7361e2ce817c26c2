package com.zenroro.club.sv.msg.avchat.activity;

import android.view.View;

/**
 * Click listener that passes every click and its view to the owner's openRechargePage.
 */
final class ButtonClickForwarder implements android.view.View.OnClickListener {
   private final AVChatActivity.SystemTipsObserver owner;

   private ButtonClickForwarder(AVChatActivity.SystemTipsObserver owner) {
      this.owner = owner;
   }

   public static View.OnClickListener create(AVChatActivity.SystemTipsObserver owner) {
      return new ButtonClickForwarder(owner);
   }

   @Override
   public void onClick(View view) {
      this.owner.openRechargePage(view);
   }
}
