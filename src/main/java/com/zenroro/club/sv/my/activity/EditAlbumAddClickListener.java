/*
 * Click listener that passes each click and its view to EditUserAlbumActivity.openTag3Editor;
 * instances are built only through the static create factory.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

final class EditAlbumAddClickListener implements View.OnClickListener {
  private final EditUserAlbumActivity activity;

  private EditAlbumAddClickListener(EditUserAlbumActivity activity) {
    this.activity = activity;
  }

  public static View.OnClickListener create(EditUserAlbumActivity activity) {
    return new EditAlbumAddClickListener(activity);
  }

  @Override
  public void onClick(View v) {
    activity.openTag3Editor(v);
  }
}
