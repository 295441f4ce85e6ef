package com.ixnezo.wukit.support_devs.bell.trans;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Reply to a doorbell command: result 0 is success, data holds the payload as a JSON string and
 * nCmd the command it answers.
 */
public class DoorbellData {
    private int result;
    private String reason;
    private String data;
    private int nCmd;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @JSONField(name = "nCmd")
    public int getnCmd() {
        return nCmd;
    }

    @JSONField(name = "nCmd")
    public void setnCmd(int nCmd) {
        this.nCmd = nCmd;
    }
}
