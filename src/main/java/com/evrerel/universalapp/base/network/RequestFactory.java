/*
 * Starts a URL builder with host HttpConstants.token and port HttpConstants.platformType. It adds
 * the path that RequestPaths.buildPath gives for the type and args, and returns the builder
 * unbuilt so callers can extend it.
 */
package com.evrerel.universalapp.base.network;

import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.base.http2.RequestUrlBuilder;

public class RequestFactory {

    public static RequestUrlBuilder buildRequest(HttpConstants.RequestType type,Object... args) {

        RequestUrlBuilder builder = new RequestUrlBuilder();

        builder.setHost(HttpConstants.token).setPort(HttpConstants.platformType).addPathSegment(RequestPaths.buildPath(type,args));

        return builder;
    }
}
