/*
 * Sends the user to the family management screen when the session has no current family. It
 * returns true in that case so the caller can stop its own flow, and returns false with no side
 * effect otherwise.
 */
package com.fenvato.smarthome.moudle.family.util;

import android.content.Context;
import android.content.Intent;

import com.fenvato.common.base.BaseFragment;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.family.FamilyManegeActivity;

public class FamilyGate {

    public static boolean redirectIfNoFamily(Context context) {
        if (SessionManager.currentFamily == null) {
            context.startActivity(new Intent(context, FamilyManegeActivity.class));
            return true;
        }
        return false;
    }

    /**
     * The fragment overload builds the intent from the fragment's context and starts it through
     * the fragment.
     */
    public static boolean redirectIfNoFamily(BaseFragment context) {
        if (SessionManager.currentFamily == null) {
            context.startActivity(new Intent(context.getContext(), FamilyManegeActivity.class));
            return true;
        }
        return false;
    }
}
