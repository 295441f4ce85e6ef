/*
 * Event that carries one text message, posted through the default EventBus.
 */
package com.fenvato.smarthome.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息事件
 *
 */
public class MessageEvent {

    private String message;

    /**
     * Leaves message null, so getMessage returns null for an event built this way.
     */
    public MessageEvent() {

    }

    public MessageEvent(String message) {
        super();
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 提交事件
     */
    public static void post(MessageEvent event) {
        // Delivery goes only to subscribers registered on the default EventBus instance.
        EventBus.getDefault().post(event);
    }
}
