/*
 * Hands the raw payload of a bridge call, taken as a URL, to the page-load listener's
 * onUrlChanged; a null payload is only logged, and the callback is never answered.
 */
package com.evrerel.universalapp.index.bridge.handler;

import com.evrerel.universalapp.index.page.PageLoadListener;
import com.evrerel.universalapp.util.AppLogger;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;

public class OpenUrlHandler implements BridgeHandler {
    private static final AppLogger logger = AppLogger.getLogger(OpenUrlHandler.class.getSimpleName());
    private PageLoadListener urlOpener;

    public OpenUrlHandler(PageLoadListener urlOpener) {
        this.urlOpener = urlOpener;
    }

    @Override
    public void handler(String data, CallBackFunction callback) {
        // An empty but non-null string still passes through to the listener.
        if (data != null) {
            urlOpener.onUrlChanged(data);
        } else {
            logger.logError("registerHandler --> openUrl --> url is empty.");
        }
    }
}
