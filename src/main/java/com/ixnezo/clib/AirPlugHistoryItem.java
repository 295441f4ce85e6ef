/*
 * Adds the plug's type, action, key, condition and air-conditioner settings to a common device
 * history entry.
 */
package com.ixnezo.clib;

public class AirPlugHistoryItem extends CommDevHisItem {
    public byte type;
    public byte action;
    public byte mode;
    public byte key;
    public byte condition;
    public boolean onoff;
    public byte temp;
    public byte wind;
    public byte winddir;
}
