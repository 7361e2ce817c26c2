/*
 * Click listener that forwards each click, with the clicked view, to
 * LiveRoomManagerActivity.onCancelClick; instances come only from the static create factory.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

final class LiveRoomManagerClickListener implements View.OnClickListener {
  private final LiveRoomManagerActivity activity;

  private LiveRoomManagerClickListener(LiveRoomManagerActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(LiveRoomManagerActivity activity) {
    return new LiveRoomManagerClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.onCancelClick(v);
  }
}
