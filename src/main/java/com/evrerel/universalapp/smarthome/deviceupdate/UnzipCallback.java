/*
 * Reports the extracted path, a failure message or progress as text.
 */
package com.evrerel.universalapp.smarthome.deviceupdate;

public interface UnzipCallback {
    void onUnzipSuccess(String unzipPath);
    void onFailure(String error);
    void onProgress(String percent);


}
