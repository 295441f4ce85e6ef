/*
 * Marker interface for UDP device operations; it declares no methods.
 */
package com.ixnezo.wukit.kitapis;

public interface KitCommUdpApi {
}
