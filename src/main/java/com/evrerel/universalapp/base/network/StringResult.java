/*
 * A Result whose data is a String, built from data, status and tag.
 */
package com.evrerel.universalapp.base.network;

public class StringResult extends Result<String> {

    public StringResult(String data,ResultStatus status, RequestState tag) {
        super(data,status, tag);
    }
}
