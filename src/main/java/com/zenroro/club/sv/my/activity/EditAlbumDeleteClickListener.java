/*
 * Click listener that passes each click and its view to EditUserAlbumActivity.openTag1Editor;
 * instances are built only through the static create factory.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

final class EditAlbumDeleteClickListener implements View.OnClickListener {
  private final EditUserAlbumActivity activity;

  private EditAlbumDeleteClickListener(EditUserAlbumActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(EditUserAlbumActivity activity) {
    return new EditAlbumDeleteClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.openTag1Editor(v);
  }
}
