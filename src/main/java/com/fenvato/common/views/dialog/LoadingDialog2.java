/*
 * Shows a single centred ProgressBar in the given theme that the back key and outside taps cannot
 * close, so the code that shows it must dismiss it itself.
 */
package com.fenvato.common.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 不可取消的加载框（固件升级等长时间操作时使用），样式由 themeResId 决定
 */
public class LoadingDialog2 extends Dialog {

    public LoadingDialog2(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(context));
        setContentView(layout);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
