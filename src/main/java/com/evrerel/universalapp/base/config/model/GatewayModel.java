/*
 * Holds only a static string, so parsed instances carry no per-instance data.
 */
package com.evrerel.universalapp.base.config.model;

public class GatewayModel {

    //网关测速链接
    public static String speedEstimate = "speedEstimate";

}
