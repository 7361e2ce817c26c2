/*
 * Click listener that passes each click and its view to EditUserAlbumActivity.openTag2Editor;
 * instances are built only through the static create factory.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

final class EditAlbumSaveClickListener implements View.OnClickListener {
  private final EditUserAlbumActivity activity;

  private EditAlbumSaveClickListener(EditUserAlbumActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(EditUserAlbumActivity activity) {
    return new EditAlbumSaveClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.openTag2Editor(v);
  }
}
