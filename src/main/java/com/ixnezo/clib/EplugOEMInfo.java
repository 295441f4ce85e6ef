/*
 * Plain holder, with no methods, for switch state, temperature threshold and range settings,
 * person-detect flags, room temperature and an off-line close flag.
 */
package com.ixnezo.clib;

public class EplugOEMInfo {
    public boolean onoff;//switch
    public boolean temp_threshold_enable;
    public byte temp_threshold_value;
    public boolean person_detect_enable;


    public boolean is_support_person_detect; //人体检测
    public boolean range_enable;
    public byte range_max_temp;
    public byte range_min_temp;


    public byte room_temp;
    public boolean off_line_close_enable;
}
