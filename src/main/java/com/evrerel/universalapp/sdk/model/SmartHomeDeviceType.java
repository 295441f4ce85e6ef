/*
 * Describes a device type: an id and a name plus a list of name/value attributes, with
 * attributeMap kept as a by-name index of that list. setAttributes, which the full constructor
 * also uses, and initAttributeMap rebuild the index. When attributes is filled some other way,
 * such as by Gson, the index stays empty until initAttributeMap runs. When Gson is set to honour
 * @Expose, createdBy, creationDate, attributeMap and deviceNum are left out of both reading and
 * writing. getAttributeValue and isAndLinkDevice scan the list directly and do not use the index.
 */
package com.evrerel.universalapp.sdk.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.evrerel.universalapp.smarthome.SmartHomeConstant;
import com.evrerel.universalapp.smarthome.devicexml.SmartHomeDeviceUtil;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 设备类型
 */

public class SmartHomeDeviceType implements Serializable {

    @Expose
    private int id;
    @Expose
    private String name;
    @Expose(serialize = false, deserialize = false)
    private Object createdBy;
    @Expose(serialize = false, deserialize = false)
    private String creationDate;
    @Expose(serialize = true, deserialize = true)
    private List<Attribute> attributes = new ArrayList<>();
    @Expose(serialize = false, deserialize = false)
    private Map<String, Attribute> attributeMap = new HashMap<>();
    @Expose(serialize = false, deserialize = false)
    private String deviceNum;

    public SmartHomeDeviceType() {
    }

    public SmartHomeDeviceType(int id, String name, Object createdBy, String creationDate, List<Attribute> attributes) {
        this.id = id;
        this.name = name;
        this.createdBy = createdBy;
        this.creationDate = creationDate;
        setAttributes(attributes);
    }

    /**
     * Resolves the id through SmartHomeDeviceUtil; the result for an unknown id is decided there.
     */
    public SmartHomeConstant.DeviceType getDeviceType() {
        return SmartHomeDeviceUtil.getDeviceTypeById(this.id);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(Object createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public List<Attribute> getAttributes() {
        return attributes;
    }

    public void setAttributes(List<Attribute> attributes) {
        // Copying first means passing in this object's own list, as returned by getAttributes,
        // survives the clear below; a null or empty argument leaves the list empty.
        List<Attribute> source = attributes != null ? new ArrayList<>(attributes) : null;
        this.attributes.clear();
        if (source != null && source.size() > 0) {
            this.attributes.addAll(source);
        }
        // Rebuilt from the new list; when names repeat, the later attribute wins in the map.
        attributeMap.clear();
        for (Attribute attribute : this.attributes) {
            attributeMap.put(attribute.getName(), attribute);
        }
    }

    public void initAttributeMap() {
        // When attributes is null, the old map entries are kept rather than cleared.
        if (attributes != null) {
            attributeMap.clear();
            for (Attribute attribute : this.attributes) {
                attributeMap.put(attribute.getName(), attribute);
            }
        }
    }

    public Map<String, Attribute> getAttributeMap() {
        return attributeMap;
    }

    /**
     * Returns the first match in list order, whereas attributeMap keeps the last one for a
     * repeated name; null comes back for a null list, an empty name or no match.
     */
    public String getAttributeValue(@NonNull String attributeName) {
        if (attributes != null) {
            for (Attribute attr : attributes) {
                if (!TextUtils.isEmpty(attributeName) && attributeName.equals(attr.getName())) {
                    return attr.getValue();
                }
            }
        }
        return null;
    }

    /**
     * 通过cloudName属性区分andlink与非andlink设备
     */
    public boolean isAndLinkDevice() {
        if (attributes != null) {
            Iterator<Attribute> iterator = attributes.iterator();
            Attribute attribute;
            // Loops until an attribute has the name cloudName and the value AndLink, both compared
            // ignoring case, so CLOUDNAME with andlink also counts; reaching the end of the list
            // returns false.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                attribute = iterator.next();
            } while (!"cloudName".equalsIgnoreCase(attribute.getName())
                    || !"AndLink".equalsIgnoreCase(attribute.getValue()));
            return true;
        }
        return false;
    }

    /**
     * Plain name/value pair; both fields are exposed to Gson.
     */
    public static class Attribute implements Serializable {
        @Expose
        private String name;
        @Expose
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    @Override
    public String toString() {
        // attributes is printed through List.toString, and Attribute does not override toString,
        // so each entry shows as its class name and hash; attributeMap is left out.
        return "SmartHomeDeviceType{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", createdBy=" + createdBy +
                ", creationDate='" + creationDate + '\'' +
                ", attributes=" + attributes +
                ", deviceNum='" + deviceNum + '\'' +
                '}';
    }
}
