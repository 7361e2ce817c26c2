/*
 * Click listener that passes each click and its view to EditUserAlbumActivity.openTag0Editor;
 * instances are built only through the static create factory.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

final class EditAlbumPhotoClickListener implements View.OnClickListener {
  private final EditUserAlbumActivity activity;

  private EditAlbumPhotoClickListener(EditUserAlbumActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(EditUserAlbumActivity activity) {
    return new EditAlbumPhotoClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.openTag0Editor(v);
  }
}
