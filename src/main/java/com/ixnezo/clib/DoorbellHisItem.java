/*
 * Doorbell history record that adds a type and a data byte; toString leaves data out.
 */
package com.ixnezo.clib;

public class DoorbellHisItem extends CommDevHisItem {
    public short type;
    public byte data;
    @Override
    public String toString() {
        return "hist sn="+sn
                +", id="+id
                +", time="+ timestamp
                +", type="+type;
    }
}
