/*
 * Plain mutable bean with three string fields and accessors. The version stays a string, so any
 * version comparison is left to callers, and nothing here checks the URL.
 */
package com.evrerel.universalapp.smarthome.http.model;

/**
 * 插件（品牌 XML 包）信息：厂商 id、版本和下载地址。
 */
public class AppInfo {
    private String companyId;
    private String appVersion;
    private String actionUrl;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
