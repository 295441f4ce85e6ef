/*
 * Wraps the platform Wi-Fi and connectivity services in one lazily built singleton that scans for
 * access points, reads the current connection and computes gateway, netmask and broadcast
 * addresses. Scanning is driven by a broadcast receiver: startScan checks or requests location and
 * Wi-Fi permissions, registers the receiver and triggers a scan, and each result broadcast
 * refreshes the cached list, notifies the callback and starts another scan until stopScan clears
 * the flag and unregisters. The system managers are fetched on first use from the context held by
 * AppContextHolder and reused afterwards.
 */
package com.evrerel.universalapp.sdk;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.PermissionUtils;
import com.evrerel.universalapp.util.ToastUtils;

import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class WifiUtil {
    private static final String TAG = "WifiUtil";
    private WifiManager mWifiManager;
    private List<ScanResult> mWifiList = new ArrayList<>();
    private ConnectivityManager mConnectivityManager;
    private volatile static WifiUtil mInstance;
    /**
     * Callback for scan results; set by startScan and cleared by stopScan, which is how later
     * broadcasts stop reaching the caller.
     */
    private volatile WifiScannerResult mWifiScannerResult;
    /**
     * Handles each scan-results broadcast while registered; the cached list is replaced only when
     * results could be read, but the callback is notified either way.
     */
    private BroadcastReceiver mWifiScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null
                    && intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {

                try {
                    if (getWifiManager() != null) {
                        List<ScanResult> scanResultList = null;
                        try {
                            scanResultList = mWifiManager.getScanResults();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (scanResultList != null) {
                            AppLogger.getLogger(TAG).logDebug("onReceive: ------------ and can getresult ");
                            // Clear and refill rather than reassign, so a list obtained earlier
                            // through getWifiList sees the new results.
                            mWifiList.clear();
                            mWifiList.addAll(scanResultList);
                        }
                        onScanResult();
                        // Rescanning from inside the handler keeps scans running back to back
                        // until stopScan sets the flag to false.
                        if (mIsStartScanning) {
                            mWifiManager.startScan();
                        }
                    } else {
                        onScanResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getLogger(TAG).logError("onReceive: ------------Exception:" + e.toString());
                }
            }
        }
    };
    private boolean mIsStartScanning = false;

    public interface WifiScannerResult {
        void onResult();
    }

    private WifiUtil() {

    }

    /**
     * Double-checked locking; the volatile field keeps a second thread from seeing a partly built
     * instance.
     */
    public static WifiUtil getInstance() {
        if (mInstance == null) {
            synchronized (WifiUtil.class) {
                if (mInstance == null) {
                    mInstance = new WifiUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * A null callback returns at once without scanning or replacing the current callback.
     */
    public void startScan(WifiScannerResult wifiScannerResult) {
        if (wifiScannerResult == null) {
            return;
        }
        mWifiScannerResult = wifiScannerResult;

        // Location permissions are needed for scan results to be returned; without all three, the
        // user is asked and scanning only starts if every one is granted.
        if (PermissionUtils.hasPermissions(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE)) {
            startScan();
        } else {
            PermissionUtils.requestPermissions(getApplicationContext(), new PermissionUtils.PermissionCallback() {
                @Override
                public void grantedState(List<String> grantedPermissions, boolean allGranted) {
                    if (allGranted) {
                        startScan();
                    } else {
                        ToastUtils.showToast("需要开启定位权限");
                    }
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CHANGE_WIFI_STATE);
        }
    }

    /**
     * Registers the receiver before starting the scan so the first results broadcast is not
     * missed; does nothing when no WifiManager can be obtained.
     */
    private void startScan() {
        if (getWifiManager() != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

            getApplicationContext().registerReceiver(mWifiScanReceiver, intentFilter);
            mIsStartScanning = true;
            mWifiManager.startScan();
        }
    }

    /**
     * Unregistering throws when the receiver was never registered, so the exception is caught and
     * the callback is still cleared.
     */
    public void stopScan() {
        this.mIsStartScanning = false;
        try {
            getApplicationContext().unregisterReceiver(mWifiScanReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWifiScannerResult = null;
    }


    /**
     * 获取当前网关
     */
    public String getCurrentGateway() {
        // Returned as is when no WifiManager or DHCP info is available.
        String ip = "0.0.0.0";
        if (getWifiManager() != null) {
            DhcpInfo dhcpInfo = mWifiManager.getDhcpInfo();
            if (dhcpInfo != null) {
                ip = intToIp(dhcpInfo.gateway);
            }
        }
        return ip;
    }

    /**
     * 获取当前连接的wifi信息
     *
     * @return WifiInfo wifi info
     */
    public WifiInfo getCurrentWifi() {
        if (getWifiManager() == null) {
            return null;
        }
        return mWifiManager.getConnectionInfo();
    }

    public String getCurrentWifiSsid() {
        WifiInfo wifiInfo = getCurrentWifi();
        // A network id of -1 means no network is connected, so null is returned instead of a
        // placeholder SSID.
        if (wifiInfo == null || wifiInfo.getNetworkId() == -1) {
            return null;
        }
        // The platform reports the SSID wrapped in double quotes; they are stripped here.
        return wifiInfo.getSSID().replace("\"", "");
    }

    public String getCurrentWifiNetMask() {
        if (getWifiManager() == null) {
            return "255.255.255.0";
        }
        DhcpInfo dhcp = mWifiManager.getDhcpInfo();
        // A zero DHCP netmask is treated as unknown, so the mask is rebuilt from the link prefix
        // of networks of the same type as the active one.
        if (dhcp == null || dhcp.netmask == 0) {
            if (getConnectivityManager() == null) {
                return "255.255.255.0";
            }
            String mask = "255.255.255.0";
            NetworkInfo prop = mConnectivityManager.getActiveNetworkInfo();
            if (prop != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The loop does not break, so the last matching network with a valid prefix
                // decides the mask.
                for (Network net : mConnectivityManager.getAllNetworks()) {

                    NetworkInfo activeNetworkInfo = mConnectivityManager.getNetworkInfo(net);
                    LinkProperties linkProperties = mConnectivityManager.getLinkProperties(net);
                    if (activeNetworkInfo != null && linkProperties != null && activeNetworkInfo.getType() == prop.getType()) {
                        // only the first link address of each matching network is considered
                        Iterator<LinkAddress> iterator = linkProperties.getLinkAddresses().iterator();
                        if (iterator.hasNext()) {
                            int prefixLength = iterator.next().getPrefixLength();
                            // Prefix 0 is excluded because a shift by 32 in Java shifts by 0 and
                            // would give an all-ones mask.
                            if (prefixLength > 0 && prefixLength <= 32) {
                                mask = calcMaskByPrefixLength(prefixLength);
                            }
                        }
                    }
                }
            }

            return mask;
        }

        // Formatter reads the int with the first octet in the low byte, the same order DhcpInfo
        // uses.
        return Formatter.formatIpAddress(dhcp.netmask);
    }

    /**
     * Returns the configured search address if set, else the broadcast address of the first
     * non-loopback interface whose name contains wlan, else null.
     */
    public static String getBroadcastAddress() {
        // 设备搜索地址设置：非空时搜索发往它（host:port），否则发往wlan的广播地址。
        Context context = AppContextHolder.getInstance().getContext();
        String address = context == null ? null : context.getString(com.evrerel.universalapp.R.string.andlink_search_address);
        if (address != null && !address.isEmpty()) {
            return address;
        }
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface ni = en.nextElement();
                if (!ni.isLoopback() && ni.getName().contains("wlan")) {
                    for (InterfaceAddress addr : ni.getInterfaceAddresses()) {
                        // InetAddress.toString puts a slash before the literal when no host name
                        // is set, so the first character is dropped.
                        if (addr.getBroadcast() != null)
                            return addr.getBroadcast().toString().substring(1);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private String calcMaskByPrefixLength(int length) {
        int mask = 0xffffffff << (32 - length);
        int partsNum = 4;
        int bitsOfPart = 8;
        int[] maskParts = new int[partsNum];
        for (int i = 0; i < maskParts.length; i++) {
            // Byte i counts from the low end, so it is stored from the right to put the high byte
            // first.
            int value = (mask >> (i * bitsOfPart)) & 0xff;
            maskParts[maskParts.length - 1 - i] = value;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(maskParts[0]);
        for (int i = 1; i < maskParts.length; i++) {
            sb.append(".");
            sb.append(maskParts[i]);
        }
        return sb.toString();
    }

    /**
     * int IP 转string显示
     *
     * @param paramInt ip
     * @return String ip string
     */
    private String intToIp(int paramInt) {
        return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "."
                + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
    }

    /**
     * 获取保存的wifi列表
     *
     * @return list access point
     */
    public List<ScanResult> getWifiList() {
        return mWifiList;
    }

    /**
     * 获取当前扫描的wifi列表
     *
     * @return list access point
     */
    public List<ScanResult> getCurrentWifiList() {
        WifiManager manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            return manager.getScanResults();
        }


        return null;
    }

    /***
     * Judging is connect or disconnect WIFI;
     *
     * @return true is connected, false is other;
     */
    public boolean isConnnectWifi(){
        if(null == getConnectivityManager()){
            return false;
        }
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        return (networkInfo.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * @param ssid ssid
     */
    public void disconnectWifi(String ssid) {
        if (getWifiManager() == null) {
            return;
        }

        List<WifiConfiguration> wifiConfigurationList = mWifiManager.getConfiguredNetworks();
        if (wifiConfigurationList == null) {
            return;
        }

        for (WifiConfiguration each : wifiConfigurationList) {
            if (each.SSID != null) {
                String wifiSsid = "\"" + ssid + "\"";
                if (each.SSID.equals(wifiSsid)) {

                    mWifiManager.disableNetwork(each.networkId);
                    mWifiManager.disconnect();
                }
            }
        }
    }


    /**
     * 判断WiFi是否已连接
     *
     * @return true 已连接，false 未连接
     */
    public boolean isWifiConnected() {
        boolean isWifiConnected;
        if (null == getConnectivityManager()) {
            return false;
        }
        NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (info != null) {
            isWifiConnected = info.isConnected();
        } else {
            isWifiConnected = false;
        }
        return isWifiConnected;
    }


    /**
     * Holds the class lock while calling back, so the callback shares a lock with getInstance and
     * runs at most one at a time.
     */
    private void onScanResult() {
        if (mWifiScannerResult != null) {
            synchronized (WifiUtil.class) {
                if (mWifiScannerResult != null) {
                    mWifiScannerResult.onResult();
                }
            }
        }
    }

    /**
     * Fetched once and reused; stays null and is fetched again next call if the service is
     * unavailable.
     */
    private WifiManager getWifiManager() {
        if (mWifiManager == null) {
            mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        return mWifiManager;
    }

    private ConnectivityManager getConnectivityManager() {
        if (mConnectivityManager == null) {
            mConnectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return mConnectivityManager;
    }


    /**
     * All system services come from the context held by AppContextHolder.
     */
    private Context getApplicationContext() {
        return AppContextHolder.getInstance().getContext();
    }
}
