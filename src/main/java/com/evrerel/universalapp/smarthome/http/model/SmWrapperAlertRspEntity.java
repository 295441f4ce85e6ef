/*
 * Alert reply extending SmBaseEntity, with alert entries held as DeviceHistoryInfo, the element
 * type the history reply also uses.
 */
package com.evrerel.universalapp.smarthome.http.model;

import com.evrerel.universalapp.sdk.model.DeviceHistoryInfo;
import java.util.List;

/**
 * 设备告警列表响应。
 */
public class SmWrapperAlertRspEntity extends SmBaseEntity {
    private List<DeviceHistoryInfo> alerts;

    public List<DeviceHistoryInfo> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<DeviceHistoryInfo> alerts) {
        this.alerts = alerts;
    }
}
