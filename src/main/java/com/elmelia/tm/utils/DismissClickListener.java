/*
 * Handles a click by dismissing its dialog and then finishing its activity; the constructor always
 * sets finishOnClick, so every click does both.
 */
package com.elmelia.tm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {

  private final Dialog dialog;
  private final boolean finishOnClick;
  private final Activity activity;

  DismissClickListener(Dialog dialog, Activity activity) {
    this.dialog = dialog;
    this.finishOnClick = true;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
    if (finishOnClick) {
      activity.finish();
    }
  }

}
