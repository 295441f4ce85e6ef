/*
 * Carries a gateway availability reply as a result code and an availability flag; both fields are
 * boxed, so each stays null until its setter runs.
 */
package com.evrerel.universalapp.smarthome.http.model;

/**
 * 网关是否可用于快连的响应。
 */
public class SmCheckGatewayAvailabilityEntity {
    private Integer resultCode;
    private Boolean available;

    public Integer getResultCode() {
        return resultCode;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public void setAvailable(Boolean available) {
        this.available = available;
    }

    public Boolean isAvailable() {
        return available;
    }

}
