package com.zenroro.club.sv.msg.avchat.activity;

import android.view.View;

/**
 * Click listener that passes every click, with the owner and the view, to
 * the owner's dismissRechargeTip.
 */
final class ViewClickForwarder implements android.view.View.OnClickListener {
   private final AVChatActivity.SystemTipsObserver owner;

   private ViewClickForwarder(AVChatActivity.SystemTipsObserver owner) {
      this.owner = owner;
   }

   public static View.OnClickListener create(AVChatActivity.SystemTipsObserver owner) {
      return new ViewClickForwarder(owner);
   }

   @Override
   public void onClick(View view) {
      this.owner.dismissRechargeTip(view);
   }
}
