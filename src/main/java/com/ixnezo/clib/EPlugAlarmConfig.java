/*
 * Alarm thresholds for power, humidity, temperature and voltage, each a maximum and a minimum with
 * its own enable flag, plus the limit constants for them.
 */
package com.ixnezo.clib;

public class EPlugAlarmConfig {

    public static final short LIMIT_MIN = 0;
    public static final short LIMIT_STEP = 1;
    /**
     * The -40 to 120 range fits the byte temp fields, which hold -128 to 127.
     */
    public static final short LIMIT_MIN_TEMP = -40;
    public static final short LIMIT_MAX_TEMP = 120;
    public static final short LIMIT_MAX_HUMI = 100;
    /**
     * Voltage runs from 0 to 500 in steps of 10, and power up to 5000 in steps of 100; both fit
     * the short fields.
     */
    public static final short LIMIT_MAX_VOLT = 500;
    public static final short LIMIT_STEP_VOLT = 10;
    public static final short LIMIT_MAX_POWER = 5000;
    public static final short LIMIT_STEP_POWER = 100;

    public boolean power_max_enable;
    public short power_max;
    public boolean power_min_enable;
    public short power_min;
    public boolean humi_max_enable;
    public byte humi_max;
    public boolean humi_min_enable;
    public byte humi_min;
    public boolean temp_max_enable;
    public byte temp_max;
    public boolean temp_min_enable;
    public byte temp_min;
    public boolean volt_max_enable;
    public short volt_max;
    public boolean volt_min_enable;
    public short volt_min;

    public int mUiTempMin;
    public int mUiTempMax;
}
