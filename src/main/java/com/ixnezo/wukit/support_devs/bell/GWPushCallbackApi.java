/*
 * Receives pushed doorbell messages by serial number; the TYPE_ constants number the message kinds
 * from 1 to 4.
 */
package com.ixnezo.wukit.support_devs.bell;

public interface GWPushCallbackApi {

    static final int TYPE_PIR_DETECTED = 1;
    static final int TYPE_DOORBELL_DETECTED = 2;
    static final int TYPE_DOORBELL_LOWPER = 3;
    static final int TYPE_DOORBELL_TAMPER = 4;

    void GWOnReceiveMessageData(long sn, String msg);
}
