/*
 * Holds one device history message: the device id, the alert type, two times kept both as strings
 * and as milliseconds, and a parameter list. setParams builds a transient map from parameter name
 * to value out of that list. getInfoParams rebuilds the map lazily, because Java deserialization
 * leaves transient fields null and skips field initializers. getFormatTime and compareTo both take
 * timeStampMs when it is positive and fall back to receivingDateMs otherwise.
 */
package com.evrerel.universalapp.sdk.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.evrerel.universalapp.util.DateFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备历史消息实体类
 */
public class DeviceHistoryInfo implements Serializable, Comparable {
    private String deviceId;
    private String timeStamp;
    private long timeStampMs;
    private String receivingDate;
    private long receivingDateMs;
    private String alertType;
    private List<Parameter> params;
    /**
     * Not stored in serialized form; its keys are the parameter names plus an optional "index"
     * entry.
     */
    private transient Map<String, String> infoParams = new HashMap<String, String>();

    @Override
    public String toString() {
        return "DeviceHistoryInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", timeStampMs=" + timeStampMs +
                ", receivingDate='" + receivingDate + '\'' +
                ", receivingDateMs=" + receivingDateMs +
                ", alertType='" + alertType + '\'' +
                ", params=" + params +
                '}';
    }

    public Map<String, String> getInfoParams() {
        // Null here means the object came back from deserialization, so the map is recreated
        // before it is used.
        if (infoParams == null) {
            infoParams = new HashMap<String, String>();
        }
        // Rebuilds only when the map is empty and params has entries, for example after
        // deserialization with three params. If the list is empty, this check runs again on every
        // call and the map stays empty.
        if (infoParams.size() == 0 && params != null && params.size() > 0) {
            setParams(params);
        }
        return infoParams;
    }

    /**
     * 返回接收的时间，格式 HH:mm:ss
     */
    public String getFormatTime() {
        // Zero or a negative value counts as unset, so receivingDateMs is formatted instead.
        if (timeStampMs > 0) {
            return DateFormatUtil.formatTime(timeStampMs, "HH:mm:ss");
        }
        return DateFormatUtil.formatTime(receivingDateMs, "HH:mm:ss");
    }

    public String getFormatTimeWithhm() {
        // Uses timeStampMs with no fallback and shows only minutes and seconds, so a zero value
        // formats the epoch instant.
        return DateFormat.format("mm:ss", new Date(timeStampMs)).toString();
    }

    public List<Parameter> getParams() {
        return params;
    }

    public void setParams(List<Parameter> params) {
        // A null argument stores a new empty list, so getParams does not return null after this
        // call.
        if (params == null) {
            this.params = new ArrayList<Parameter>();
        } else {
            this.params = params;
        }
        // Clearing instead of replacing keeps the same map object, so a map that getInfoParams
        // returned earlier shows the new contents.
        if (infoParams == null) {
            infoParams = new HashMap<String, String>();
        } else {
            infoParams.clear();
        }
        // The map is left empty when the first element is null.
        if (params != null && !params.isEmpty() && params.get(0) != null) {
            // The index comes from the first parameter only, and a later parameter named "index"
            // overwrites it in the loop below.
            if (!TextUtils.isEmpty(params.get(0).getIndex())) {
                infoParams.put("index", params.get(0).getIndex());
            }
            // When names repeat, the later value wins; for names a, b, a, the map holds the value
            // of the last a.
            for (Parameter param : params) {
                infoParams.put(param.getName(), param.getValue());
            }
        }
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getTimeStampMs() {
        return timeStampMs;
    }

    public void setTimeStampMs(long timeStampMs) {
        this.timeStampMs = timeStampMs;
    }

    public String getReceivingDate() {
        return receivingDate;
    }

    public void setReceivingDate(String receivingDate) {
        this.receivingDate = receivingDate;
    }

    public long getReceivingDateMs() {
        return receivingDateMs;
    }

    public void setReceivingDateMs(long receivingDateMs) {
        this.receivingDateMs = receivingDateMs;
    }

    public String getAlertType() {
        return alertType;
    }

    public void setAlertType(String alertType) {
        this.alertType = alertType;
    }

    /**
     * A null argument returns 0, and an argument of another type fails the cast and also returns
     * 0, so both count as equal.
     */
    @Override
    public int compareTo(@NonNull Object another) {
        try {
            DeviceHistoryInfo anotherTmp = (DeviceHistoryInfo) another;
            // Sorts newest first because the other's time is compared against this one's. For
            // example, this 100 and other 200 gives 1. Each object uses timeStampMs when it is
            // positive and receivingDateMs otherwise.
            if (anotherTmp != null) {
                return Long.compare(anotherTmp.effectiveTimeMs(), effectiveTimeMs());
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    private long effectiveTimeMs() {
        return timeStampMs > 0 ? timeStampMs : receivingDateMs;
    }
}
