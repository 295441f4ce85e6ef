/*
 * Wraps a response stream and its headers so the body text is read from the stream once and then
 * served from memory. readString drains the stream one character at a time, closes it, and keeps
 * the result.
 */
package com.evrerel.universalapp.base.http2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class BufferedResponseBody implements ResponseBody {
    private Map<String, String> headers;
    private InputStream stream;
    private String cachedBody = null;

    public BufferedResponseBody(Map<String, String> headers, InputStream stream) {
        this.headers = headers;
        this.stream = stream;
    }

    public InputStream getStream() {
        return stream;
    }

    @Override
    public String readString() throws IOException {
        // Later calls return the stored text, because the stream was closed after the first full
        // read.
        if (cachedBody != null) {
            return cachedBody;
        }
        // No charset is given, so the bytes are decoded with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(getStream()));
        StringBuffer sb = new StringBuffer();
        int ch;
        try {
            while ((ch = reader.read()) != -1) {
                sb.append((char) ch);
            }
        } finally {
            reader.close();
        }
        cachedBody = sb.toString();
        return cachedBody;
    }
}
