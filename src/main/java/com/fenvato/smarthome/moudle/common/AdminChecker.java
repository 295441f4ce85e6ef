/*
 * Gates admin-only actions: each method returns true for an admin session, and otherwise toasts a
 * tip and returns false. The tip is either a fixed string resource or the caller's text.
 */
package com.fenvato.smarthome.moudle.common;

import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SessionManager;

public class AdminChecker {

    public static boolean checkAdmin() {
        if (!SessionManager.isAdmin()) {
            ResUtils.showToast(R.string.admin_operate_tips);
            return false;
        } else return true;
    }

    public static boolean checkAdminWithTip(String tips) {
        if (!SessionManager.isAdmin()) {
            ResUtils.showToast(tips);
            return false;
        } else return true;
    }

}
