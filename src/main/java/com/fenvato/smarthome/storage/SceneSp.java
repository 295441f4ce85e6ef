/*
 * Static helpers over the "Scene" SharedPreferences file. Getters and setters reach it through
 * getSceneSp, using BaseApplication's instance unless a context is passed. Every put, remove and
 * clearAll commits its own new editor synchronously, discarding the success flag. Getters without
 * a default return "" for strings and 0 for numbers.
 */
package com.fenvato.smarthome.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.fenvato.common.base.BaseApplication;

import java.util.Map;
import java.util.Set;

/**
 * 家庭情景
 */

public class SceneSp {

    /**
     * The file name starts with a capital S, unlike the lowercase names of the sibling storage
     * classes; it must be kept exactly to reach data already stored.
     */
    private static final String Scene="Scene";


    public static SharedPreferences getSceneSp(){
        return BaseApplication.getInstance().getSharedPreferences(Scene, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSceneSp(Context context){
        return context.getSharedPreferences(Scene, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // Absent keys read as "", so check contains when an empty string is a valid stored value.
        return getSceneSp().getString(key, "");
    }
    public static String getString(String key,String defaultVal) {
        return getSceneSp().getString(key, defaultVal);
    }

    public static  Map<String, ?> getAll(){
        // The returned map must not be modified.
        return getSceneSp().getAll();
    }

    public static Set<String> getStringSet(String key, @Nullable Set<String> defaultVaules) {
        // A missing key returns the given default, which may be null.
        return getSceneSp().getStringSet(key, defaultVaules);
    }

    public static int getInt(String key) {
        return getSceneSp().getInt(key, 0);
    }
    public static int getInt(String key,int defaultVal) {
        return getSceneSp().getInt(key, defaultVal);
    }

    public static long getLong(String key) {
        return getSceneSp().getLong(key,0);
    }
    public static long getLong(String key,long defVal) {
        return getSceneSp().getLong(key,defVal);
    }
    public static float getFloat(String key) {
        return getSceneSp().getFloat(key, (float) 0.0);
    }

    public static float getFloat(String key, float defaultVal) {
        return getSceneSp().getFloat(key, defaultVal);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSceneSp().getBoolean(key, defValue);
    }

    public static boolean contains(String key) {
        return getSceneSp().contains(key);
    }

    public static SharedPreferences.Editor getEditor() {
        // The caller commits or applies this editor, which batches several changes into one write.
        return getSceneSp().edit();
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
        getEditor().remove(key).commit();
    }

    public static void clearAll() {
        // Deletes every key in this file in one commit.
        getEditor().clear().commit();
    }

}
