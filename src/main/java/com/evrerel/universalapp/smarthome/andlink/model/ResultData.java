/*
 * Builds a string-to-string map through chained add calls, starting with the pair given to the
 * constructor. A repeated key keeps the last value, and build returns the internal map itself, not
 * a copy.
 */
package com.evrerel.universalapp.smarthome.andlink.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于返回结果
 * 
 */
public class ResultData implements Serializable {

	private Map<String, String> result = new HashMap<String, String>();

	public ResultData(String key, String value) {
		this.add(key, value);
	}
	
	public ResultData add(String key, String value) {
		result.put(key, value);
		return this;
	}

	public Map<String, String> build() {
		return result;
	}

}
