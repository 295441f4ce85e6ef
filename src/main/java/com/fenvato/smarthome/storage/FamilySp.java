/*
 * Static helpers over the "family" SharedPreferences file, plus setCurrFamilyData for the family
 * code. Generic getters and setters each reach the file through getFamilySp and commit per call,
 * so each write is one synchronous disk write with its result dropped. setCurrFamilyData instead
 * groups its keys on one editor so they are committed together, and returns whether that commit
 * succeeded.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fenvato.common.base.BaseApplication;

import java.util.Map;
import java.util.Set;

/**
 * 家庭相关信息
 */

public class FamilySp {

    private static final String Family="family";


    public static SharedPreferences getFamilySp(){
        return BaseApplication.getInstance().getSharedPreferences(Family, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getFamilySp(Context context){
        return context.getSharedPreferences(Family, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Missing keys read as ""; numeric getters without a default read them as 0.
        return getFamilySp().getString(key, "");
    }
    public static String getString(String key,String defaultVal) {
        return getFamilySp().getString(key, defaultVal);
    }

    public static  Map<String, ?> getAll(){
        return getFamilySp().getAll();
    }

    /**
     * A null default makes a missing key return null.
     */
    public static Set<String> getStringSet(String key, @Nullable Set<String> defaultVaules) {
        return getFamilySp().getStringSet(key, defaultVaules);
    }

    public static int getInt(String key) {
        return getFamilySp().getInt(key, 0);
    }
    public static int getInt(String key,int defaultVal) {
        return getFamilySp().getInt(key, defaultVal);
    }

    public static long getLong(String key) {
        return getFamilySp().getLong(key,0);
    }
    public static long getLong(String key,long defVal) {
        return getFamilySp().getLong(key,defVal);
    }
    public static float getFloat(String key) {
        return getFamilySp().getFloat(key, (float) 0.0);
    }

    public static float getFloat(String key, float defaultVal) {
        return getFamilySp().getFloat(key, defaultVal);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getFamilySp().getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return getFamilySp().contains(key);
    }

    public static SharedPreferences.Editor getEditor() {
        return getFamilySp().edit();
    }

    public static void putString(String key, @Nullable String value) {
        // Passing null removes the key.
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
        // Also drops the family_code keys written by setCurrFamilyData.
        getEditor().clear().commit();
    }

    /**
     * Always writes "family_code"; with a non-empty id it also writes "family_code_" + id.
     * Example: id "7", code "abc" stores family_code=abc and family_code_7=abc in one commit; a
     * null or empty id stores only family_code.
     */
    public static boolean setCurrFamilyData(String id, String code){
        SharedPreferences.Editor editor=getFamilySp().edit().putString("family_code",code);
        if(!TextUtils.isEmpty(id)) {
            editor.putString("family_code_" + id, code);
        }
        // commit returns false if the write failed, and callers get that flag, unlike with the
        // other setters.
        return editor.commit();
    }
}
