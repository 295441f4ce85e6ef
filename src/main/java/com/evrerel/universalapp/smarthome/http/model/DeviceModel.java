/*
 * Holds one device type's descriptive fields together with its list of Property objects, and
 * answers questions about that list. Each lookup method walks propertyList in stored order and
 * returns the first matching Property, or null (false for isPropertyExist) when the list is null
 * or nothing matches. The lookups rely only on each Property's isInstantSwitch, isInstantProtect
 * and getName. Parent type ids arrive as one comma-separated string and are kept as the split
 * array.
 */
package com.evrerel.universalapp.smarthome.http.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;

public class DeviceModel {

    String deviceFactorty;

    String deviceName;

    boolean isParent = false;
    String deviceType;
    String deviceTypeId;//设备编号
    /**
     * Filled only through setParentDeviceTypeId, so it stays null until a non-empty string is
     * given.
     */
    String[] parentDeviceTypeId;//上级设备编号
    String buyLink = "";
    ArrayList<Property> propertyList;

    public String getBuyLink() {
        return buyLink;
    }

    public void setBuyLink(String buyLink) {
        this.buyLink = buyLink;
    }

    public String[] getParentDeviceTypeId() {
        return parentDeviceTypeId;
    }

    /**
     * A null or empty argument leaves the previous array untouched instead of clearing it.
     * Otherwise "12,34" becomes {"12","34"}; split does not trim, so "12, 34" yields " 34" as the
     * second id.
     */
    public void setParentDeviceTypeId(String parentDeviceTypeId) {
        if(!TextUtils.isEmpty(parentDeviceTypeId)){
            this.parentDeviceTypeId = parentDeviceTypeId.split(",");
        }
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceFactorty() {
        return deviceFactorty;
    }

    public void setDeviceFactorty(String deviceFactorty) {
        this.deviceFactorty = deviceFactorty;
    }

    public  String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public ArrayList<Property> getPropertys() {
        return propertyList;
    }

    public void setPropertys(ArrayList<Property> propertys) {
        this.propertyList = propertys;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }
    /**
     * Returns the first property flagged instantSwitch; a later one with the same flag is never
     * reached.
     */
    public Property getDeviceInstantSwitchProperty() {
        if(propertyList!=null) {
            for (Property o : propertyList) {
                if(o.isInstantSwitch()) {
                    return o;
                }
            }
        }
        return null;
    }

    public Property getDeviceInstantProtectProperty() {
        if(propertyList!=null) {
            for (Property o : propertyList) {
                if(o.isInstantProtect()) {
                    return o;
                }
            }
        }
        return null;
    }

    /**
     * Accepts either flag, so whichever qualifying property comes first wins. For a list [protect,
     * switch] this returns the protect property, while getDeviceInstantSwitchProperty would return
     * the second one.
     */
    public Property getDeviceInstantControlProperty() {
        if(propertyList!=null) {
            for (Property o : propertyList) {
                if(o.isInstantSwitch()||o.isInstantProtect()) {
                    return o;
                }
            }
        }
        return null;
    }

    /**
     * Matching is an exact, case-sensitive equals against each property's name.
     */
    public boolean isPropertyExist(@NonNull String property) {
        if(propertyList!=null) {
            for (Property o : propertyList) {
                if(o.getName().equals(property)) {
                    return true;
                }
            }
        }
        return false;
    }
}
