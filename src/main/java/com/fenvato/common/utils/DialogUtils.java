/*
 * Builds the app's standard AppBasicDialog variants from string resources or plain strings. Each
 * method fills a Builder with a title, an optional message, optional input settings and buttons,
 * then either shows the dialog itself or returns it unshown. The input variants pass true as the
 * Builder's second argument, and all the others pass false. The first four methods show modal
 * dialogs that ignore outside touches and the back key.
 */
package com.fenvato.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;

import com.fenvato.cmdc.R;
import com.fenvato.common.views.dialog.AppBasicDialog;
import com.fenvato.common.views.dialog.LoadingDialog;

/**
 * 类的描述：dialog弹窗util
 **/
public class DialogUtils {

    /**
     * 通用Dialog弹窗
     */
    public static void showDialog(Context context, @StringRes int title, @StringRes int ok, DialogInterface.OnClickListener onClickListener) {
        // The cancel button only dismisses; all handling of the confirm choice is in
        // onClickListener.
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, false);
        // title and ok are resource ids resolved here with context.getString, so an invalid id
        // throws before the dialog is built.
        builder.setTitle(context.getString(title))
            .setNegativeButton(R.string.dialog_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                })
            .setPositiveButton(context.getString(ok), onClickListener);
        AppBasicDialog dialog = builder.create();
        // 点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        // 按返回键不消失
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 通用Dialog弹窗
     */
    public static void showDialogWithCancel(Context context, @StringRes int title, @StringRes int ok, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener cancelClickListener) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, false);
        builder.setTitle(context.getString(title))
            .setNegativeButton(R.string.dialog_cancel, cancelClickListener)
            .setPositiveButton(context.getString(ok), onClickListener);
        AppBasicDialog dialog = builder.create();
        // 点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        // 按返回键不消失
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 带副标题的通用Dialog弹窗
     */
    public static void showDialogWithSubtitle(Context context, @StringRes int title, @StringRes int subtitle, @StringRes int ok, DialogInterface.OnClickListener onClickListener) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, false);
        builder.setTitle(context.getString(title))
            .setMessageRes(subtitle)
            .setNegativeButton(R.string.dialog_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                })
            .setPositiveButton(context.getString(ok), onClickListener);
        AppBasicDialog dialog = builder.create();
        // 点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        // 按返回键不消失
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 只带字符串提示和确认按钮dialog
     */
    public static void showTitledDialog(Context context, @StringRes int title, @StringRes int subtitle, @StringRes int ok, DialogInterface.OnClickListener onClickListener) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, false);
        // Has only a positive button; because cancelling is disabled below, the back key and
        // outside touches do not close it.
        builder.setMessage(context.getString(subtitle));
        builder.setTitle(context.getString(title));
        builder.setPositiveButton(context.getString(ok), onClickListener);
        AppBasicDialog dialog = builder.create();
        // 点击外部不消失
        dialog.setCanceledOnTouchOutside(false);
        // 按返回键不消失
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Takes plain strings, and the confirm label comes from R.string.sure. Unlike the
     * resource-based variants, it leaves cancelability alone, so the back key and outside touches
     * keep the dialog's defaults.
     */
    public static void showSimpleDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, false);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(context.getString(R.string.sure), onClickListener);
        // Built and shown in one step, so no reference to the dialog is returned.
        builder.create().show();
    }

    public static void showConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener onClickListener) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, false);
        builder.setMessage(message);
        builder.setTitle(title);
        // Both listeners come from the caller; no built-in dismiss is attached to either button.
        builder.setNegativeButton(R.string.cancel, cancelListener);
        builder.setPositiveButton(context.getString(R.string.sure), onClickListener);
        builder.create().show();
    }

    /**
     * 创建一个loading dialog
     */
    public static LoadingDialog createLoadingDialog(Context context, String message) {
        // Only constructs the dialog; the caller decides when to show and dismiss it.
        return new LoadingDialog(context, message);
    }

    /**
     * 带输入框的Dialog
     */
    public static AppBasicDialog showDialogWithSure(Context context, @StringRes int title, @StringRes int hint, int maxLength, DialogInterface.OnClickListener onClickListener) {
        // true selects the input-box form, which the hint and length variants below also use.
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, true);
        builder.setTitleRes(title)
            .setHintRes(hint)
            .setMaxInputLength(maxLength)
            .setNegativeButton(R.string.dialog_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                })
            .setPositiveButton(R.string.dialog_sure, onClickListener);
        // Returned unshown, so the caller must call show; cancelability is left at its defaults.
        return builder.create();
    }

    /**
     * 带输入框和超长提示的Dialog
     */
    public static AppBasicDialog showDialogWithExtraItem(Context context, @StringRes int title, @StringRes int hint, int maxLength, @StringRes int errorMessage, DialogInterface.OnClickListener onClickListener) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, true);
        builder.setTitleRes(title)
            .setHintRes(hint)
            .setMaxInputLengthWithError(maxLength, errorMessage)
            .setNegativeButton(R.string.dialog_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                })
            .setPositiveButton(R.string.dialog_sure, onClickListener);
        return builder.create();
    }

    /**
     * 带输入框、超长提示和输入类型的Dialog
     */
    public static AppBasicDialog showDialogWithExtraItems(Context context, @StringRes int title, @StringRes int hint, int maxLength, @StringRes int errorMessage, int inputType, DialogInterface.OnClickListener onClickListener) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, true);
        // Adds an input type on top of showDialogWithExtraItem.
        builder.setTitleRes(title)
            .setHintRes(hint)
            .setMaxInputLengthWithError(maxLength, errorMessage)
            .setInputType(inputType)
            .setNegativeButton(R.string.dialog_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                })
            .setPositiveButton(R.string.dialog_sure, onClickListener);
        return builder.create();
    }

    /**
     * 带提示信息、输入框、超长提示和输入类型的Dialog
     */
    public static AppBasicDialog showDialogWithAllItems(Context context, @StringRes int title, @StringRes int message,
                                                        @StringRes int hint, int maxLength, @StringRes int errorMessage,
                                                        int inputType, DialogInterface.OnClickListener onClickListener) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, true);
        builder.setTitleRes(title)
            .setMessageRes(message)
            .setHintRes(hint)
            .setMaxInputLengthWithError(maxLength, errorMessage)
            .setInputType(inputType)
            .setNegativeButton(R.string.dialog_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                })
            .setPositiveButton(R.string.dialog_sure, onClickListener);
        return builder.create();
    }

    public static AppBasicDialog showUpgradeDialog(Context context, int version, DialogInterface.OnClickListener onClickListener) {
        AppBasicDialog.Builder builder = new AppBasicDialog.Builder(context, false);
        // version is used as a string resource id for the title, not as a version number.
        builder.setTitleRes(version)
            .setNegativeButton(R.string.dialog_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                })
            .setPositiveButton(R.string.upgrate, onClickListener);
        return builder.create();
    }
}
