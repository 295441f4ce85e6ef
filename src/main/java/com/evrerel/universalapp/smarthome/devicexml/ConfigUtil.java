/*
 * Reads app configuration values and builds device image URLs that fit the screen density.
 * getConfigValue looks a key up in a module's JSON from AppConfigManager. getImageUrl joins the
 * COMMON module's static file domain, the hardware path, an optional sub-path and a density folder
 * from x1 to x3.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.base.config.AppConfigManager;
import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.util.AppLogger;

public class ConfigUtil {

    /**
     * Returns -1 for a null context. Otherwise the density is rounded up, so 1.5 gives 2 and 2.75
     * gives 3.
     */
    public static int getScreenDensity(Context context) {
        if (context == null) {
            return -1;
        }
        DisplayMetrics dm = new DisplayMetrics();

        //获取的值为0.75(低分辨率)、1（中等密度)、1.5（高分辨率)、2（超高分辨率）
        float densityF = context.getResources().getDisplayMetrics().density;

        int density = (int) Math.ceil(densityF);
        AppLogger.getLogger("ConfigUtil").logDebug("density=" + density);
        return density;
    }

    public static String getImageUrl(Context context, String path, String name) {
        String imageUrl = getConfigValue(AppConfigManager.Module.COMMON, SmartHomeConstant.staticFileDomainKey);
        imageUrl+=SmartHomeConstant.hardwarePath;

        String address;
        int density = getScreenDensity(context);
        // Densities above 3 and the -1 from a null context both become 3, and 0 becomes 1. With
        // density 2, path "lamp" and name "on", the URL ends in "lamp/x2/on.png".
        if (density > 3 || density < 0) {
            density = 3;
        }else if(density < 1){
            density = 1;
        }
        if (TextUtils.isEmpty(path)) {
            address = imageUrl + "x" + density + "/" + name + ".png";
        } else {
            address = imageUrl + path + "/" + "x" + density + "/" + name + ".png";
        }
        AppLogger.getLogger("ConfigUtil").logDebug("address="+address);
        return address;
    }


    /**
     * Returns null for an empty key, empty module JSON, an absent key or any exception while
     * parsing, so callers see one null for all failures.
     */
    public static String getConfigValue(AppConfigManager.Module module, String key) {
        if(TextUtils.isEmpty(key)) {
            return null;
        }

        try {
            String moduleJson = AppConfigManager.getInstance().getModuleJson(module);
            if(TextUtils.isEmpty(moduleJson)) {
                return null;
            }
            JSONObject jsonObject = JSONObject.parseObject(moduleJson);
            if(jsonObject == null) return null;
            if(jsonObject.containsKey(key)) {
                String value = jsonObject.getString(key);

                return value;
            }
        } catch (Exception e) {
            // do nothing
        }
        return null;
    }
}
