/*
 * Implements the smart home module over Andlink: a scan runs a Wi-Fi SSID search, a cable search
 * and a Bluetooth search at once and merges their finds into one de-duplicated list. It then waits
 * about three seconds or until cancelled, and reports the devices whose type the device repository
 * knows. scanIotDevices blocks its calling thread throughout, and claimScan with the scanIdle flag
 * lets only one scan run at a time. cancelScan, called from another thread, ends the wait and
 * suppresses the result. The other methods query gateway network info, return the cached token,
 * open web pages through the router and reset the device manager on release.
 */
package com.evrerel.universalapp.smarthome.andlink2;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.evrerel.universalapp.analytics.Analytics;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.base.AppConfig;
import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.router.Router;
import com.evrerel.universalapp.base.router.RouterBuilder;
import com.evrerel.universalapp.base.http2.HttpConstants;
import com.evrerel.universalapp.sdk.AndlinkConnection;
import com.evrerel.universalapp.sdk.AndlinkManager3;
import com.evrerel.universalapp.sdk.BluetoothUtil;
import com.evrerel.universalapp.sdk.SmBaseListener;
import com.evrerel.universalapp.sdk.WifiUtil;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.sdk.model.NetInfo;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.smarthome.SmartHomeModule;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManagerXml;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.model.listener.DeviceModelListener;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.UrlUtils;
import com.evrerel.universalapp.webview.IndexWebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AndlinkSmartHomeModule extends SmartHomeModule {

  private static final AppLogger logger =
      AppLogger.getLogger(AndlinkSmartHomeModule.class.getSimpleName());
  /**
   * Written by scan callbacks that may run on other threads, so each add, clear and copy locks
   * this object.
   */
  private volatile List<IotDevice> iotDevices;
  /**
   * Set true by the Wi-Fi callback once it has read results, or by the scan itself when the wait
   * ends first, so the main path calls stopScan only if the callback has not.
   */
  private boolean scanWifiFinished = true;
  /**
   * Set by cancelScan. It ends the wait loop early and keeps the listener from being called for
   * that round.
   */
  private boolean scanIotDevicesCancelled = false;
  /**
   * True while no scan holds the module; claimScan checks and clears it under the lock.
   */
  private volatile boolean scanIdle = true;

  public AndlinkSmartHomeModule(Context context) {
    setContext(context);
  }

  /**
   * Runs one scan round synchronously and blocks its caller: it may sleep in 200 ms steps while
   * another scan holds the module, then about 3.1 s more for results. When continuous is false and
   * the round was not cancelled, it calls itself again after reporting, so rounds repeat until
   * cancelScan. When continuous is true, one round is reported and the method returns.
   */
  @Override
  public void scanIotDevices(Context context, boolean continuous, final ScanIotDevicesListener listener) {

    final WifiUtil wifiUtil;
    IResultListener andlinkGwListener;

    /* make sure only one scan running at any given time */
    while (!claimScan()) {
      // Polls every 200 ms with no limit, so the wait lasts until the running scan sets scanIdle
      // back to true.
      SystemClock.sleep(200);
    }

    // A new manager for each round, used here only for the cable search below.
    final AndlinkManager3 andlinkManager3 = new AndlinkManager3(context);

    scanIdle = false;
    scanWifiFinished = false;
    scanIotDevicesCancelled = false;

    // Empties the list from the previous round, and clears it under the lock so a late callback
    // cannot add while it empties.
    if (iotDevices == null) {
      iotDevices = new ArrayList<>();
    } else {
      synchronized (this) {
        iotDevices.clear();
      }
    }

    wifiUtil = WifiUtil.getInstance();
    wifiUtil.startScan(new WifiUtil.WifiScannerResult() {
      @Override
      public void onResult() {
        // Results are read from the system WifiManager at callback time, not from wifiUtil. Each
        // SSID has its quotes stripped before checkSsidIfFromDevice, and a null return is skipped.
        List<ScanResult> mScanResultList = ((WifiManager) AppContextHolder.getInstance().getContext()
            .getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults();
        for (ScanResult scanResult : mScanResultList) {
          IotDevice device = AndlinkConnection.checkSsidIfFromDevice(scanResult.SSID.replace("\"", ""));
          if (device != null) {
            addScannedDevice(device);
          }
        }

        scanWifiFinished = true;
        wifiUtil.stopScan();
      }
    });

    /* search CABLE based device */
    andlinkGwListener = new IResultListener() {
      @Override
      public void onSuccess(String error, Map<String, String> data) {
        String deviceTypeId = data.get("device.type");
        String port = data.get("source.address");

        // Cable finds are built from the reply's device.type and source.address values, with 2 as
        // the first argument as it stands. A missing key gives a null field.
        IotDevice device = new IotDevice<>(2,
            deviceTypeId, new IotDevice.CableDevice(port));

        addScannedDevice(device);
      }

      @Override
      public void onFailed(String error, Map<String, String> data) {

      }

      @Override
      public void onProgress(String error, Map<String, String> data) {

      }
    };

    // Failure and progress callbacks do nothing, so a cable search that finds nothing adds
    // nothing.
    andlinkManager3.searchDeviceViaCable(3000L, andlinkGwListener);

    /* scan bluetooth device*/
    BluetoothUtil.getInstance().scanCmblinkDevice(new ScanIotDevicesListener() {
      @Override
      public void onScanning(IotDevice device) {
        // Each Bluetooth find is added as it arrives, and the final list passed to onResult is
        // ignored.
        addScannedDevice(device);
      }

      @Override
      public void onResult(List<IotDevice> list) {
      }
    });

    /* check if cancel or time out*/
    int timeToGive = 30;          // about 3 sec until we quit scanning
    // Waits in 100 ms steps. timeToGive runs from 30 down to 0 inclusive, which is 31 steps or
    // about 3.1 s, unless cancelScan sets the flag first. The Wi-Fi flag is only logged, so an
    // early Wi-Fi finish does not end the wait.
    while (!scanIotDevicesCancelled && timeToGive >= 0) {
      logger.logDebug("time limit left: " + timeToGive
          + "; mIsScanIotDevicesCancelled: " + scanIotDevicesCancelled +
          "; mIsScanWifiFinished: " + scanWifiFinished);

      SystemClock.sleep(100);
      timeToGive--;
    }

    // Bluetooth scanning is stopped only when the adapter is on.
    if (BluetoothUtil.getInstance().isBluetoothEnabled()) {
      BluetoothUtil.getInstance().stopScanDevice();
    }

    // If the Wi-Fi callback has not run yet, the scan is stopped here and marked finished.
    if (!scanWifiFinished) {
      scanWifiFinished = true;
      WifiUtil.getInstance().stopScan();        // the scanning needs to be stopped
    }

    if (!scanIotDevicesCancelled) {
      List<IotDevice> results = new ArrayList<>();
      if (iotDevices != null && iotDevices.size() > 0) {
        // Filters a locked copy, so callbacks still arriving cannot disturb the loop. A type id
        // that is not an integer throws, is caught, and that device is dropped; for example
        // "20101" is kept only if containsDeviceType(20101) is true.
        for (IotDevice iotDevice : snapshotDevices()) {
          try {
            if (DeviceRepositoryImpl.getInstance()
                .containsDeviceType(Integer.parseInt(iotDevice.getDeviceTypeId()))) {
              results.add(iotDevice);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      // Called even with an empty list when nothing matched, but never called for a cancelled
      // round.
      listener.onResult(results);

      if (!continuous) {
        if (!scanIotDevicesCancelled) {
          // scanIdle must be true before the recursive call, or its claimScan loop would wait
          // forever on this same thread.
          scanIdle = true;
          scanIotDevices(context, continuous, listener);
        }
      }
    }

    // Reached after every round, including cancelled ones, so the next caller's claimScan can
    // succeed.
    scanIdle = true;
  }

  /**
   * Called from the Wi-Fi, cable and Bluetooth callbacks and synchronized so concurrent finds do
   * not corrupt the list. Null devices and type id "30103" are dropped, and a device equal to one
   * already listed is not added twice.
   */
  private synchronized void addScannedDevice(IotDevice iotDevice) {

    if (iotDevice == null) {
      return;
    }

    if (String.valueOf(30103).equals(iotDevice.getDeviceTypeId())) {
      return;
    }

    if (iotDevices == null) {
      iotDevices = new ArrayList<>();
    }

    boolean contains = false;
    for (IotDevice scannedDevice : iotDevices) {
      if (iotDevice.equals(scannedDevice)) {
        contains = true;
        break;
      }
    }

    if (!contains) {
      iotDevices.add(iotDevice);
    }
  }

  /**
   * Check and set happen in one locked step, so two callers cannot both see the module idle.
   */
  private synchronized boolean claimScan() {
    if (!scanIdle) {
      return false;
    }
    scanIdle = false;
    return true;
  }

  /**
   * Copies under the lock, so iterating the copy avoids a ConcurrentModificationException if a
   * callback adds meanwhile.
   */
  private synchronized List<IotDevice> snapshotDevices() {
    return new ArrayList<>(iotDevices);
  }

  @Override
  public void cancelScan() {
    // Only a running scan is flagged. Calling this when idle has no effect, so it cannot cancel a
    // scan that starts later.
    if (!scanIdle) {
      logger.logDebug("取消扫描");
      scanIotDevicesCancelled = true;
    }
  }

  @Override
  public void getNetInfo(Context context, final SmBaseListener<NetInfo> listener) {
    String gatewayAddress = WifiUtil.getInstance().getCurrentGateway();
    if ("0.0.0.0".equals(gatewayAddress)) {
      listener.onFailure(1, null);
    } else {
      AndlinkConnection andlinkConnection = new AndlinkConnection();
      andlinkConnection.setGatewayAddress(gatewayAddress);
      andlinkConnection.getNetInfo(new IResultListener() {
        @Override
        public void onSuccess(String error, Map<String, String> data) {
          try {
            // The reply carries the info as JSON under net.info, which fastjson parses into
            // NetInfo. Success uses code 0, and a parse error reports code 1 with null data, as
            // onFailed does.
            String dataStr = data.get("net.info");
            NetInfo netInfo = JSONObject.parseObject(dataStr, NetInfo.class);
            listener.onSuccess(0, netInfo);
          } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(1, null);
          }
        }

        @Override
        public void onFailed(String error, Map<String, String> data) {
          listener.onFailure(1, null);
        }

        @Override
        public void onProgress(String error, Map<String, String> data) {
        }
      });
    }

  }

  @Override
  public String getLocalApiKey() {
    AppLogger.getLogger("SmartHomeModuleImpl").logDebug("getLocalApiKey: ");
    // Returns the token held by SmartHomeDeviceManager, the same instance that release resets.
    return SmartHomeDeviceManager.getInstance().getToken();
  }

  @Override
  public void openMall(Context context) {
    // The mall address is AppConfig.appVersion with mall appended and passed through
    // UrlUtils.normalizeUrl, then opened in the web view under the title 商城.
    String url = UrlUtils.normalizeUrl(AppConfig.appVersion + "mall");
    AppLogger.getLogger("SmartHomeModuleImpl").logDebug("mall= " + url);
    Router.getInstance().newBuilder(IndexWebViewActivity.class)
            .putExtra("url", url)
            .putExtra("content_name", "商城")
            .navigate(context);
  }

  @Override
  public void openDeviceControl(Context context, String deviceTypeId, String deviceId) {

    SmartHomeDeviceManagerXml.getInstance().fetchDeviceModel(deviceTypeId, new DeviceModelListener() {
      @Override
      public void getDeviceModel(DeviceModel deviceModel) {

      }
    });
    // Logs the control event with the device type id before opening the page.
    Map<String, String> params = new HashMap<>();
    params.put("devicetypeId", deviceTypeId);
    Analytics.onEvent("Jtzt_control_device", params);

    String controllink;
    // The dev and test prefixes pick the first base address, and every other prefix picks the
    // second.
    if (HttpConstants.prefix.equals("dev") || HttpConstants.prefix.equals("test")) {
      controllink = "http://203.0.113.10:1080/ioe/h5/";
    } else {
      controllink = "https://h5.iotportal.example/ioe/h5/";
    }
    // For type 20101 and deviceId abc, the link ends in /ioe/h5/20101/?deviceId=abc.
    controllink += deviceTypeId + "/?deviceId=" + deviceId;

    try {
      // The whole link is URL-encoded, so its slashes, colon, question mark and equals sign become
      // percent escapes, and is then appended to AppConfig.mobileVersion. If encoding throws, the
      // catch keeps the unencoded link without that prefix.
      controllink = AppConfig.mobileVersion + URLEncoder.encode(controllink, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

    AppLogger.getLogger("SmartHomeModuleImpl").logDebug("controllink = " + controllink);

    RouterBuilder builder = Router.getInstance().newBuilder(IndexWebViewActivity.class)
            .putExtra("url", controllink)
            .putExtra("content_name", "deviceDetail")
            .putExtra("hardware_device_id", deviceId);
    // The "⋯" title-bar menu, which opens the device detail page for hardware_device_id, shows
    // only for this res_id (SmartWebViewFragment).
    builder.getExtras().putInt("res_id", R.drawable.bar_icon_sangedian_nor);
    builder.navigate(context);

  }

  @Override
  public void release() {
    // Only the device manager is reset; the scan flags and the device list here are left as they
    // are.
    SmartHomeDeviceManager.getInstance().reset();
  }

}
