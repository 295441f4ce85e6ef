/*
 * Holds one smart-home device as a serializable, sortable record, with two lookup tables kept
 * beside its lists. setTypeAttributes mirrors typeAttributes into localTypeAttributes (name to
 * value), and setParameters mirrors parameters into parametersMap (keyed by name, or name.index).
 * When the lists are filled directly, for example by Gson, getParametersMap rebuilds its table
 * lazily if it is empty, but localTypeAttributes has no such fallback and stays empty. Equality
 * and hashing go by id alone, while compareTo orders by sortNum and ignores id.
 */
package com.evrerel.universalapp.sdk.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrerel.universalapp.smarthome.http.model.DeviceControlBehavior;
import com.evrerel.universalapp.smarthome.http.model.TypeAttribute;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设备类
 */
public class SmartHomeDevice implements DeviceControlBehavior, Serializable, Comparable<SmartHomeDevice> {

    private String id;
    private String andlinkId;
    private boolean shared;
    private String firmwareVersion;
    private boolean newDevice;
    /**
     * Defaults to -1 until setRoomId is called.
     */
    private int roomId = -1;
    /**
     * Sort key read by compareTo; higher values sort first.
     */
    private int sortNum = 0;

    private String desc;
    private ArrayList<Parameter> parameters;
    /**
     * Name-to-value copy of typeAttributes, rebuilt only by setTypeAttributes.
     */
    private HashMap<String, String> localTypeAttributes = new HashMap<>();
    /**
     * Shares the Parameter objects held in parameters, so a value changed through either one shows
     * in both.
     */
    private HashMap<String, Parameter> parametersMap = new HashMap<>();
    private String lastDataReceivedDate;
    private long lastDataReceivedDateMs;
    private String lastMeasureDate;
    private long lastMeasureDateMs;

    /**
     * 设备所在位置(家) (ID)
     */
    private int locationId;
    private String proxyId;
    @SerializedName("type")
    private int deviceTypeId;
    private int typeCategory;

    private boolean connected;
    private String softwareVersion;

    private ArrayList<TypeAttribute> typeAttributes;

    /**
     * Searched by getDevicePlace; unlike typeAttributes it has no lookup table.
     */
    private List<TypeAttribute> properties;


    public SmartHomeDevice() {
    }

    /**
     * Leaves the lists null and both tables empty until their setters run.
     */
    public SmartHomeDevice(String id, int deviceTypeId, String desc, boolean connected) {
        this.id = id;
        this.deviceTypeId = deviceTypeId;
        this.desc = desc;
        this.connected = connected;
    }

    public String getAndlinkId() {
        return andlinkId;
    }

    public void setAndlinkId(String andlinkId) {
        this.andlinkId = andlinkId;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 序列化时字段名为type
     */
    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    /**
     * @see com.evrerel.universalapp.smarthome.SmartHomeConstant.DeviceType
     */
    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }


    public int getTypeCategory() {
        return typeCategory;
    }

    public void setTypeCategory(int typeCategory) {
        this.typeCategory = typeCategory;
    }

    public int getLocationId() {
        return locationId;
    }

    public void setLocationId(int locationId) {
        this.locationId = locationId;
    }

    public String getProxyId() {
        return proxyId;
    }

