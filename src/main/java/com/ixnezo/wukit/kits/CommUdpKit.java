/*
 * Extends BaseKit with a lookup that resolves a user handle to a BaseUdpDev, reporting why it
 * failed through an IntParam.
 */
package com.ixnezo.wukit.kits;

import com.ixnezo.wukit.dev.BaseUdpDev;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.kitapis.KitCommUdpApi;
import com.ixnezo.wukit.user.KitUserManager;
import com.ixnezo.wukit.utils.IntParam;

public class CommUdpKit extends BaseKit implements KitCommUdpApi{

    /**
     * errRs is 0 on success, -5 when no Wi-Fi device has the handle, -2 when the device is not a
     * BaseUdpDev; null is returned for both errors.
     */
    private BaseUdpDev getCommUdpDev(int userHandle, IntParam errRs) {
        errRs.setValue(0);
        BaseWifiDev dev = KitUserManager.getInstance()
                .findWifiDev(userHandle);
        if (dev == null) {
            errRs.setValue(-5);
            return null;
        }
        if (!(dev instanceof BaseUdpDev)) {
            errRs.setValue(-2);
            return null;
        }
        return (BaseUdpDev) dev;
    }

}
