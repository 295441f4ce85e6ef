/*
 * Holds two lists of DevErrItem, each with its own count field; toString prints only the arrays,
 * not the counts.
 */
package com.ixnezo.clib;

import java.util.Arrays;

public class DevErrInfo {
    public int err_count;
    public DevErrItem[] err_items;
    public int push_err_count;
    public DevErrItem[] push_err_items;

    @Override
    public String toString() {
        return "err_items:"+Arrays.toString(err_items)
                +" push_err_items:"+Arrays.toString(push_err_items);
    }
}
