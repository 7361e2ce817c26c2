/*
 * Click listener that hands every click and its view to ConversationActivity.onVideoInviteClick;
 * the private constructor leaves create as the only way to build one.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

final class ConversationMenuClickListener implements View.OnClickListener {
  private final ConversationActivity activity;

  private ConversationMenuClickListener(ConversationActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ConversationActivity activity) {
    return new ConversationMenuClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.onVideoInviteClick(v);
  }
}
