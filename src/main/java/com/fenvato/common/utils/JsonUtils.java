/*
 * Converts between JSON text, org.json objects, flat string maps and Java objects. Map conversion
 * goes through org.json, and typed conversion goes through one shared Gson instance, which getGson
 * also exposes. Parse failures are logged through LogUtils and turn into an empty map or null
 * rather than an exception.
 */
package com.fenvato.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = "com.fenvato.common.utils.i";

    private JsonUtils() {
    }

    public static Map<String, String> jsonToMap(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException exception) {
            LogUtils.errorWithThrowable(TAG, "JSONException ", exception);
        }
        // A parse failure leaves jsonObject null, so invalid JSON yields an empty map.
        return jsonObjectToMap(jsonObject);
    }

    public static Map<String, String> jsonObjectToMap(JSONObject object) {
        Map<String, String> params = new HashMap<>();
        if (null == object) {
            return params;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = String.valueOf(keys.next());
            String value = "";
            try {
                // Values are flattened with String.valueOf: nested objects and arrays become their
                // JSON text, and a read that fails stores an empty string under the key.
                value = String.valueOf(object.get(key));
            } catch (JSONException je) {
                LogUtils.errorWithThrowable(TAG, "", je);
            } catch (ClassCastException ce) {
                LogUtils.errorWithThrowable(TAG, "ClassCastException ", ce);
            }
            params.put(key, value);
        }
        return params;
    }

    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // Empty input, as DateUtils.isEmpty judges it, returns null without calling Gson; only
        // JsonSyntaxException is caught.
        if (DateUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            LogUtils.errorFromThrowable("json", e);
        }
        return null;
    }

    public static <T> T fromJsonWithType(String json, TypeToken<T> typeToken) {
        if (DateUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (JsonSyntaxException e) {
            LogUtils.errorFromThrowable("json", e);
        }
        return null;
    }

    public static String toJson(Object object) {
        if (object == null) {
            // A null object gives null rather than the text "null"; a serialization error is
            // logged and also gives null.
            return null;
        }
        String result = null;
        try {
            result = gson.toJson(object);
        } catch (Exception e) {
            LogUtils.error("json", e.getMessage());
        }
        return result;
    }

    public static Gson getGson() {
        return gson;
    }
}
