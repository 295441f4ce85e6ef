/*
 * Contract for sending a raw command string and for switching power on or off.
 */
package com.evrerel.universalapp.smarthome.http.model;

/**
 * 设备控制行为。
 */
public interface DeviceControlBehavior {
    void sendControlCommand(String command);

    void powerOn();

    void powerOff();
}
