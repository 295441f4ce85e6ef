package com.ixnezo.clib;

/**
 * Power-on light state. The colour fields count only when type equals TYPE_ON_STAT_SET.
 */
public class LedeLedOnStat {
    public boolean enable;///<是否启动
    public boolean valid;
    public byte type;  //TYPE_ON_STAT_SET表示自定义， 否则value无效
    public int r, g, b, l;
    public int cold;
    public int action;///<0 彩光呼吸,1 彩光闪烁,2 彩光跳变,3 白光呼吸,4 白光闪烁,5 白光跳变
    public int modeId;///<情景ID，如果>=24则表示自定义情景
    public static byte TYPE_ON_STAT_ON = 0x01;
    public static byte TYPE_ON_STAT_SET = 0x02;
    public static byte TYPE_ON_STAT_OFF = 0x03;
}
