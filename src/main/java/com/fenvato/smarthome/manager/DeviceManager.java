/*
 * Keeps the current family's device list in memory, caches it as JSON in DeviceSp under a key
 * built from the signed-in user and family, and keeps it in step with the device service.
 * loadDevices fills the list from that cache, and fetchDeviceList replaces it from the server
 * while keeping each known device's online flag. Bind, unbind, rename and online-status calls
 * change the list only after the server reports success. Each change is written back through
 * saveDevicesAsync, which copies the list and serializes it on a ThreadPools worker. The cloud
 * storage queries only forward results and leave the list untouched.
 */
package com.fenvato.smarthome.manager;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.fenvato.common.exception.AppException;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.smarthome.constant.AppConstants;
import com.fenvato.smarthome.entity.DataPageResult;
import com.fenvato.smarthome.entity.DataResult;
import com.fenvato.smarthome.entity.device.ECommDevice;
import com.fenvato.smarthome.entity.device.EDeviceDetail;
import com.fenvato.smarthome.entity.device.doorbell.CloudCommonData;
import com.fenvato.smarthome.entity.device.doorbell.RowsEntity;
import com.fenvato.smarthome.entity.emun.DeviceTypeEnums;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.storage.DeviceSp;
import com.fenvato.smarthome.storage.szs.HttpCallback;
import com.fenvato.smarthome.storage.szs.services.SzsDeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One shared instance through getInstance, so every caller reads and changes the same list.
 */
public class DeviceManager {

    private static final String TAG = "c";

    /**
     * 设备列表数据源
     */
    private List<ECommDevice> deviceList = new ArrayList<>();

    /**
     * Private so the only instance is the one InstanceHolder creates.
     */
    private DeviceManager() {
    }

    /**
     * 清楚数据
     */
    public void clearDevices() {
        // Clears memory only; the cached JSON stays, so a later loadDevices brings the devices
        // back.
        deviceList.clear();
    }

    /**
     * 单例管理类
     *
     * @return
     */
    public static DeviceManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 载入设备列表数据
     */
    public void loadDevices() {
        // Reads the cache for the current user and family; getCacheKey falls back to the
        // placeholder key when either is missing.
        String dev_list = DeviceSp.getString(getCacheKey(), "");
        // An empty string is what saveDevices writes for an empty list, so in that case the
        // in-memory list is left as it is, not cleared.
        if (TextUtils.isEmpty(dev_list)) {
            return;
        }
        // Assigns a new decoded list to the field, so a list obtained earlier from getDevices no
        // longer reflects later changes.
        deviceList = JsonUtils.fromJsonWithType(dev_list, new TypeToken<List<ECommDevice>>() {
        });
    }

