/*
 * Click listener that forwards each click, with the clicked view, to the given
 * ConversationActivity's onNightClick; instances come only from the static create factory.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

final class ConversationButtonClickListener implements View.OnClickListener {
  private final ConversationActivity activity;

  private ConversationButtonClickListener(ConversationActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ConversationActivity activity) {
    return new ConversationButtonClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.onNightClick(v);
  }
}
