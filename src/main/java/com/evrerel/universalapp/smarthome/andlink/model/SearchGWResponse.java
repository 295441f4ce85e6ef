/*
 * fastjson model for a gateway search reply, holding an acknowledgement, a version string and a
 * credentials object. searchAck and andlinkVersion map by field name.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 搜索网关的响应
 * 
 */
public class SearchGWResponse implements Serializable {

	private String searchAck;
	private String andlinkVersion;
	/**
	 * The JSON key is upper-case CGW, while the Java field is cgw.
	 */
	@JSONField(name = "CGW")
	private UserCredentials cgw;

	/**
	 * Gives an empty instance that the setters can then fill.
	 */
	public SearchGWResponse() {
	}

	public SearchGWResponse(String searchAck, String andlinkVersion, UserCredentials cgw) {
		this.searchAck = searchAck;
		this.andlinkVersion = andlinkVersion;
		this.cgw = cgw;
	}

	public String getSearchAck() {
		return searchAck;
	}

	public void setSearchAck(String searchAck) {
		this.searchAck = searchAck;
	}

	public String getAndlinkVersion() {
		return andlinkVersion;
	}

	public void setAndlinkVersion(String andlinkVersion) {
		this.andlinkVersion = andlinkVersion;
	}

	public UserCredentials getCgw() {
		return cgw;
	}

	public void setCgw(UserCredentials cgw) {
		this.cgw = cgw;
	}

}
