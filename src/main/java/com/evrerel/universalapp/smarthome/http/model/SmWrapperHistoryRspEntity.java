/*
 * History reply extending SmBaseEntity with readings as a list of DeviceHistoryInfo, sharing that
 * element type with the alert reply's alerts field.
 */
package com.evrerel.universalapp.smarthome.http.model;

import com.evrerel.universalapp.sdk.model.DeviceHistoryInfo;
import java.util.List;

/**
 * 设备历史数据响应。
 */
public class SmWrapperHistoryRspEntity extends SmBaseEntity {
    private List<DeviceHistoryInfo> readings;

    public List<DeviceHistoryInfo> getReadings() {
        return readings;
    }

    public void setReadings(List<DeviceHistoryInfo> readings) {
        this.readings = readings;
    }
}
