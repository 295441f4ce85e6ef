/*
 * Two int values, an alarm time and an alarm type, each exposed by a plain get/set pair with no
 * checks; both start at 0.
 */
package com.ixnezo.wukit.support_devs.bell.trans;

public class DoorbellPushData {
    private int pushAlarmTime;
    private int pushAlarmType;

    public int getPushAlarmTime() {
        return pushAlarmTime;
    }

    public void setPushAlarmTime(int pushAlarmTime) {
        this.pushAlarmTime = pushAlarmTime;
    }

    public int getPushAlarmType() {
        return pushAlarmType;
    }

    public void setPushAlarmType(int pushAlarmType) {
        this.pushAlarmType = pushAlarmType;
    }
}
