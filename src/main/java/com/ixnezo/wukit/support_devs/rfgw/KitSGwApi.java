/*
 * Binds one slave to a gateway by serial, or unbinds chosen or all slaves.
 */
package com.ixnezo.wukit.support_devs.rfgw;

public interface KitSGwApi {
    int rfgwBindMacBeeDev(String devId, String sn_str);
    int rfgwUnbindMacBeeDev(String devId, final String[] slaves);
    int rfgwUnbindMacBeeAll(String devId);
}
