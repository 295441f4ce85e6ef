/*
 * Selectable fault entry: name and code come from the dictionary data, and selected tracks the
 * user's choice.
 */
package com.fenvato.smarthome.entity.quictfix;

/**
 * 报修时可选的故障现象（字典项）
 */
public class DeviceAdvice {

    private String name;
    private String code;
    /**
     * transient keeps it out of serialization, so it holds local selection state only and starts
     * false.
     */
    private transient boolean selected;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
