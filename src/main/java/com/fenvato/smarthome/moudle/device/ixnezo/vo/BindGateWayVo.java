/*
 * Holds an sn string and an int type, both set through the constructor.
 */
package com.fenvato.smarthome.moudle.device.ixnezo.vo;

public class BindGateWayVo {
    public String sn;
    public int type;

    public BindGateWayVo(String sn, int type) {
        this.sn = sn;
        this.type = type;
    }
}
