/*
 * Looks for one device of a given type within a time limit. The scan runs on ThreadUtil's pool
 * while the calling thread waits in one-second steps. Volatile flags, rechecked under the instance
 * lock, let the listener hear at most one outcome: either a one-element list holding the first
 * matching device, or null on timeout. Cancelling reports nothing.
 */
package com.evrerel.universalapp.sdk;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class SearchDevice {
    private static final AppLogger MY_LOGGER = AppLogger.getLogger(SearchDevice.class.getSimpleName());

    private volatile boolean mIsTimeOut;

    private volatile boolean mIsFinished;

    private volatile boolean mIsCancelled;

    private Context mContext;

    public SearchDevice(Context context) {
        mContext = context;
    }

    /**
     * Blocks the calling thread for up to timeLimitInSeconds seconds. The flags are reset on entry
     * so an instance can be reused for a later search.
     */
    public void searchCertainDeviceTypeWithinTimeLimit(int timeLimitInSeconds, final int particularDeviceTypeId, @NonNull final ScanIotDevicesListener listener) {
        MY_LOGGER.logDebug("开始搜索设备，设备类型：" + particularDeviceTypeId + "，时限：" + timeLimitInSeconds);

        mIsTimeOut = false;
        mIsFinished = false;
        mIsCancelled = false;

        ThreadUtil.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                SmartHomeModule.getInstance().scanIotDevices(mContext, false, new ScanIotDevicesListener() {
                    @Override
                    public void onResult(List<IotDevice> list) {
                        MY_LOGGER.logDebug("完成一次搜索");
                        // A null list cancels the scan without reporting; the waiting loop then
                        // runs to the time limit and reports null.
                        if (mIsTimeOut || mIsCancelled || mIsFinished || list == null) {
                            SmartHomeModule.getInstance().cancelScan();
                            return;
                        }
                        for (IotDevice iotDevice : list) {
                            // Type ids are compared as text: particularDeviceTypeId 7 matches only
                            // "7".
                            if (iotDevice.getDeviceTypeId().equals(String.valueOf(particularDeviceTypeId))) {
                                synchronized (SearchDevice.this) {
                                    // The timeout block holds the same lock, so a match and a
                                    // timeout cannot both reach the listener.
                                    if (mIsTimeOut || mIsCancelled || mIsFinished) {
                                        return;
                                    }
                                    MY_LOGGER.logDebug("搜索到匹配的设备类型");
                                    mIsFinished = true;
                                    List<IotDevice> listContainsDeviceMatches = new ArrayList<>();
                                    listContainsDeviceMatches.add(iotDevice);
                                    listener.onResult(listContainsDeviceMatches);
                                }
                                return;
                            }
                        }
                    }

                    @Override
                    public void onScanning(IotDevice iotDevice) {

                    }
                });
            }
        });

        // The flags are tested before the decrement, so an early stop leaves the counter at 0 or
        // more, while running out leaves -1. With a limit of 2 it sleeps twice, then the failed
        // test leaves -1. A limit of 0 or less times out at once.
        while (!mIsCancelled && !mIsFinished && timeLimitInSeconds-- > 0) {
            MY_LOGGER.logDebug("剩余时间：" + timeLimitInSeconds);
            SystemClock.sleep(1000);
        }

        synchronized (this) {
            if (timeLimitInSeconds < 0 && !mIsFinished && !mIsCancelled) {
                MY_LOGGER.logDebug("搜索超时");
                mIsTimeOut = true;
                listener.onResult(null);
            }
        }
        SmartHomeModule.getInstance().cancelScan();
        MY_LOGGER.logDebug("搜索结束");
    }

    /**
     * Only sets the flag; the waiting loop notices it within a second and no listener call
     * follows.
     */
    public void cancelSearch() {
        MY_LOGGER.logDebug("取消搜索");
        synchronized (this) {
            mIsCancelled = true;
        }
    }
}
