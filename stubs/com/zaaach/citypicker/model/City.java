// Stand-in for CityPicker's City (com.zaaach.citypicker.model): one city of the picker's list.
package com.zaaach.citypicker.model;

public class City {
    private final String name;
    private final String province;
    private final String code;

    public City(String name, String province, String code) {
        this.name = name;
        this.province = province;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getProvince() {
        return province;
    }

    /** Administrative division code of the city. */
    public String getCode() {
        return code;
    }
}
