/*
 * Wraps the plugin list as one list of AppInfo entries, null until setAppData is called.
 */
package com.evrerel.universalapp.smarthome.http.model;

import java.util.List;

/**
 * 插件列表。
 */
public class SmPluginListEntity {
    private List<AppInfo> appData;

    public List<AppInfo> getAppData() {
        return appData;
    }

    public void setAppData(List<AppInfo> appData) {
        this.appData = appData;
    }
}
