/*
 * Two enums that name the pages of the direct-connect add flow and the possible outcomes of that
 * flow.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

/**
 * 直连添加流程（PublicDirectConnectWifiDeviceGuideActivity）的步骤和结果。
 */
public class AddFlowConstant {

    public enum SectionType {
        CONNECT_FAMILY_WIFI, PREPARE_GATEWAY, CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public enum ResultCode {
        SUCCESS, FAILED, TIMEOUT
    }
}
