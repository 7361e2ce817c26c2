/*
 * Click listener that captures one report dialog and one chosen report reason. On click it calls
 * ReportActivity.onConfirmReport with the dialog, the reason and the clicked view. All three
 * fields are final, so each listener serves exactly one dialog and reason pair.
 */
package com.zenroro.club.sv.my.activity;

import android.view.View;

import com.zenroro.club.sv.base.ui.view.CommonDialog;
import com.zenroro.club.sv.bean.http.ReportResponse;

final class ReportContentClickListener implements View.OnClickListener {
  private final ReportActivity activity;

  private final CommonDialog dialog;

  private final ReportResponse.ReportContent content;

  private ReportContentClickListener(ReportActivity activity, CommonDialog dialog,
      ReportResponse.ReportContent content) {
    this.activity = activity;
    this.dialog = dialog;
    this.content = content;
  }

  public static View.OnClickListener create(ReportActivity activity, CommonDialog dialog,
      ReportResponse.ReportContent content) {
    return new ReportContentClickListener(activity, dialog, content);
  }

  @Override
  public void onClick(View v) {
    activity.onConfirmReport(dialog, content, v);
  }
}
