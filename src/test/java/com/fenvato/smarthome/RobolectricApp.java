package com.fenvato.smarthome;

import com.fenvato.common.base.BaseApplication;

/**
 * The app's BaseApplication as the tests run it: onCreate is the real one. Robolectric ends every
 * test with onTerminate, which a device never calls; there the kit's release ends the process
 * (System.exit), which here would end the test JVM.
 */
public class RobolectricApp extends BaseApplication {
    @Override
    public void onTerminate() {
    }
}
