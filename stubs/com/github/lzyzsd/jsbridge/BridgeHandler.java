// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry here), written from its callers:
// a native handler that a page calls by name.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    /**
     * @param data     the data the page sent
     * @param function answers the page's callback; never null
     */
    void handler(String data, CallBackFunction function);
}
