/*
 * Static helpers over the "device" SharedPreferences file, with the same shape as the other
 * storage classes. getDeviceSp resolves the file through BaseApplication's instance, or through a
 * passed context, and all getters and setters go through it. Each put, remove and clearAll builds
 * a fresh editor and commits immediately on the calling thread, ignoring whether the commit
 * succeeded.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.fenvato.common.base.BaseApplication;

import java.util.Map;
import java.util.Set;

/**
 * 用户拥有的设备
 */

public class DeviceSp {

    /**
     * Name of the backing preferences file; renaming it leaves earlier stored data in the old
     * file.
     */
    private static final String Device="device";


    public static SharedPreferences getDeviceSp(){
        return BaseApplication.getInstance().getSharedPreferences(Device, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getDeviceSp(Context context){
        return context.getSharedPreferences(Device, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Absent keys read as ""; the int, long and float getters without a default read absent
        // keys as 0.
        return getDeviceSp().getString(key, "");
    }
    public static String getString(String key,String defaultVal) {
        return getDeviceSp().getString(key, defaultVal);
    }

    public static  Map<String, ?> getAll(){
        // The map holds every stored entry and must not be modified in place.
        return getDeviceSp().getAll();
    }

    public static Set<String> getStringSet(String key, @Nullable Set<String> defaultVaules) {
        return getDeviceSp().getStringSet(key, defaultVaules);
    }

    public static int getInt(String key) {
        return getDeviceSp().getInt(key, 0);
    }
    public static int getInt(String key,int defaultVal) {
        return getDeviceSp().getInt(key, defaultVal);
    }

    public static long getLong(String key) {
        return getDeviceSp().getLong(key,0);
    }
    public static long getLong(String key,long defVal) {
        return getDeviceSp().getLong(key,defVal);
    }
    public static float getFloat(String key) {
        return getDeviceSp().getFloat(key, (float) 0.0);
    }

    public static float getFloat(String key, float defaultVal) {
        return getDeviceSp().getFloat(key, defaultVal);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getDeviceSp().getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return getDeviceSp().contains(key);
    }

    public static SharedPreferences.Editor getEditor() {
        // Several changes can be batched on one editor, but they persist only once the caller
        // commits or applies.
        return getDeviceSp().edit();
    }

    public static void putString(String key, @Nullable String value) {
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
        getEditor().remove(key).commit();
    }

    public static void clearAll() {
        // Deletes every key in the "device" file with one synchronous commit; other preference
        // files are untouched.
        getEditor().clear().commit();
    }

}
