/*
 * Wraps BleManager in a lazily created singleton that initializes it, scans for devices, connects
 * and writes string payloads, and checks permissions and adapter state. initBluetoothManager
 * configures BleManager and registers a receiver for adapter state changes. closeBluetooth
 * disconnects every device, destroys the manager and unregisters that receiver. Scanning and the
 * environment check initialize the manager on demand with a 10000 timeout, one reconnect and a
 * 3000 interval. sendMessage connects and then writes in a single chain, reporting the outcome
 * through IResultListener.
 */
package com.evrerel.universalapp.sdk;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.sdk.bluetooth2.BleManager;
import com.evrerel.universalapp.sdk.bluetooth2.callback.BleGattCallback;
import com.evrerel.universalapp.sdk.bluetooth2.callback.BleScanCallback;
import com.evrerel.universalapp.sdk.bluetooth2.callback.BleWriteCallback;
import com.evrerel.universalapp.sdk.bluetooth2.exception.BleException;
import com.evrerel.universalapp.sdk.model.IResultListener;
import com.evrerel.universalapp.sdk.model.ScanIotDevicesListener;
import com.evrerel.universalapp.smarthome.andlink.model.BleDevice;
import com.evrerel.universalapp.smarthome.andlink.model.IotDevice;
import com.evrerel.universalapp.smarthome.devicexml.SmartHomeDialogs;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.PermissionUtils;

import java.util.List;

/**
 * @description：蓝牙设备管理的类
 */
public class BluetoothUtil {

    private static final AppLogger MY_LOGGER = AppLogger.getLogger(BluetoothUtil.class.getSimpleName());
    private static BluetoothUtil mInstance;
    private
    @NonNull
    Context mContext;

    /**
     * Listens only for adapter state changes (see makeFilter) and only logs each state. It changes
     * no field and notifies no caller.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            MY_LOGGER.logDebug("onReceive---------");

            if (intent.getAction() != null) {
                final String action = intent.getAction();
                switch (action) {

                    case BluetoothAdapter.ACTION_STATE_CHANGED:
                        // A missing extra reads as 0, which matches none of the cases below and is
                        // ignored.
                        final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                        switch (state) {
                            case BluetoothAdapter.STATE_OFF:
                                MY_LOGGER.logDebug("onReceive---------STATE_OFF");
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                MY_LOGGER.logDebug("onReceive---------STATE_TURNING_OFF");
                                break;
                            case BluetoothAdapter.STATE_ON:
                                MY_LOGGER.logDebug("onReceive---------STATE_ON");
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                MY_LOGGER.logDebug("onReceive---------STATE_TURNING_ON");
                                break;
                        }
                        break;
                }
            } else {
                MY_LOGGER.logDebug("receive null intent");
            }
        }
    };

    private BluetoothUtil() {
        mContext = AppContextHolder.getInstance().getContext();
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check under the class lock stops two threads from both constructing it.
     */
    public static BluetoothUtil getInstance() {
        if (mInstance == null) {
            synchronized (BluetoothUtil.class) {
                if (mInstance == null) {
                    mInstance = new BluetoothUtil();
                }
            }
        }
        return mInstance;
    }

