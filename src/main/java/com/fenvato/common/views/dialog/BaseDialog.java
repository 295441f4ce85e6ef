/*
 * Dialog base that applies its stored outside-touch and cancelable flags in onCreate and removes
 * the title bar, with an empty click handler that subclasses can override.
 */
package com.fenvato.common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class BaseDialog extends Dialog implements View.OnClickListener {
    protected Context context;

    private boolean canceledOnTouchOutside = true;
    private boolean cancelable = true;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setCancelable(cancelable);
        // This must run before any setContentView, which LoadingDialog calls only after
        // super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The flag is read only in onCreate, so it takes effect only if set before the dialog is first
     * shown.
     */
    public void setTouchOutsideCancelable(boolean cancelable) {
        canceledOnTouchOutside = cancelable;
    }

    @Override
    @Deprecated
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }
}
