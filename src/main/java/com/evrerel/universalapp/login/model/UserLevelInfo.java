/*
 * An empty Serializable type held by UserInfo2 and written into its saved profile record.
 */
package com.evrerel.universalapp.login.model;

import java.io.Serializable;

public class UserLevelInfo implements Serializable{
}