    private IntentFilter makeFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return intentFilter;
    }

    public void initBluetoothManager(int operateTimeout, int reConnectCount, int reConnectInterval) {
        // init must run before the chained settings so that the log, reconnect and timeout values
        // apply to an initialized manager.
        BleManager.getInstance().init(mContext);
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(reConnectCount, reConnectInterval)
                .setOperateTimeout(operateTimeout);
        // The receiver is registered on the application context and stays registered until
        // closeBluetooth unregisters it.
        mContext.registerReceiver(mReceiver, makeFilter());
    }

    /**
     * Does not turn the adapter on. It only runs initBluetoothManager with the given settings.
     */
    public void openBluetooth(int operateTimeout, int reConnectCount, int reConnectInterval) {
        initBluetoothManager(operateTimeout, reConnectCount, reConnectInterval);
    }

    public void closeBluetooth() {
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this step expects initBluetoothManager to have run since the last close.
        mContext.unregisterReceiver(mReceiver);
    }

    public void scanDevice(final BluetoothUtilListener listener) {
        // Lazy initialization uses a 10000 timeout, one reconnect and a 3000 interval, the same
        // values checkBluetoothEnv uses.
        if (!isBluetoothManagerReady()) {
            initBluetoothManager(10000, 1, 3000);
        }

        // If the manager is still not ready or the adapter is off, the method returns without
        // scanning and the listener is never called.
        if (isBluetoothManagerReady() && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BleManager.getInstance().scan(new BleScanCallback() {
                @Override
                public void onScanStarted(boolean success) {
                }

                @Override
                public void onScanning(BleDevice result) {
                    // onScanning and onLeScan both forward to the same listener method, so a
                    // device can reach it from either callback. Scan start and finish are not
                    // reported.
                    listener.onScanning(result);
                }

                @Override
                public void onLeScan(BleDevice result) {
                    listener.onScanning(result);
                }

                @Override
                public void onScanFinished(List<BleDevice> scanResultList) {
                }
            });
        }
    }

    public void scanCmblinkDevice(final ScanIotDevicesListener listener) {
        scanDevice(new BluetoothUtilListener() {
            @Override
            public void onScanning(BleDevice result) {
                String name = result.getName();
                // A name is accepted when it has the literal prefix and splits on '-' into exactly
                // three parts, with an all-digit middle and a last part of exactly four
                // characters. For example, prefix-123-AB12 produces an IotDevice built from 3,
                // "123" and a BluetoothDevice holding "AB12" and the scan result. split drops
                // trailing empty parts, so prefix-123- gives two parts and is skipped.
                if (!TextUtils.isEmpty(name) && name.startsWith("CMBLINK")) {
                    if (name.split("-").length == 3) {
                        String[] str = name.split("-");
                        if (TextUtils.isDigitsOnly(str[1]) && str[2].length() == 4) {
                            IotDevice<IotDevice.BluetoothDevice> iotDevice = new IotDevice<>(3, str[1], new IotDevice.BluetoothDevice(str[2], result));
                            listener.onScanning(iotDevice);
                        }
                    }
                }
            }
        });
    }

    public void stopScanDevice() {
        // Does nothing if the manager was never initialized.
        if (isBluetoothManagerReady()) {
            BleManager.getInstance().stopScan();
        }
    }

    /**
     * 发送消息到蓝牙设备
     *
     * @param bluetoothDevice : 设备
     * @param uuidService     : 服务uuid
     * @param uuidWrite       : 消息uuid
     * @param message         : 具体内容
     * @param listener        : 结果回调
     */
    public void sendMessage(BleDevice bluetoothDevice, final String uuidService, final String uuidWrite, final String message, @NonNull final IResultListener listener) {

        MY_LOGGER.logDebug("开始连接蓝牙设备");
        // Connection and write are chained: the write starts only in onConnectSuccess. The
        // connection is left open afterwards, and disConnectDevice closes it.
        BleManager.getInstance().connect(bluetoothDevice, new BleGattCallback() {

            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                MY_LOGGER.logDebug("连接蓝牙设备失败");
                // Connect and write failures both reach onFailed with an empty code and null, so
                // the listener gets the same signal for either.
                listener.onFailed("", null);
            }

            /**
             * 连接成功
             */
            @Override
            public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
                MY_LOGGER.logDebug("连接蓝牙设备成功");
                // The payload is the message's bytes in the platform default charset, the same
                // byte count formatHeaderString uses to work out packets.
                BleManager.getInstance().write(bleDevice,
                        uuidService,
                        uuidWrite,
                        message.getBytes(),
                        new BleWriteCallback() {

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                MY_LOGGER.logDebug("已发送数据 " + current + "/" + total + " :" + new String(justWrite));
                                // Called once per written packet with the running count and the
                                // total. Success is reported only after the last packet, when
                                // current equals total.
                                if (current == total) {
                                    MY_LOGGER.logDebug("发送数据成功");
                                    listener.onSuccess("", null);
                                }
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                                MY_LOGGER.logDebug("发送数据失败 " + exception.toString());
                                listener.onFailed("", null);
                            }
                        });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {

            }
        });

    }

    /**
     * 断开蓝牙设备的连接
     *
     * @param bluetoothDevice :设备
     */
    public void disConnectDevice(BleDevice bluetoothDevice) {
        // Checks only that a manager instance exists. It does not require the manager to be
        // initialized.
        if (BleManager.getInstance() != null) {
            MY_LOGGER.logDebug("开始断开蓝牙设备");
            BleManager.getInstance().disconnect(bluetoothDevice);
        }
    }

    /**
     * 检查蓝牙环境是否可用
     */
    public boolean checkBluetoothEnv(Activity context) {
        if (context == null) {
            return false;
        }

        // Both Bluetooth permissions must be granted before anything else happens. Otherwise they
        // are requested with request code 1 and the method returns false, leaving the outcome to
        // the activity's permission callback.
        if (PermissionUtils.hasPermission(Manifest.permission.BLUETOOTH) && PermissionUtils.hasPermission(Manifest.permission.BLUETOOTH_ADMIN)) {
            if (!isBluetoothManagerReady()) {
                initBluetoothManager(10000, 1, 3000);
            }
            // When the adapter is off, the user sees a confirm dialog whose positive button opens
            // the system Bluetooth settings. The method returns false at once without waiting for
            // the user. True comes back only when both permissions are held and the adapter is on.
            if (!BluetoothUtil.getInstance().isBluetoothEnabled()) {
                SmartHomeDialogs.showConfirmDialog(
                        context,
                        context.getString(R.string.hardware_dialog_open_bluetooth_title),
                        context.getString(R.string.hardware_dialog_open_bluetooth_description),
                        null,
                        context.getString(R.string.hardware_go_set),
                        null,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                gotoSettingBluetooth(context);

                            }
                        }).show();
                return false;
            } else {
                return true;
            }
        } else {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN}, 1);
            return false;
        }
    }

    // 判断蓝牙ble是否准备就绪
    public boolean isBluetoothManagerReady() {
        // Ready means BleManager has gone through init, not that the adapter is on.
        // isBluetoothEnabled checks the adapter.
        return (BleManager.getInstance() != null && BleManager.getInstance().isInit());
    }

    public boolean isBluetoothEnabled() {
        return (BleManager.getInstance() != null && BleManager.getInstance().isBlueEnable());
    }

    public void enableBluetooth(Context context) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The two flags are distinct bits, so adding them gives the same value as OR-ing them.
        // NEW_TASK lets the request start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    public void gotoSettingBluetooth(Context context) {
        Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * ble数据写入的最大包大小 默认20
     */
    public int getPackageSize() {
        if (BleManager.getInstance() != null) {
            // Returns the split size configured in BleManager. 20 is used only when no manager
            // instance is available.
            return BleManager.getInstance().getSplitWriteNum();
        } else {
            return 20;
        }
    }

    /**
     * Builds "size:N", where N is the message's byte length divided by the package size, rounded
     * up. For example, 45 bytes with a size of 20 gives 2 full packets plus a remainder of 5, so
     * "size:3". 40 bytes gives "size:2", and an empty string gives "size:0".
     */
    public String formatHeaderString(String str) {
        String headerString;
        int length = str.getBytes().length;
        int packageSize = getPackageSize();
        int pages = length / packageSize;
        int remainder = length % packageSize;
        headerString = "size:" + (pages + (remainder == 0 ? 0 : 1));

        return headerString;
    }

    /**
     * Receives each scanned device from scanDevice. scanCmblinkDevice passes its own
     * implementation that filters by name.
     */
    public interface BluetoothUtilListener {
        void onScanning(BleDevice bluetoothDeviceBleDevice);
    }
}