    public void setProxyId(String proxyId) {
        this.proxyId = proxyId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public void setNewDevice(boolean newDevice) {
        this.newDevice = newDevice;
    }

    public long getLastDataReceivedDateMs() {
        return lastDataReceivedDateMs;
    }

    public void setLastDataReceivedDateMs(long lastDataReceivedDateMs) {
        this.lastDataReceivedDateMs = lastDataReceivedDateMs;
    }

    public String getLastDataReceivedDate() {
        return lastDataReceivedDate;
    }

    public void setLastDataReceivedDate(String lastDataReceivedDate) {
        this.lastDataReceivedDate = lastDataReceivedDate;
    }


    public String getLastMeasureDate() {
        return lastMeasureDate;
    }

    public void setLastMeasureDate(String lastMeasureDate) {
        this.lastMeasureDate = lastMeasureDate;
    }

    public long getLastMeasureDateMs() {
        return lastMeasureDateMs;
    }

    public void setLastMeasureDateMs(long lastMeasureDateMs) {
        this.lastMeasureDateMs = lastMeasureDateMs;
    }

    /**
     * 是否是共享设备
     */
    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public List<TypeAttribute> getProperties() {
        return properties;
    }

    public void setProperties(List<TypeAttribute> properties) {
        this.properties = properties;
    }

    /**
     * 每个设备的附加属性
     */
    public ArrayList<TypeAttribute> getTypeAttributes() {
        return typeAttributes;
    }

    public void setTypeAttributes(ArrayList<TypeAttribute> typeAttributes) {
        if (this.typeAttributes == null) {
            this.typeAttributes = new ArrayList<>();
        }
        // A null argument becomes an empty list, so this.typeAttributes is never null after this
        // call and the loop below can run.
        if (typeAttributes == null) {
            this.typeAttributes = new ArrayList<>();
        } else {
            this.typeAttributes = typeAttributes;
        }
        if (localTypeAttributes == null) {
            localTypeAttributes = new HashMap<>();
        }
        // Clearing first drops names missing from the new list; if two attributes share a name,
        // the later one's value wins.
        localTypeAttributes.clear();
        for (TypeAttribute attr : this.typeAttributes) {
            localTypeAttributes.put(attr.getName(), attr.getValue());
        }
    }

    public HashMap<String, String> getLocalTypeAttributes() {
        return localTypeAttributes;
    }

    /**
     * A fresh empty list comes back when none is set, so anything added to that result is not kept
     * on the device.
     */
    public ArrayList<Parameter> getParameters() {
        return parameters == null ? new ArrayList<>() : parameters;
    }

    public void setParameters(ArrayList<Parameter> parameters) {
        if (this.parameters == null) {
            this.parameters = new ArrayList<>();
        }
        // As with typeAttributes, a null argument is stored as an empty list, which leaves the map
        // empty as well.
        if (parameters == null) {
            this.parameters = new ArrayList<>();
        } else {
            this.parameters = parameters;
        }
        // Rebuilds parametersMap from the stored list so the list and the map hold the same
        // entries.
        setParametersMap(this.parameters);
    }

    public HashMap<String, Parameter> getParametersMap() {
        // Rebuilds only when the table is empty and a list exists; a non-empty map installed
        // through the HashMap overload is returned as is, even if it no longer matches parameters.
        if (parametersMap.size() == 0 && this.parameters != null) {
            setParametersMap(this.parameters);
        }
        return parametersMap;
    }

    /**
     * 以"名称"或"名称.索引"为键建立参数表
     */
    public void setParametersMap(ArrayList<Parameter> parameters) {
        if (parametersMap == null) {
            parametersMap = new HashMap<>();
        }
        parametersMap.clear();
        for (Parameter parameter : parameters) {
            // A parameter named power with index 2 is stored under power.2, and with a null or
            // empty index under power; a later parameter with the same key replaces the earlier
            // one.
            parametersMap.put(parameter.getName() + (TextUtils.isEmpty(parameter.getIndex()) ? "" : "." + parameter.getIndex()), parameter);
        }
    }

    /**
     * Installs the given map as is, with no check against parameters.
     */
    public void setParametersMap(HashMap<String, Parameter> parametersMap) {
        this.parametersMap = parametersMap;
    }

    /**
     * Matches on name only and ignores index, so of power.1 and power.2 the first in list order
     * wins; returns null when there are no parameters or no match.
     */
    public String getParameterValue(@NonNull String parameterName) {
        if (parameters == null) {
            return null;
        }
        for (Parameter parameter : parameters) {
            if (parameter.getName().equals(parameterName)) {
                return parameter.getValue();
            }
        }
        return null;
    }

    /**
     * Writes 1 for true and 0 for false into the first parameter whose name equals key; an empty
     * key, a null list or no match changes nothing.
     */
    public void updateParameter(String key, boolean val) {
        if (!TextUtils.isEmpty(key) && this.parameters != null) {
            for (Parameter p : this.parameters) {
                if (p.getName().equals(key)) {
                    p.setValue(val ? "1" : "0");
                    return;
                }
            }
        }
    }

    @Override
    public void sendControlCommand(String parameter) {

    }

    @Override
    public void powerOn() {

    }

    @Override
    public void powerOff() {

    }

    /**
     * Only id is compared, so two records with different state but the same id count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SmartHomeDevice) {
            SmartHomeDevice noti = (SmartHomeDevice) obj;
            return this.getId().equals(noti.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, consistent with equality by id.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * Returns the value of the first property named device-place, or an empty string when
     * properties is null, empty or has no such entry.
     */
    public String getDevicePlace() {
        if (properties != null && properties.size() > 0) {
            for (TypeAttribute property : properties) {
                if ("device-place".equals(property.getName())) {
                    return property.getValue();
                }
            }
        }
        return "";
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    @Override
    public int compareTo(@NonNull SmartHomeDevice another) {
        // Subtracting this.sortNum from another.sortNum gives descending order: with this at 5 and
        // another at 2 the result is 2 - 5 = -3, so this sorts first.
        return another.sortNum - this.sortNum;
    }

    @Override
    public String toString() {
        // Object's text is the class name plus the hex of hashCode, which here is derived from id
        // only.
        return super.toString();
    }
}
