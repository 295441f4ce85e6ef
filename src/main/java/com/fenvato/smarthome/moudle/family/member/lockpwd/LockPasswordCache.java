/*
 * Holds one process-wide list of lock passwords in a static field, shared across screens. Null
 * means nothing has been loaded yet, and callers use that to decide whether to fetch. Entries are
 * matched by passwordId when removed or added, and readers can ask for only the passwords whose
 * source is LOCK.
 */
package com.fenvato.smarthome.moudle.family.member.lockpwd;

import com.fenvato.smarthome.entity.device.doorlock.ENetopenLockPassword;
import com.fenvato.smarthome.entity.device.doorlock.PasswordSourceEnums;

import java.util.ArrayList;
import java.util.List;

public class LockPasswordCache {
    private static List<ENetopenLockPassword> lockPasswords;

    /**
     * Keeps the given list itself, so later removals here also change the caller's list.
     */
    public static void setLockPasswords(List<ENetopenLockPassword> lockPws) {
        lockPasswords = lockPws;
    }
    public static List<ENetopenLockPassword> getLockPasswords() {
        return lockPasswords;
    }
    public static List<ENetopenLockPassword> getLockPasswordsFromLock() {
        // Returns null rather than an empty list, so callers can tell an unloaded cache from one
        // with no lock passwords.
        if (lockPasswords == null)
            return null;
        // A new list on each call; for example, three cached entries with two from LOCK give a
        // two-item list, and changing that list leaves the cache untouched.
        List<ENetopenLockPassword> list = new ArrayList<>();
        for (ENetopenLockPassword lockPassword : lockPasswords) {
            if (lockPassword.getPasswordSource() == PasswordSourceEnums.LOCK) {
                list.add(lockPassword);
            }
        }
        return list;
    }

    public static void removeLockPassword(ENetopenLockPassword lockPassword) {
        if (lockPasswords == null)
            return;
        int index = -1;
        // Only the first entry with the same passwordId is removed; no match leaves the list
        // unchanged.
        for (int i = 0; i < lockPasswords.size(); i++) {
            if (lockPasswords.get(i).passwordId.equals(lockPassword.passwordId)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            lockPasswords.remove(index);
        }
    }

    public static void removeLockPasswordById(String passwordId) {
        if (lockPasswords == null) {
            return;
        }
        int index = -1;
        for (int i = 0; i < lockPasswords.size(); i++) {
            if (lockPasswords.get(i).passwordId.equals(passwordId)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            lockPasswords.remove(index);
        }
    }

    public static void clear() {
        if (lockPasswords != null) {
            // Resetting to null makes the next getLockPasswordsFromLock return null, which
            // triggers a fresh fetch.
            lockPasswords.clear();
            lockPasswords = null;
        }
    }

    public static void addLockPassword(ENetopenLockPassword lockPassword) {
        if (lockPasswords == null) {
            lockPasswords = new ArrayList<>();
        }

        // A password whose passwordId is already cached is not added again.
        for (int i = 0; i < lockPasswords.size(); i++) {
            if (lockPasswords.get(i).passwordId.equals(lockPassword.passwordId)) {
                return;
            }
        }

        lockPasswords.add(lockPassword);
    }
}
