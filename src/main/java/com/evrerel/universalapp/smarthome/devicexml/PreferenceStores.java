/*
 * Hands out one SharedPreferences wrapper per preference file name, cached in a static map so
 * later calls for the same name reuse the same preferences and editor. The wrapper writes strings
 * with a synchronous commit and reads them with a fallback default.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreferenceStores {

    private static HashMap<String, PreferenceStore> stores = new HashMap<>();

    public PreferenceStores() {
    }

    @SuppressLint("CommitPrefEdits")
    public static PreferenceStore getStore(Context context, String key) {
        PreferenceStore store = null;
        // Only the first caller's context is used to open a given file; contexts passed in later
        // calls for the same key are ignored.
        if (stores.get(key) != null) {
            store = stores.get(key);
        } else {
            SharedPreferences preferences = context.getSharedPreferences(key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            stores.put(key, new PreferenceStore(preferences, editor));
            store = stores.get(key);
        }
        return store;
    }

    public static class PreferenceStore {
        private SharedPreferences preferences;
        private SharedPreferences.Editor editor;
        private List<Object> cache;

        public PreferenceStore(SharedPreferences preferences, SharedPreferences.Editor editor) {
            this.preferences = preferences;
            this.editor = editor;
            cache = new ArrayList<>();
        }

        public void putString(String key, String value) {
            if (editor == null) {
                return;
            }
            editor.putString(key, value);
            // commit() writes to disk on the calling thread before returning, so putString blocks
            // until the value is stored.
            editor.commit();
        }

        public String getString(String key, String defValue) {
            if (preferences == null) {
                return defValue;
            }

            String result = null;
            try {
                // SharedPreferences throws ClassCastException when the key holds a non-string
                // value, and that case returns null, not defValue.
                result = preferences.getString(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
