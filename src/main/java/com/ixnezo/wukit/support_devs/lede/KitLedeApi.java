package com.ixnezo.wukit.support_devs.lede;

/**
 * Interface with no methods. WuJiaKit implements it to mark the LED light kit's methods.
 */
public interface KitLedeApi {
}
