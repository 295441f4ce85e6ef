/*
 * Stores air-conditioner key state. The plug constructor narrows mode, temperature, wind and
 * direction to bytes and sets key to 0.
 */
package com.ixnezo.clib;

import android.support.annotation.NonNull;

public class AirPlugKeyStat {
    public byte onoff;
    public byte mode;
    public byte temp;
    public byte wind;
    public byte wind_direct;
    public byte key;

    public AirPlugKeyStat(){
    }
    public AirPlugKeyStat(@NonNull AirPlug plug){
        // Power is inverted: on stores 0 and off stores 1, matching AIRPLUG_LED_ON and
        // AIRPLUG_LED_OFF.
        this.onoff = (byte) (plug.onoff?0:1);
        this.mode = (byte) plug.mode;
        this.temp =  (byte) plug.temp;
        this.wind =  (byte) plug.wind;
        this.wind_direct = (byte) plug.wind_direct;
        this.key = 0;
    }

}
