// Stand-in for JsBridge (com.github.lzyzsd.jsbridge, not served by any registry here), written from its callers:
// the answer channel of one bridge call.
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
