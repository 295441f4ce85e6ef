/*
 * Button callback that dismisses the dialog it is invoked for and ignores a null dialog.
 */
package com.fenvato.common.views.dialog;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
