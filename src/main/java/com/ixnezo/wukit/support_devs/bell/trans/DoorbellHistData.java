package com.ixnezo.wukit.support_devs.bell.trans;

/**
 * One doorbell history record: when (epoch seconds) and the alarm type (1 to 4, 0 unknown).
 */
public class DoorbellHistData {
    private int timestamp;
    private int alarmType;

    public DoorbellHistData(int timestamp, int alarmType) {
        this.timestamp = timestamp;
        this.alarmType = alarmType;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getAlarmType() {
        return alarmType;
    }
}
