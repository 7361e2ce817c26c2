/*
 * Item-click listener for an AdapterView that passes the parent, view, position and row id
 * unchanged to ReportActivity.onReportItemClick; construction goes only through the static create
 * factory.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;
import android.widget.AdapterView;

final class ReportItemClickListener implements AdapterView.OnItemClickListener {
  private final ReportActivity activity;

  private ReportItemClickListener(ReportActivity activity) {
    this.activity = activity;
  }

  public static AdapterView.OnItemClickListener create(ReportActivity activity) {
    return new ReportItemClickListener(activity);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    activity.onReportItemClick(parent, view, position, id);
  }
}
