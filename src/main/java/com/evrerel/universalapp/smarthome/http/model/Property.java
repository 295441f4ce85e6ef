/*
 * Describes a single device property: its index, name, data type, description, unit, accuracy, the
 * allowed range or list of allowed values, and capability flags. DeviceModel searches these
 * objects by name and by the instantSwitch and instantProtect flags. Apart from isShowDes, which
 * is initialised to false, every boolean starts at the Java default of false. Some accessor names
 * differ from the field names they read and write.
 */
package com.evrerel.universalapp.smarthome.http.model;

import java.util.ArrayList;

public class Property {
    String index;
    String name;
    String dataType;
    String description;
    String unit;
    String accuracy;
    AllowedValueRange allowedValueRange;
    ArrayList<AllowedValue> allowedValues;
    boolean settable;
    boolean controllable;
    boolean isHistory;
    /**
     * Independent of instantProtect; both can be true, in which case DeviceModel's switch, protect
     * and control lookups can all return this same object.
     */
    boolean instantSwitch;
    boolean instantProtect;
    String valueDesc;

    /**
     * Explicitly false, the same value a boolean field gets by default.
     */
    boolean isShowDes=false;

    public boolean isInstantSwitch() {
        return instantSwitch;
    }

    public void setInstantSwitch(boolean instantSwitch) {
        this.instantSwitch = instantSwitch;
    }

    public boolean isInstantProtect() {
        return instantProtect;
    }

    public void setInstantProtect(boolean instantProtect) {
        this.instantProtect = instantProtect;
    }

    public boolean isShowDes() {
        return isShowDes;
    }

    public void setShowDes(boolean showDes) {
        isShowDes = showDes;
    }

    public String getValueDesc() {
        return valueDesc;
    }

    public void setValueDesc(String valueDesc) {
        this.valueDesc = valueDesc;
    }

    /**
     * Reads the allowedValueRange field; the accessor name does not follow the field name.
     */
    public AllowedValueRange getValueRange() {
        return allowedValueRange;
    }

    /**
     * Writes allowedValueRange, mirroring getValueRange.
     */
    public void setValueRange(AllowedValueRange valueRange) {
        this.allowedValueRange = valueRange;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getUnit() {

        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSettable() {
        return settable;
    }

    public void setSettable(boolean settable) {
        this.settable = settable;
    }

    public boolean isControllable() {
        return controllable;
    }

    public void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * Reads the allowedValues field, not a field named values.
     */
    public ArrayList<AllowedValue> getValues() {
        return allowedValues;
    }

    /**
     * Writes allowedValues, mirroring getValues.
     */
    public void setValues(ArrayList<AllowedValue> values) {
        this.allowedValues = values;
    }
    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
