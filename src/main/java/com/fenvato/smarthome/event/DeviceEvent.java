/*
 * Event that carries a device and an integer code, posted to the default EventBus so that
 * DeviceEvent subscribers receive it.
 */
package com.fenvato.smarthome.event;

import com.fenvato.smarthome.entity.device.ECommDevice;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备变更事件
 *
 */
public class DeviceEvent {

    private ECommDevice device;
    private int code;

    public DeviceEvent(int code, ECommDevice device) {
        super();
        this.code = code;
        this.device = device;
    }

    public ECommDevice getDevice() {
        return device;
    }

    /**
     * 提交事件
     */
    public static void post(DeviceEvent event) {
        // Posts on the default EventBus instance only, so subscribers registered on any other bus
        // instance do not receive the event.
        EventBus.getDefault().post(event);
    }
}
