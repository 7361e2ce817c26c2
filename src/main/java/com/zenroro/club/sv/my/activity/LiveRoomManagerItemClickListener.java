/*
 * Click listener tied to one list position and its LiveManageBean. On click it hands the index,
 * the bean and the clicked view to LiveRoomManagerActivity.onConfirmClick. Both values are fixed
 * in create, so each row needs its own instance.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

import com.zenroro.club.sv.bean.LiveManageBean;

final class LiveRoomManagerItemClickListener implements View.OnClickListener {
  private final LiveRoomManagerActivity activity;

  private final int index;

  private final LiveManageBean bean;

  private LiveRoomManagerItemClickListener(LiveRoomManagerActivity activity, int index,
      LiveManageBean bean) {
    this.activity = activity;
    this.index = index;
    this.bean = bean;
  }

  public static View.OnClickListener create(LiveRoomManagerActivity activity, int index,
      LiveManageBean bean) {
    return new LiveRoomManagerItemClickListener(activity, index, bean);
  }

  @Override
  public void onClick(View v) {
    activity.onConfirmClick(index, bean, v);
  }
}
