/*
 * Base FragmentActivity with one reusable, non-cancelable loading dialog. showLoadingDialog
 * creates it on first use and updates its message, dismissLoadingDialog hides it, and onDestroy
 * dismisses it before the window goes away.
 */
package com.evrerel.universalapp.base.view;

import android.app.ProgressDialog;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity基类：加载对话框
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    private ProgressDialog loadingDialog;

    protected void showLoadingDialog(String message) {
        // Nothing is created or shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        super.onDestroy();
    }
}
