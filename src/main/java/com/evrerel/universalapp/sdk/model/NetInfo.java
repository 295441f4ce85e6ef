/*
 * Wi-Fi network settings mapped to JSON through fastjson annotations: SSID, password, encryption,
 * channel, a credentials object and a free string map. @JSONField renames two fields in JSON, to
 * "SSID" and "CGW". The three-argument constructor also creates an empty credentials object and an
 * empty extra map. The no-argument constructor leaves both null, and channel is 0 until it is set.
 */
package com.evrerel.universalapp.sdk.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.evrerel.universalapp.smarthome.andlink.model.UserCredentials;

import java.util.HashMap;
import java.util.Map;

public class NetInfo {
    @JSONField(name = "SSID")
    private String ssid;
    private String password;
    private String encrypt;
    private int channel = 0;
    @JSONField(name = "CGW")
    private UserCredentials cgw;

    private Map<String, String> extra;

    public NetInfo() {
    }

    public NetInfo(String ssid, String password, String encrypt) {
        this.ssid = ssid;
        this.password = password;
        this.encrypt = encrypt;
        this.cgw = new UserCredentials();
        this.extra = new HashMap<String, String>();
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public UserCredentials getCgw() {
        return cgw;
    }

    public void setCgw(UserCredentials cgw) {
        this.cgw = cgw;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    /**
     * Copies the entries into this object's own map instead of keeping the caller's map, so later
     * changes to the argument do not reach this object, and a null argument just empties it.
     * Changes made through the map that getExtra returns do reach this object. When the
     * no-argument constructor was used, the map is created here first.
     */
    public void setExtra(Map<String, String> extra) {
        if (this.extra == null) {
            this.extra = new HashMap<String, String>();
        }
        this.extra.clear();
        if (extra != null) {
            this.extra.putAll(extra);
        }
    }

    @Override
    public String toString() {
        return "NetInfo{" +
                "ssid='" + ssid + '\'' +
                ", password='" + password + '\'' +
                ", encrypt='" + encrypt + '\'' +
                ", channel=" + channel +
                ", cgw=" + cgw +
                ", extra=" + extra +
                '}';
    }

}
