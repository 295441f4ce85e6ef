/*
 * Adds a control type and a payload object to CommTimer, and the payload's class follows that
 * type: CommTimerPdxSwitch for switch control and CommTimerPdxRs485 for anything else. newTimer
 * builds an enabled timer at the current hour and minute with a payload switched on. The copy
 * constructor clones the payload according to its class. setSwitchingIn first replaces a payload
 * whose class does not match the requested type, then writes the on/off state.
 */
package com.ixnezo.clib;

import android.support.annotation.NonNull;

import java.util.Calendar;

public class CommTimerExtPdx extends CommTimer {
    public static final byte CTRL_TYPE_SWITCH = 1;
    public static final byte CTRL_TYPE_RS485 = 2;
    public byte ctrl_type;
    public CommTimerPdx data;    //Timer Parameters of the different control type

    public CommTimerExtPdx() {
    }

    /**
     * The payload is rebuilt through its own copy constructor so the two timers do not share it; a
     * null payload, or one of any other class, leaves data null.
     */
    public CommTimerExtPdx(@NonNull CommTimerExtPdx src) {
        id = src.id;
        enable = src.enable;
        type = src.type;
        hour = src.hour;
        min = src.min;
        week = src.week;
        duration = src.duration;
        ctrl_type = src.ctrl_type;

        if ( src.data instanceof CommTimerPdxSwitch) {
            data = new CommTimerPdxSwitch((CommTimerPdxSwitch) src.data);
        } else if ( src.data instanceof CommTimerPdxRs485) {
            data = new CommTimerPdxRs485((CommTimerPdxRs485) src.data);
        }
    }

    /**
     * Any ctrl_type other than CTRL_TYPE_SWITCH is treated as RS485. The parameter hides the
     * field, so this.ctrl_type is not changed here.
     */
    public void setSwitchingIn(byte ctrl_type, boolean onoff) {
        if (CTRL_TYPE_SWITCH == ctrl_type) {
            if (!(data instanceof CommTimerPdxSwitch)) {
                data = new CommTimerPdxSwitch();
            }
            ((CommTimerPdxSwitch) data).setSwitchingIn(onoff);
        } else {
            if (!(data instanceof CommTimerPdxRs485)) {
                data = new CommTimerPdxRs485();
            }
            CommTimerPdxRs485 tmp = (CommTimerPdxRs485) data;
            // The RS485 payload keeps on/off as a byte, 1 for on and 0 for off.
            tmp.onoff = (byte) (onoff ? 1 : 0);
        }
    }

    public static CommTimerExtPdx newTimer(byte ctrl_type, byte timer_type) {
        CommTimerExtPdx timer = new CommTimerExtPdx();
        timer.id = 0;
        timer.enable = true;
        timer.type = timer_type;
        timer.hour = (byte) Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        timer.min = (byte) Calendar.getInstance().get(Calendar.MINUTE);

        // Timer type 3 starts with a duration of 30; every other type starts with 0.
        timer.duration = (short) ((3 == timer_type) ? 30 : 0);
        timer.ctrl_type = ctrl_type;
        if (CTRL_TYPE_SWITCH == ctrl_type) {
            CommTimerPdxSwitch tmp = new CommTimerPdxSwitch();
            tmp.setSwitchingIn(true);
            timer.data = tmp;
        } else {
            CommTimerPdxRs485 tmp = new CommTimerPdxRs485();
            tmp.onoff = 1;
            timer.data = tmp;
        }
        return timer;
    }

}
