/*
 * Carries one network state code that NetWorkMonitor posts on the event bus. The no-argument
 * constructor leaves the state at 0.
 */
package com.evrerel.universalapp.network;

public class NetWorkChangeEvent {

    // 0: 无网络；1: 网络未连接；2: 网络已连接
    private int state = 0;

    public NetWorkChangeEvent() {
        super();
    }

    public NetWorkChangeEvent(int state) {
        super();
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "NetWorkChangeEvent{" +
                "state=" + state +
                '}';
    }

}
