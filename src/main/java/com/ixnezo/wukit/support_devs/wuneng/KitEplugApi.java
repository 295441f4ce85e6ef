package com.ixnezo.wukit.support_devs.wuneng;

/**
 * Interface with no methods. WuJiaKit implements it to mark the e-plug kit's methods.
 */
public interface KitEplugApi {
}
