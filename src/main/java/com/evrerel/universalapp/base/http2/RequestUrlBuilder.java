package com.evrerel.universalapp.base.http2;

import java.util.ArrayList;
import java.util.List;

public class RequestUrlBuilder {
    private String scheme = HttpConstants.userId;
    private String host;
    private int port = 80;
    private List<Object> pathSegments = new ArrayList<>();
    private String fragment;
    private List<String> queryParams = new ArrayList<>();

    public RequestUrlBuilder() {

    }

    public RequestUrlBuilder setHost(String host) {
        if (null == host) {
            return this;
        }
        // Strips every slash, so "api.x/" becomes "api.x"; a null host leaves the previous value
        // in place.
        this.host = host.replace("/", "");
        return this;
    }

    public RequestUrlBuilder setPort(int port) {
        this.port = port;
        return this;
    }

    public RequestUrlBuilder addPathSegment(String path) {
        pathSegments.add(path);
        return this;
    }

    public RequestUrlBuilder setScheme(String scheme) {
        if (null == scheme) {
            return this;
        }
        this.scheme = scheme;
        return this;
    }

    public String build() {
        StringBuilder result = new StringBuilder();
        result.append(scheme);
        result.append("://");
        result.append(host);
        result.append(":");
        result.append(port);

        int size = pathSegments.size();
        for (int i = 0; i < size; i++) {
            Object object = pathSegments.get(i);
            // A slash is added unless the segment already starts with one; a null segment is
            // written as "/null", since StringBuilder appends null as that text.
            if (null == object || !object.toString().startsWith("/")) {
                result.append("/");
            }
            result.append(pathSegments.get(i));
        }

        int queryParamsSize = queryParams.size();
        if (queryParamsSize != 0) {
            result.append("?");
            for (int i = 0; i < queryParamsSize; i++) {
                Object object = queryParams.get(i);
                if (i != 0 && (null == object || !object.toString().startsWith("&"))) {
                    result.append("&");
                }
                result.append(queryParams.get(i));
            }
        }

        if (fragment != null) {
            if (!fragment.startsWith("#")) {
                result.append("#");
            }
            result.append(fragment);
        }

        return result.toString();
    }
}
