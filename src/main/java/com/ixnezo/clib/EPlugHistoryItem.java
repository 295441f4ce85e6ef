/*
 * History record adding an alarm type, a condition, an action taking ACTION_DISABLE or
 * ACTION_ENABLE, and an on/off value.
 */
package com.ixnezo.clib;

public class EPlugHistoryItem extends CommDevHisItem {
    public static final byte ACTION_DISABLE = 0;
    public static final byte ACTION_ENABLE = 1;

    public byte type;//告警类型
    public byte condition;
    public byte action;//0=禁用该告警;1=开启该告警
    public boolean onoff;
}
