/*
 * Device platforms. getEndDataByLongType gives HIT and GALAXY_WIND shorter one-time passwords.
 */
package com.fenvato.smarthome.entity.emun;

public enum IotPlatformTypeEnums {
    HIT,
    ANDLINK,
    HECHANG,
    GAOSHI,
    GALAXY_WIND;
}
