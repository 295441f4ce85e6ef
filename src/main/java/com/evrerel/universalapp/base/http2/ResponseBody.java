package com.evrerel.universalapp.base.http2;

import java.io.IOException;

/**
 * A response payload read as one string; BufferedResponseBody keeps the text after the first read.
 */
public interface ResponseBody {
    String readString() throws IOException;
}
