/*
 * Keeps the process-wide session in static fields: the logged-in flag, the current user, the
 * current family, the family list and the family's user list. Switching to a different current
 * family clears the family-scoped state (users, devices, message sync) and stores the choice per
 * user in FamilySp. Family list edits and user changes are persisted on a ThreadPools task, so
 * callers return before storage finishes. logout ends the SDK and HTTP sessions, resets devices
 * and message sync, and then empties the in-memory state.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;

import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.smarthome.entity.EFamily;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.FamilySp;
import com.fenvato.smarthome.storage.szs.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话管理
 */
public class SessionManager {
    public static boolean loggedIn;
    public static String lastAccount = "";
    public static EFamily currentFamily;
    public static List<EFamily> familyList = new ArrayList<>();  //家庭列表
    public static List<EUser> userList;
    private static EUser currentUser;

    /**
     * 设置当前家庭。
     * 切换家庭时清除当前会话
     */
    public static void setCurrentFamily(EFamily family) {
        if (family != null) {
            // When the family code matches and a current family exists, only the reference is
            // swapped and the loaded users and devices are kept. For example, setting family X
            // again after a refresh keeps the session, while switching from X to Y clears it.
            if (family.familyCode.equals(getCurrentFamilyCode()) && currentFamily != null) {    // 重复设置相同的家庭时，不清除会话
                currentFamily = family;
                return;
            }
            // The session is cleared before currentFamily is assigned below, because clearSession
            // itself sets currentFamily to null.
            clearSession();
            FamilySp.setCurrFamilyData(getCurrentUserId(), family.familyCode);  // 持久化
        } else {
            // A null family stores an empty code for the current user and then clears the session,
            // so currentFamily ends up null.
            FamilySp.setCurrFamilyData(getCurrentUserId(), "");
            clearSession();
        }
        currentFamily = family;
    }

    /**
     * Drops family-scoped data only; the current user, the family list and the logged-in flag
     * stay, unlike logout.
     */
    public static void clearSession() {
        currentFamily = null;
        if (userList != null) userList.clear();
        DeviceManager.getInstance().clearDevices();
        MessageManager.getInstance().clearSyncState();
    }

    /**
     * 设置家庭列表。
     *
     * @param families 家庭列表
     */
    public static void setFamilies(List<EFamily> families) {
        // The contents are replaced in place, so references to familyList held elsewhere see the
        // new entries. A null argument leaves the list empty, and nothing is persisted here,
        // unlike updateFamily.
        familyList.clear();
        if (families != null) {
            familyList.addAll(families);
        }
    }

    public static void updateFamily(EFamily family) {
        if (family == null) return;

        if (familyList == null) {
            familyList = new ArrayList<>();
        }

        int index = -1;
        for (int i = 0; i < familyList.size(); i++) {
            EFamily f = familyList.get(i);
            // Matching is by familyCode, and the fields are copied into the existing object
            // instead of replacing it. Anything already holding that EFamily instance therefore
            // sees the new values.
            if (f.familyCode.equals(family.familyCode)) {
                f.name = family.name;
                f.familyCode = family.familyCode;
                f.address = family.address;
                f.remark = family.remark;
                f.gatewayId = family.gatewayId;
                f.gps = family.gps;
                f.id = family.id;
                f.gatewayStatus = family.gatewayStatus;
                f.operatorCode = family.operatorCode;
                f.createTime = family.createTime;
                f.gatewayToken = family.gatewayToken;
                f.updateTime = family.updateTime;
                index = i;
                break;
            }
        }
        // If no entry has that code, the family is appended at the end.
        if (index == -1) {
            familyList.add(family);
        }
        saveFamilies();
    }

    /** Saved on a pool thread using a copy of the shared list, taken now. */
    private static void saveFamilies() {
        // The copy fixes which families are saved as of this call, but it is shallow: the EFamily
        // objects are still shared with later in-memory edits.
        final List<EFamily> snapshot = new ArrayList<>(familyList);
        ThreadPools.execute(() -> FamilyManager.getInstance().saveFamilyList(snapshot));
    }

