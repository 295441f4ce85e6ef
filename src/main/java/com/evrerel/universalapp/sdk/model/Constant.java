package com.evrerel.universalapp.sdk.model;

/**
 * Andlink 协议常量。
 */
public class Constant {
    /**
     * CoAP 服务端收到设备上报后的标准应答。
     */
    public static final String STANDARD_SUCCESS_RESPONSE = "{\"respCode\":1,\"respCont\":\"success\"}";
}
