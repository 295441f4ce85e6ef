/*
 * Plain mutable bean with no validation: env is a free string and channelId may stay null, so
 * checking the values falls to whatever reads them.
 */
package com.evrerel.universalapp.sdk;

/**
 * SDK 初始化配置：渠道号、环境（"dev"、"test"、"online"）和调试开关，由 SDKInitializer.initialize 读取。
 */
public class SDKConfiguration {
    private String channelId;
    private String env;
    private boolean debugable;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public boolean isDebugable() {
        return debugable;
    }

    public void setDebugable(boolean debugable) {
        this.debugable = debugable;
    }
}
