/*
 * One error record made of five ints; toString joins them as name=value pairs separated by commas.
 */
package com.ixnezo.clib;

public class DevErrItem {
    public int err_id;
    public int err_time;
    public int err_obj_type;
    public int err_type;
    public int err_data;

    @Override
    public String toString() {
        return "id="+err_id
                +", time="+err_time
                +", obj_type="+err_obj_type
                +", type="+err_type
                +", data="+err_data;
    }
}