    public static void removeFamily(String familyCode) {
        if (TextUtils.isEmpty(familyCode) || familyList == null) return;
        int index = -1;
        for (int i = 0; i < familyList.size(); i++) {
            EFamily f = familyList.get(i);
            if (f.familyCode.equals(familyCode)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            // Only the first entry with this code is removed. If it was the current family,
            // setCurrentFamily(null) stores an empty code and clears the session.
            EFamily f = familyList.remove(index);
            if (currentFamily != null && f.familyCode.equals(currentFamily.familyCode)) {
                currentFamily = null;
                SessionManager.setCurrentFamily(null);
            }
        }
        // When no family is current afterwards, the first remaining one is selected. For example,
        // removing A from [A, B] with A current leaves [B] and makes B current. This check also
        // runs when the code matched nothing.
        if (currentFamily == null && familyList.size() != 0) {
            SessionManager.setCurrentFamily(familyList.get(0));
        }
        saveFamilies();
    }


    /**
     * 当前登录用户对象
     */
    public static EUser getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(EUser u) {
        currentUser = u;
        saveUser(u);
    }

    /**
     * 持久化用户数据
     */
    public static void saveUser(final EUser u) {
        // Persistence runs on a ThreadPools task; currentUser in memory is already set when the
        // caller's setCurrentUser returns.
        ThreadPools.execute(() -> persistUser(u));
    }

    private static void persistUser(EUser u) {
        // A null user writes empty strings to both keys rather than removing them.
        AppSp.putString("login_user_json", u != null ? JsonUtils.toJson(u) : "");
        AppSp.putString("accountID", u != null ? u.getUserId() : "");
    }

    public static String getCurrentFamilyCode() {
        if (currentFamily == null) return "";
        return currentFamily.familyCode;
    }

    public static String getCurrentUserId() {
        if (currentUser == null) return "";
        // The id is turned into a string by concatenation; with no current user the result is the
        // empty string.
        return currentUser.id + "";
    }

    /**
     * @return 用户列表，为空时加入当前用户
     */
    public static List<EUser> getUserList() {
        // The list is created lazily and seeded with the current user when empty, so callers see
        // at least that user once logged in. The shared list itself is returned, not a copy.
        if (userList == null) userList = new ArrayList<>();
        if (userList.isEmpty()) {
            if (currentUser != null) userList.add(currentUser);
        }
        return userList;
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // The SDK and HTTP logout run first, then device and message state are reset and the
        // in-memory fields emptied. This uses resetSyncState, while clearSession uses
        // clearSyncState.
        SmartHomeDeviceManager.getInstance().logout();
        //清除登录持久化数据
        AppSp.putString("login_user_json", "");

        HttpUtils.logout();

        DeviceManager.getInstance().clearDevices();
        MessageManager.getInstance().resetSyncState();
        currentUser = null;
        familyList.clear();
        currentFamily = null;
        loggedIn = false;

        if (userList != null) {
            userList.clear();
        }
    }

    /**
     * 获取内存中的家庭对象
     */
    public static EFamily getFamilyByCode(String familyCode) {
        if (TextUtils.isEmpty(familyCode)) return null;
        if (familyList == null) return null;

        for (EFamily family : familyList) {
            if (family.familyCode.equals(familyCode)) {
                return family;
            }
        }
        return null;
    }

    /**
     * @return 当前用户是否是当前家庭的管理员
     */
    public static boolean isAdmin() {
        if (currentFamily != null && currentUser != null) {
            // Returns true only when both a current family and a current user exist and the user's
            // id equals the family's adminUserId.
            return currentUser.id.equals(currentFamily.adminUserId);
        }
        return false;
    }

    /**
     * 根据userId在内存中获取mobile.
     *
     * @param userId
     * @return
     */
    public static String getMobileByUserId(String userId) {
        // The current user's id is answered from currentUser without scanning userList. Other ids
        // are looked up in userList, and an unknown id or an absent list gives an empty string.
        if (getCurrentUserId().equals(userId)) {
            return getCurrentUser().mobilePhone;
        } else {
            if (userList == null) return "";
            for (EUser u : userList) {
                if (u.getUserId().equals(userId)) {
                    return u.mobilePhone;
                }
            }
        }
        return "";
    }

}
