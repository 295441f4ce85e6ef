/*
 * Callbacks through which the doorbell API reports LAN detection, connect status codes, received
 * data, command replies keyed by caller tag, device status and configuration status.
 */
package com.ixnezo.wukit.support_devs.bell;

public interface GWDoorbellCallbackApi{
	public int GWOnNetLanDetect(int result, int status, String ip, int port, String mac, long sn);

	public int GWOnNetAppConnectEvent(long sn, int result, int status);

	public int GWOnNetAppRecvData(long sn, int src_id, byte[] data);

	public int GWOnNetAppNotify(String key, int cmd, byte[] data);

	public int GWOnNetAppDeviceStatus(long sn, int status);

    int GWOnConfigStatus(int onConfigStatus, long sn);
}
