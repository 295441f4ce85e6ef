/*
 * Static helpers over the "room" SharedPreferences file. getRoomSp resolves it through
 * BaseApplication's instance or a passed context, and getters supply "" or 0 when no default is
 * given. Each put, remove and clearAll builds a fresh editor and commits at once, blocking the
 * calling thread until the write ends and dropping the result.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.fenvato.common.base.BaseApplication;

import java.util.Map;
import java.util.Set;

/**
 * 家庭中的房间
 */

public class RoomSp {

    /**
     * The file name; every method here reads or writes this one file.
     */
    private static final String Room="room";


    public static SharedPreferences getRoomSp(){
        return BaseApplication.getInstance().getSharedPreferences(Room, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getRoomSp(Context context){
        return context.getSharedPreferences(Room, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return getRoomSp().getString(key, "");
    }
    public static String getString(String key,String defaultVal) {
        return getRoomSp().getString(key, defaultVal);
    }

    public static  Map<String, ?> getAll(){
        // Treat the returned map as read-only.
        return getRoomSp().getAll();
    }

    public static Set<String> getStringSet(String key, @Nullable Set<String> defaultVaules) {
        // A null default is allowed and is returned when the key is absent.
        return getRoomSp().getStringSet(key, defaultVaules);
    }

    public static int getInt(String key) {
        return getRoomSp().getInt(key, 0);
    }
    public static int getInt(String key,int defaultVal) {
        return getRoomSp().getInt(key, defaultVal);
    }

    public static long getLong(String key) {
        return getRoomSp().getLong(key,0);
    }
    public static long getLong(String key,long defVal) {
        return getRoomSp().getLong(key,defVal);
    }
    public static float getFloat(String key) {
        return getRoomSp().getFloat(key, (float) 0.0);
    }

    public static float getFloat(String key, float defaultVal) {
        return getRoomSp().getFloat(key, defaultVal);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getRoomSp().getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return getRoomSp().contains(key);
    }

    public static SharedPreferences.Editor getEditor() {
        // Editors from here are not saved automatically; the caller must commit or apply, which
        // allows batching several keys in one write.
        return getRoomSp().edit();
    }

    public static void putString(String key, @Nullable String value) {
        // A null value removes the key.
        getEditor().putString(key, value).commit();
    }

    public static void putStringSet(String key, @Nullable Set<String> values) {
        getEditor().putStringSet(key, values).commit();
    }

    public static void putInt(String key, int value) {
        getEditor().putInt(key, value).commit();
    }

    public static void putLong(String key, long value) {
        getEditor().putLong(key, value).commit();
    }

    public static void putFloat(String key, float value) {
        getEditor().putFloat(key, value).commit();
    }

    public static void putBoolean(String key, boolean value) {
        getEditor().putBoolean(key, value).commit();
    }

    public static void remove(String key) {
        // Removing an absent key still commits and leaves the stored data unchanged.
        getEditor().remove(key).commit();
    }

    public static void clearAll() {
        // Empties only the "room" file.
        getEditor().clear().commit();
    }

}
