/*
 * Fills device type, OS, manufacturer and app version fields from the SystemInfo singleton when
 * constructed.
 */
package com.ixnezo.clib;

import android.text.TextUtils;

import com.ixnezo.system.SystemInfo;

public class AppStatInfo {

    // 0:cell phone实际的移动设备;1:pad 实际的pad设备
    public int hard_ware_type;           //1 目前是手机还是平板
    public String os_info;             //20 操作系本名称
    public String manufacturer_info;   //20 制造商信息
    public String app_version_info;    //20 //app的version

    private static final String NULL_DATA = "unkown";

    public AppStatInfo() {
        SystemInfo info = SystemInfo.getInstance();
        // A phone gives 0 and anything else gives 1.
        this.hard_ware_type = info.isCallPhone ? 0 : 1;
        // An empty or null manufacturer falls back to NULL_DATA.
        this.manufacturer_info = TextUtils.isEmpty(info.manufacturer) ? NULL_DATA : info.manufacturer;
        this.os_info = TextUtils.isEmpty(info.software) ? NULL_DATA : info.os;
        // Joins the version name and code with a dot: for example, "2.1" and 35 give "2.1.35". A
        // null name becomes the text "null".
        this.app_version_info = info.versionName + "." + info.versionCode;
    }
}
