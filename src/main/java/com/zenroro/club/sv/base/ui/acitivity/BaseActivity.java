package com.zenroro.club.sv.base.ui.acitivity;

import android.support.v4.app.FragmentActivity;

import com.zenroro.club.sv.base.ui.view.LoadingDialog;

/**
 * Base of the app's screens: a loading indicator that requests show while they run.
 */
public class BaseActivity extends FragmentActivity {

    private LoadingDialog progressDialog;

    /** Shows the loading dialog, once, until dismissProgerssDialog. */
    public void loading() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgerssDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Called when the user confirms leaving the account; screens that log out override it. */
    protected void onClickQuit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        dismissProgerssDialog();
        super.onDestroy();
    }
}
