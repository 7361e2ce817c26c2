/*
 * Click listener that passes each click and its view to ConversationActivity.onPreventClick;
 * instances are built only through the static create factory.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

final class ConversationTapClickListener implements View.OnClickListener {
  private final ConversationActivity activity;

  private ConversationTapClickListener(ConversationActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(ConversationActivity activity) {
    return new ConversationTapClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.onPreventClick(v);
  }
}
