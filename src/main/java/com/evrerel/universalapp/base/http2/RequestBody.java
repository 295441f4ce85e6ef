/*
 * Defines the payload HttpEngine writes: its content type becomes the Content-Type header, and
 * writeTo must emit exactly getContentLength bytes.
 */
package com.evrerel.universalapp.base.http2;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {
    String getContentType();
    long getContentLength();
    void writeTo(OutputStream stream) throws IOException;
}
