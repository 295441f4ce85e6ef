/*
 * Answers a bridge call from the web page with whether a package is installed. The payload's
 * androidFeature value is compared, ignoring case, against every package the package manager
 * lists. The callback receives "1" on a match and "0" when there is no match or the value is
 * missing or empty. It receives an empty string when the payload cannot be parsed.
 */
package com.evrerel.universalapp.index.bridge.handler;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.util.List;

public class AppInstalledHandler implements BridgeHandler {
    private Context context;

    public AppInstalledHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handler(String data, CallBackFunction callback) {
        JSONObject json;
        String packageName = "";
        try {
            json = JSON.parseObject(data);
            packageName = json.getString("androidFeature");
        } catch (Exception e) {
            e.printStackTrace();
            callback.onCallBack("");
            return;
        }
        if (packageName == null || "".equals(packageName)) {
            callback.onCallBack(String.valueOf(0));
            return;
        }
        if (isAppInstalled(context, packageName)) {
            callback.onCallBack(String.valueOf(1));
        } else {
            callback.onCallBack(String.valueOf(0));
        }

    }

    /**
     * Walks the full installed-package list fetched with no flags, so a null or empty list gives
     * false. For example, "Com.Example.App" matches an installed "com.example.app".
     */
    private boolean isAppInstalled(Context context, String packageName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null && pinfo.size() != 0) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName != null && pinfo.get(i).packageName.toLowerCase().equals(packageName.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }
}
