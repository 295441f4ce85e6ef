/*
 * Static helpers over the "app" SharedPreferences file. Each call looks the file up again through
 * BaseApplication's instance, or through a given context in the getAppSP(Context) overload. Every
 * setter, remove and clearAll opens a new editor and commits at once, so each write is a separate
 * synchronous disk write whose success flag is dropped. Single-key getters fall back to "" for
 * strings and 0 for numbers.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.fenvato.common.base.BaseApplication;

import java.util.Map;
import java.util.Set;

/**
 * APP个人数据
 */

public class AppSp {

    private static final String App="app";

    public static SharedPreferences getAppSP(){
        return BaseApplication.getInstance().getSharedPreferences(App, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppSP(Context context){
        return context.getSharedPreferences(App, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key gives "" rather than null; use contains to tell absence from a stored
        // empty string.
        return getAppSP().getString(key, "");
    }
    public static String getString(String key,String defaultVal) {
        return getAppSP().getString(key, defaultVal);
    }

    public static  Map<String, ?> getAll(){
        // The returned map must not be modified; write through the put methods instead.
        return getAppSP().getAll();
    }

    /**
     * With a null default, a missing key returns null.
     */
    public static Set<String> getStringSet(String key, @Nullable Set<String> defaultVaules) {
        return getAppSP().getStringSet(key, defaultVaules);
    }

    public static int getInt(String key) {
        return getAppSP().getInt(key, 0);
    }
    public static int getInt(String key,int defaultVal) {
        return getAppSP().getInt(key, defaultVal);
    }

    public static long getLong(String key) {
        return getAppSP().getLong(key,0);
    }
    public static long getLong(String key,long defVal) {
        return getAppSP().getLong(key,defVal);
    }
    public static float getFloat(String key) {
        return getAppSP().getFloat(key, (float) 0.0);
    }

    public static float getFloat(String key, float defaultVal) {
        return getAppSP().getFloat(key, defaultVal);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getAppSP().getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return getAppSP().contains(key);
    }

    public static SharedPreferences.Editor getEditor() {
        // Changes on this editor are saved only when the caller commits or applies it, which lets
        // several keys go in one write.
        return getAppSP().edit();
    }

    public static void putString(String key, @Nullable String value) {
        // A null value removes the key, as SharedPreferences defines it.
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
        getEditor().clear().commit();
    }

}
