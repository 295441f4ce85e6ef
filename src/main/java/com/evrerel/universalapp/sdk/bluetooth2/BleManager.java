/*
 * Singleton for BLE scan, connect, chunked write and disconnect. Scan results, GATT callbacks,
 * retries and timeouts are all posted to one main-looper Handler, so callers hear back on the main
 * thread. init must run first to obtain the adapter. A connection is reported as successful only
 * after service discovery. Writes are split into 20-byte packets, and each packet after the first
 * is sent from the onCharacteristicWrite callback of the one before.
 */
package com.evrerel.universalapp.sdk.bluetooth2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrerel.universalapp.sdk.bluetooth2.callback.BleGattCallback;
import com.evrerel.universalapp.sdk.bluetooth2.callback.BleScanCallback;
import com.evrerel.universalapp.sdk.bluetooth2.callback.BleWriteCallback;
import com.evrerel.universalapp.sdk.bluetooth2.exception.OtherException;
import com.evrerel.universalapp.sdk.bluetooth2.exception.TimeoutException;
import com.evrerel.universalapp.sdk.bluetooth2.utils.BleLog;
import com.evrerel.universalapp.smarthome.andlink.model.BleDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 低功耗蓝牙：扫描、连接、分包写入和断开。
 */
public class BleManager {

    /**
     * A scan stops itself after this many milliseconds.
     */
    private static final int SCAN_TIME_MS = 10000;
    /**
     * Packet size in bytes used by write, matching the default BLE attribute payload of 20 bytes.
     */
    private static final int SPLIT_WRITE_NUM = 20;

    private static final BleManager instance = new BleManager();

