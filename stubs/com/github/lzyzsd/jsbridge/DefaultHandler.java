// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry here), written from its callers:
// the handler used for messages that name no registered handler while no other default is set.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    /** Answers with an empty string, so that the page's callback is not left waiting. */
    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
