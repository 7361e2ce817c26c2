/*
 * Forwards each click to rechargeFromDialog on the SpeedChatBoyAvitivy$5 instance captured at
 * creation, passing the clicked view along; only the static create method can build one, because
 * the constructor is private.
 */
package com.zenroro.club.sv.newlike.activity;

import android.view.View;

final class SpeedChatBoyFirstClickListener implements View.OnClickListener {
  private final SpeedChatBoyAvitivy$5 host;

  private SpeedChatBoyFirstClickListener(SpeedChatBoyAvitivy$5 host)
  {
    this.host = host;
  }

  public static View.OnClickListener create(SpeedChatBoyAvitivy$5 host)
  {
    return new SpeedChatBoyFirstClickListener(host);
  }

  @Override
  public void onClick(View view)
  {
    this.host.rechargeFromDialog(view);
  }
}