    private Context context;
    private BluetoothAdapter adapter;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Open GATT per MAC. An entry exists from connectGatt until disconnect, the timeout, or a
     * disconnected state removes it.
     */
    private final Map<String, BluetoothGatt> gatts = new HashMap<>();
    private final Map<String, BleGattCallback> gattCallbacks = new HashMap<>();
    /**
     * Per MAC, the step that confirms the last packet and sends the next one. It exists only while
     * a write runs, and onCharacteristicWrite ignores confirmations when it is absent.
     */
    private final Map<String, Runnable> writeSteps = new HashMap<>();
    private final Map<String, BleWriteCallback> writeCallbacks = new HashMap<>();
    private BluetoothAdapter.LeScanCallback leScanCallback;
    /**
     * Extra connection attempts after a disconnect with a non-success status, and the delay in
     * milliseconds between them; both start at 0.
     */
    private int reConnectCount;
    private long reConnectInterval;
    /**
     * Milliseconds after connectGatt before the attempt fails, unless service discovery or a
     * disconnect cancels the timer first.
     */
    private int operateTimeout = 5000;

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        // adapter stays null when the Bluetooth service is unavailable, which makes isBlueEnable
        // return false.
        adapter = manager == null ? null : manager.getAdapter();
    }

    public boolean isInit() {
        // True once init has run; it says nothing about whether Bluetooth is on.
        return context != null;
    }

    public boolean isBlueEnable() {
        return adapter != null && adapter.isEnabled();
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        this.reConnectCount = count;
        this.reConnectInterval = interval;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        this.operateTimeout = timeout;
        return this;
    }

    public int getSplitWriteNum() {
        return SPLIT_WRITE_NUM;
    }

    public void scan(final BleScanCallback callback) {
        // When Bluetooth is off, onScanStarted(false) is the only callback.
        if (!isBlueEnable()) {
            callback.onScanStarted(false);
            return;
        }
        // Stops any scan in progress so at most one LeScanCallback is registered.
        stopScan();
        final List<BleDevice> found = new ArrayList<>();
        leScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(final android.bluetooth.BluetoothDevice device, final int rssi, final byte[] scanRecord) {
                // Scan results may arrive off the main thread; posting keeps the found list and
                // all callbacks on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        BleDevice bleDevice = new BleDevice(device, rssi, scanRecord);
                        // onLeScan fires for every advertisement, repeats included; onScanning
                        // fires only for the first result from each MAC.
                        callback.onLeScan(bleDevice);
                        for (BleDevice d : found) {
                            // A result with a null MAC never matches, so each such result is added
                            // again.
                            if (d.getMac() != null && d.getMac().equals(bleDevice.getMac())) {
                                return;
                            }
                        }
                        found.add(bleDevice);
                        callback.onScanning(bleDevice);
                    }
                });
            }
        };
        // Captured so the delayed stop can tell whether this scan is still the current one.
        final BluetoothAdapter.LeScanCallback current = leScanCallback;
        boolean started = adapter.startLeScan(leScanCallback);
        callback.onScanStarted(started);
        if (started) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If a newer scan replaced this one, the timer does nothing. If stopScan
                    // already set leScanCallback to null, the timer still calls onScanFinished
                    // with what was found.
                    if (leScanCallback != null && leScanCallback != current) {
                        return;
                    }
                    stopScan();
                    callback.onScanFinished(found);
                }
            }, SCAN_TIME_MS);
        }
    }

    public void stopScan() {
        if (adapter != null && leScanCallback != null) {
            adapter.stopLeScan(leScanCallback);
            leScanCallback = null;
        }
    }

    public void connect(final BleDevice bleDevice, final BleGattCallback callback) {
        // bleDevice may be null here and is passed to onConnectFail as it is.
        if (!isBlueEnable() || bleDevice == null || bleDevice.getDevice() == null) {
            callback.onConnectFail(bleDevice, new OtherException("Bluetooth not enable!"));
            return;
        }
        callback.onStartConnect();
        // Starts with the configured retry budget; each retry calls the private overload with one
        // less.
        connect(bleDevice, callback, reConnectCount);
    }

    private void connect(final BleDevice bleDevice, final BleGattCallback callback, final int retriesLeft) {
        final String mac = bleDevice.getMac();
        gattCallbacks.put(mac, callback);
        // On timeout the GATT is closed and failure is reported. Service discovery and the
        // disconnected callback both cancel this timer.
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                BluetoothGatt gatt = gatts.remove(mac);
                if (gatt != null) {
                    gatt.close();
                }
                callback.onConnectFail(bleDevice, new TimeoutException());
            }
        };
        BluetoothGatt gatt = bleDevice.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            // Success is not reported yet; onServicesDiscovered reports it once
                            // discovery finishes.
                            gatt.discoverServices();
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            handler.removeCallbacks(timeout);
                            // active is true when the MAC no longer has an entry, as after
                            // disconnect or the timeout removed it, and false for a drop the app
                            // did not request.
                            boolean active = !gatts.containsKey(mac);
                            gatts.remove(mac);
                            gatt.close();
                            // Only a non-success status with retries left reconnects. With a count
                            // of 2, repeated failures lead to attempts with 1 and then 0 retries
                            // left, after which onDisConnected is reported.
                            if (status != BluetoothGatt.GATT_SUCCESS && retriesLeft > 0) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        connect(bleDevice, callback, retriesLeft - 1);
                                    }
                                }, reConnectInterval);
                            } else {
                                callback.onDisConnected(active, bleDevice, gatt, status);
                            }
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Discovery cancels the timeout whether or not it succeeded.
                        handler.removeCallbacks(timeout);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            callback.onConnectSuccess(bleDevice, gatt, status);
                        } else {
                            callback.onConnectFail(bleDevice, new OtherException("GATT discover services exception occurred!"));
                        }
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // No pending step means no write is running for this MAC, so the
                        // confirmation is dropped.
                        final Runnable next = writeSteps.get(mac);
                        if (next == null) {
                            return;
                        }
                        if (status != BluetoothGatt.GATT_SUCCESS) {
                            writeSteps.remove(mac);
                            BleWriteCallback writeCallback = writeCallbacks.remove(mac);
                            if (writeCallback != null) {
                                writeCallback.onWriteFailure(new OtherException("gatt writeCharacteristic fail, status: " + status));
                            }
                            return;
                        }
                        // Running the step reports the packet just confirmed and sends the next
                        // one.
                        next.run();
                    }
                });
            }
        });
        if (gatt != null) {
            gatts.put(mac, gatt);
            handler.postDelayed(timeout, operateTimeout);
        }
    }

    /**
     * 按 getSplitWriteNum 分包依次写入，每包写完回调一次 onWriteSuccess(第几包, 总包数, 本包数据)。
     */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, final byte[] data,
                      final BleWriteCallback callback) {
        final String mac = bleDevice.getMac();
        final BluetoothGatt gatt = gatts.get(mac);
        // A missing connection, service or characteristic all end in the same failure callback.
        BluetoothGattService service = gatt == null ? null : gatt.getService(UUID.fromString(uuidService));
        final BluetoothGattCharacteristic characteristic = service == null ? null
                : service.getCharacteristic(UUID.fromString(uuidWrite));
        if (characteristic == null) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        // Ceiling division: 45 bytes give (45 + 19) / 20 = 3 packets of 20, 20 and 5 bytes. Empty
        // data gives 0, and the first step then removes itself without any callback.
        final int total = (data.length + SPLIT_WRITE_NUM - 1) / SPLIT_WRITE_NUM;
        // One-element arrays let the anonymous Runnable update the count and the last packet
        // between runs.
        final int[] sent = {0};
        final byte[][] last = {null};
        // A new write replaces any step or callback left for the same MAC.
        writeCallbacks.put(mac, callback);
        writeSteps.put(mac, new Runnable() {
            @Override
            public void run() {
                // Confirms the previous packet. sent[0] already counts it, so for 3 packets the
                // calls report 1, 2 and 3.
                if (last[0] != null) {
                    callback.onWriteSuccess(sent[0], total, last[0]);
                }
                // After the last confirmation the step removes itself and sends nothing more.
                if (sent[0] >= total) {
                    writeSteps.remove(mac);
                    return;
                }
                int from = sent[0] * SPLIT_WRITE_NUM;
                last[0] = Arrays.copyOfRange(data, from, Math.min(data.length, from + SPLIT_WRITE_NUM));
                sent[0]++;
                characteristic.setValue(last[0]);
                // If the write cannot be queued, the step is dropped, so later confirmations for
                // this MAC are ignored.
                if (!gatt.writeCharacteristic(characteristic)) {
                    writeSteps.remove(mac);
                    callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
                }
            }
        });
        // The first run has no previous packet to report and just sends packet one.
        writeSteps.get(mac).run();
    }

    public void disconnect(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        // Removing the entry first makes the later disconnected callback report active as true.
        BluetoothGatt gatt = gatts.remove(bleDevice.getMac());
        if (gatt != null) {
            // close runs later, in the disconnected callback.
            gatt.disconnect();
        }
    }

    public void disconnectAllDevice() {
        // Iterates over a copy. The map is cleared afterwards, so each later disconnected callback
        // reports active.
        for (BluetoothGatt gatt : new ArrayList<>(gatts.values())) {
            gatt.disconnect();
        }
        gatts.clear();
    }

    public void destroy() {
        stopScan();
        disconnectAllDevice();
        gattCallbacks.clear();
        writeSteps.clear();
        writeCallbacks.clear();
        // Drops pending scan timers, timeouts, retries and posted callbacks, so a scan timer
        // removed here never calls onScanFinished.
        handler.removeCallbacksAndMessages(null);
    }
}
