/*
 * Builds, but does not show, an AlertDialogFragment whose arguments carry a type value and the tip
 * text; cancelable is applied directly to the dialog.
 */
package com.evrerel.universalapp.base.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evrerel.universalapp.util.AppLogger;

public class DialogHelper {
    private static AppLogger logger = AppLogger.getLogger(DialogHelper.class.getSimpleName());

    public static DialogFragment createDialog(boolean cancelable, String text) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", 4);
        bundle.putString("tip_text", text);

        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setArguments(bundle);
        dialog.setCancelable(cancelable);

        return dialog;
    }

}
