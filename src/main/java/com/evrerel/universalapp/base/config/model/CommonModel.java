/*
 * Has no fields, so parsing start_common with fastjson gives an empty instance.
 */
package com.evrerel.universalapp.base.config.model;

public class CommonModel {
}
