package com.ixnezo.wukit.support_devs.wukong;

/**
 * Interface with no methods. WuJiaKit implements it to mark the air plug kit's key methods.
 */
public interface KitNcAirplugApi {
}
