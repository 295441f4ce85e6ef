/*
 * Holds one key string, set in the constructor and only read after that.
 */
package com.evrerel.universalapp.smarthome.andlink.view;

public class SectionKeyHolder {
    private String key;

    public SectionKeyHolder(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
