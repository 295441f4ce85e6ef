package com.ixnezo.wukit.kits;

/**
 * 接收各种事件的回调接口
 *eventID:事件ID
 * objHandle:注册事件时填写的用户handle
 * errNo: 错误码
 */
public interface GWkitEventHandler {
	/**
	 * Constant 0 for objHandle. Interface fields are implicitly static and final.
	 */
	public int HANDLE_ALL = 0;
	public void callback(int eventID,int objHandle, int errNo);
}