    /**
     * Queries the family's devices and, on success, rebuilds the shared list before passing the
     * unchanged server result on; errors go straight through with the list untouched.
     */
    public void fetchDeviceList(String familyCode, final HttpCallback<DataResult<List<ECommDevice>>> callback) {
        SzsDeviceService.queryDeviceList(familyCode, new HttpCallback<DataResult<List<ECommDevice>>>() {
            @Override
            public void onResponse(DataResult<List<ECommDevice>> data) {
                handleResult(data);
            }

            private void handleResult(DataResult<List<ECommDevice>> result) {
                List<ECommDevice> list = result.data;
                if (list == null) {
                    deviceList.clear();
                } else {
                    // 保留本地设备的在线状态
                    for (ECommDevice currentdevice : list) {
                        // For each fetched device, finds the previous entry with the same deviceId
                        // and copies its online value, so a status set by fetchOnlineStatus
                        // survives the refresh; fetched devices with no match keep what the server
                        // sent.
                        for (ECommDevice localdevice : deviceList) {
                            if (currentdevice.deviceId.equals(localdevice.deviceId)) {
                                currentdevice.online = localdevice.online;
                                break;
                            }
                        }
                    }
                    // Clear and addAll keep the same list object instead of assigning the fetched
                    // one.
                    deviceList.clear();
                    deviceList.addAll(list);
                }
                // Persists even when the result was null, which writes an empty string through
                // saveDevices.
                saveDevicesAsync(deviceList);
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });
    }

    private void saveDevicesAsync(final List<ECommDevice> list) {
        // The task serializes a copy taken now, so later changes to the list do not affect it.
        final List<ECommDevice> snapshot = new ArrayList<>(list);
        // saveDevices calls getCacheKey when the task runs, so the key reflects the session at
        // that moment.
        ThreadPools.execute(() -> saveDevices(snapshot));
    }

    private void saveDevices(final List list) {
        // An empty string, not an empty JSON array, marks no devices; loadDevices then skips
        // decoding.
        if (list == null || list.isEmpty()) {
            DeviceSp.putString(getCacheKey(), "");
            return;
        }
        DeviceSp.putString(getCacheKey(), JsonUtils.toJson(list));
    }


    /**
     * Sorts in place by declaration order of DeviceTypeEnums, earlier types first;
     * Collections.sort is stable, so devices of the same type keep their relative order.
     */
    private void sortDevices(List<ECommDevice> list) {
        if (list == null || list.isEmpty()) return;
        Collections.sort(list, new Comparator<ECommDevice>() {
            @Override
            public int compare(ECommDevice o1, ECommDevice o2) {
                return compareByType(o1, o2);
            }

            int compareByType(ECommDevice project, ECommDevice other) {
                // Ordinals are small non-negative ints, so the difference cannot overflow and its
                // sign gives the order.
                return project.deviceType.ordinal() - other.deviceType.ordinal();
            }
        });
    }

    /**
     * User "12" and family "F3" give "devices_12F3", with no separator between the two; when
     * either value is empty every such session shares the placeholder key.
     */
    public String getCacheKey() {
        if (TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
            return AppConstants.PLACEHOLDER;
        }
        if (TextUtils.isEmpty(SessionManager.getCurrentFamilyCode())) {
            return AppConstants.PLACEHOLDER;
        }
        return "devices_" + SessionManager.getCurrentUserId() + SessionManager.getCurrentFamilyCode();
    }


    /**
     * 绑定设备
     *
     * @param device
     * @param callback
     */
    public void bindDevice(final ECommDevice device, final HttpCallback<DataResult<Void>> callback) {
        // Binds on the server first; the local list changes only in handleResult after success.
        SzsDeviceService.bindDevice(device, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> data) {
                handleResult(data);
            }

            private void handleResult(DataResult<Void> result) {
                // Without an id the list is fetched again, which replaces and persists it, and the
                // id is then taken from the fetched entry; a failed refetch reports that error
                // instead of the bind result.
                if (TextUtils.isEmpty(device.deviceId)) {
                    // 手动添加的门锁没有设备id：重新获取家庭设备列表，取用该安全码绑定的门锁的id，并以绑定的设备替换它
                    fetchDeviceList(device.familyCode, new HttpCallback<DataResult<List<ECommDevice>>>() {
                        @Override
                        public void onResponse(DataResult<List<ECommDevice>> list) {
                            // No break, so every entry with a matching secCode gets its id copied
                            // onto device and is replaced by that same device object.
                            for (int i = 0; i < deviceList.size(); i++) {
                                if (device.secVcode.equals(deviceList.get(i).secCode)) {
                                    device.deviceId = deviceList.get(i).deviceId;
                                    deviceList.set(i, device);
                                }
                            }
                            // Answers with the bind result; the refetched list is not passed on.
                            callback.onResponse(result);
                        }

                        @Override
                        public void onError(AppException e) {
                            callback.onError(e);
                        }
                    });
                    return;
                }
                // With a known id, the entry with the same deviceId is replaced in place, or the
                // device is appended when none matches, so this path adds no second entry for an
                // id already present.
                int pos = -1;
                int count = deviceList.size();
                for (int i = 0; i < count; i++) {
                    ECommDevice item = deviceList.get(i);
                    if (item.deviceId.equals(device.deviceId)) {
                        pos = i;
                        break;
                    }
                }

                if (pos != -1) {
                    deviceList.set(pos, device);
                } else {
                    deviceList.add(device);
                }

                saveDevicesAsync(deviceList);
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 解绑设备
     *
     * @param deviceId
     * @param familyCode
     */
    public void unbindDevice(final String deviceId, String familyCode, final HttpCallback<DataResult<Void>> callback) {
        // The cached device object itself gets the new familyCode, since the service takes the
        // whole device; the id has to be in the list.
        ECommDevice ECommDevice = findDevice(deviceId);
        ECommDevice.familyCode = familyCode;

        SzsDeviceService.unBindDevice(ECommDevice, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> data) {
                handleResult(data);
            }


            private void handleResult(DataResult<Void> result) {

                //解绑当前设备的子设备
                List<ECommDevice> allSonDevice = new ArrayList<>();
                // Children are gathered into a separate list first because removeDevice deletes
                // from deviceList, and removing inside a for-each over deviceList would throw
                // ConcurrentModificationException.
                for (ECommDevice device : deviceList) {
                    if (deviceId.equals(device.deviceParentId)) {
                        allSonDevice.add(device);
                    }
                }
                for (ECommDevice device : allSonDevice) {
                    // Each removal schedules its own save, so a device with two children triggers
                    // three saves, the last holding the final list.
                    removeDevice(device.deviceId);
                }

                removeDevice(deviceId);
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 修改设备名称
     *
     * @param deviceAlias
     * @param iMEI
     * @param callback
     */
    public void updateDeviceName(final String deviceAlias, String iMEI, String familyCode, final HttpCallback<DataResult<Void>> callback) {

        // Renames on the server, then updates the cached entry and persists the list; on error the
        // cached name stays unchanged.
        SzsDeviceService.updateDeviceName(deviceAlias, iMEI, familyCode, new HttpCallback<DataResult<Void>>() {
            @Override
            public void onResponse(DataResult<Void> data) {
                handleResult(data);
            }

            private void handleResult(DataResult<Void> result) {
                // Callers pass the device id first and the new name second (see SzsDeviceService).
                ECommDevice ECommDevice = findDevice(deviceAlias);
                ECommDevice.deviceName = iMEI;
                saveDevicesAsync(deviceList);
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });
    }


    /**
     * Forwards the cloud storage query; the device list is neither read nor written.
     */
    public void getCloudSize(String equipmentNo, final HttpCallback<DataResult<CloudCommonData>> callback) {
        SzsDeviceService.queryCloudSize(equipmentNo, new HttpCallback<DataResult<CloudCommonData>>() {
            @Override
            public void onResponse(DataResult<CloudCommonData> data) {
                handleResult(data);
            }

            private void handleResult(DataResult<CloudCommonData> result) {
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Same pass-through for a page of cloud files; page and size reach the service unchanged.
     */
    public void queryCloudFiles(String startDate, String endDate, String equipmentNo, String familyCode, int page, int size, final HttpCallback<DataPageResult<RowsEntity>> callback) {
        SzsDeviceService.getCloudFiles(startDate, endDate, equipmentNo, familyCode, page, size, new HttpCallback<DataPageResult<RowsEntity>>() {
            @Override
            public void onResponse(DataPageResult<RowsEntity> data) {
                handleResult(data);
            }

            private void handleResult(DataPageResult<RowsEntity> result) {
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Linear scan returning the first entry whose deviceId equals the argument, or null; cached
     * entries need a non-null deviceId because equals is called on it.
     */
    public ECommDevice findDevice(String iMEI) {
        for (ECommDevice device : deviceList) {
            if (device.deviceId.equals(iMEI)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Returns a new list, so callers may change it without touching the cache, though the devices
     * in it are the cached objects; enum values compare by identity.
     */
    public List<ECommDevice> getDevicesByType(DeviceTypeEnums deviceType) {
        List<ECommDevice> list = new ArrayList<>();
        for (ECommDevice device : deviceList) {
            if (device.deviceType == deviceType) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * Same filter by platform, again into a fresh list.
     */
    public List<ECommDevice> getDevicesByPlatform(IotPlatformTypeEnums platform) {
        List<ECommDevice> list = new ArrayList<>();
        for (ECommDevice device : deviceList) {
            if (device.devicePlatform == platform) {
                list.add(device);
            }
        }
        return list;
    }


    /**
     * Sorts the shared list in place on each call and returns the live list, not a copy.
     */
    public List<ECommDevice> getDevices() {
        sortDevices(deviceList);
        return deviceList;
    }

    /**
     * Removes only the first entry with that id, and persists even when nothing matched.
     */
    public void removeDevice(String iMEI) {
        for (int i = 0; i < deviceList.size(); i++) {
            ECommDevice device = deviceList.get(i);
            if (device.deviceId.equals(iMEI)) {
                deviceList.remove(i);
                break;
            }
        }
        saveDevicesAsync(deviceList);
    }

    /**
     * 查询设备在线状态
     *
     * @param device
     * @param callback
     */
    public void fetchOnlineStatus(ECommDevice device, final HttpCallback<DataPageResult<EDeviceDetail>> callback) {
        SzsDeviceService.queryDevicOnline(device.devicePlatform, device.deviceType, device.deviceId, new HttpCallback<DataPageResult<EDeviceDetail>>() {
            @Override
            public void onResponse(DataPageResult<EDeviceDetail> data) {
                handleResult(data);
            }

            private void handleResult(DataPageResult<EDeviceDetail> result) {
                // The passed device may be a different object from the cached one, so both get the
                // status; null data leaves both unchanged but the callback still runs.
                if (result.data != null) {
                    ECommDevice realDevice = findDevice(device.deviceId);
                    if (realDevice != null) {
                        realDevice.online = result.data.getOnlineStatus();
                    }
                    device.online = result.data.getOnlineStatus();
                }
                callback.onResponse(result);
            }

            @Override
            public void onError(AppException e) {
                callback.onError(e);
            }
        });
    }

    /**
     * The holder class is initialized on the first getInstance call and the JVM runs that once, so
     * the instance is created lazily and only once.
     */
    private static class InstanceHolder {
        private static DeviceManager INSTANCE = new DeviceManager();
    }
}
