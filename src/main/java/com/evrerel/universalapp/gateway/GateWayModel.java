/*
 * Serializable gateway record, the element type of the gateway list response. Only did and userId
 * have getters, and toString prints all sixteen fields.
 */
package com.evrerel.universalapp.gateway;

import java.io.Serializable;

public class GateWayModel implements Serializable{

    private String did;
    private String name;
    private String online;
    private String productClass;
    private String swversion;
    private String vendor;
    private int osType;
    private int provinceCode;
    private boolean isSelect;
    private int type;
    private String userId;

    public String getDid() {
        return did;
    }

    /**
     * Besides the fields above, these are read in this class only by toString.
     */
    private String nickname;
    private String phone;
    private int status;
    private int macFlag;
    private String installerPhone;

    public String getUserId() {
        return userId;
    }

    /**
     * String fields up to vendor are wrapped in single quotes, but userId, nickname, phone and
     * installerPhone are appended bare. A null prints as null either way, while an empty string
     * shows nothing after the equals sign.
     */
    @Override
    public String toString() {
        return "GateWayModel{" +
                "did='" + did + '\'' +
                ", name='" + name + '\'' +
                ", online='" + online + '\'' +
                ", productClass='" + productClass + '\'' +
                ", swversion='" + swversion + '\'' +
                ", vendor='" + vendor + '\'' +
                ", osType=" + osType +
                ", provinceCode=" + provinceCode +
                ", isSelect=" + isSelect +
                ", type=" + type +
                ", userId=" + userId +
                ", nickname=" + nickname +
                ", phone=" + phone +
                ", status=" + status +
                ", macFlag=" + macFlag +
                ", installerPhone=" + installerPhone+
                "}";
    }
}
