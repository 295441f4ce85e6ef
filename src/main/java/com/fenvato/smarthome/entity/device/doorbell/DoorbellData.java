/*
 * Holds one doorbell command reply: command, packet type and parameter codes, a result code, a
 * reason text and a payload, each with a plain getter and setter.
 */
package com.fenvato.smarthome.entity.device.doorbell;

/**
 * DoorbellDevice data 转json 实体
 */
public class DoorbellData {


    /**
     * data":"nParam":0,"nCmd":0,"result":0,"reason":"Recv
     * */

    private int nCmd;
    private int nPacketType;
    private int nParam;
    /**
     * The payload stays raw text; any structure inside it must be parsed by the caller.
     */
    private String data;
    private String reason;
    /**
     * Reads 0 until set, so an unset reply looks the same as one whose result was 0.
     */
    private int result;

    public void setResult(int result) {
        this.result = result;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setNParam(int nParam) {
        this.nParam = nParam;
    }

    public void setNPacketType(int nPacketType) {
        this.nPacketType = nPacketType;
    }

    public void setNCmd(int nCmd) {
        this.nCmd = nCmd;
    }

    public int getResult() {
        return result;
    }

    public String getReason() {
        return reason;
    }

    public String getData() {
        return data;
    }

    public int getNParam() {
        return nParam;
    }

    public int getNPacketType() {
        return nPacketType;
    }

    public int getNCmd() {
        return nCmd;
    }
}
