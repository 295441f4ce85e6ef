/*
 * Passes device list requests to the repository with the location type from UserInfo2 and relays
 * each success or failure to the caller's listener. Popular device types come back exactly as the
 * repository delivered them, while brands are sorted first. isCacheEmpty is true when the
 * repository holds no device types.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepository;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;

import java.util.Collections;
import java.util.List;

public class DeviceListPresenter implements DeviceListContract.Presenter {
    private DeviceRepository repository;

    public DeviceListPresenter() {
        // Takes its repository from DeviceRepositoryImpl.getInstance(), as DeviceBrandPresenter
        // does.
        repository = DeviceRepositoryImpl.getInstance();
    }

    @Override
    public void getPopularDeviceTypeList(final OnRequestDataListener<List<SmartHomeDeviceType>> listener) {
        repository.getPopularDeviceTypes(UserInfo2.getInstance().getLocationType(), new OnRequestDataListener<List<SmartHomeDeviceType>>() {
            @Override
            public void onSuccess(List<SmartHomeDeviceType> popularBeans) {
                // Handed over as received, with no copy and no sorting.
                listener.onSuccess(popularBeans);
            }

            @Override
            public void onFailed(String string) {
                listener.onFailed(string);
            }
        });
    }

    @Override
    public void getDeviceBrandList(final OnRequestDataListener<List<SmartHomeDeviceBrand>> listener) {
        // Unlike DeviceBrandPresenter, no list of its own is kept; the caller gets the
        // repository's list object itself.
        repository.getDeviceBrands(UserInfo2.getInstance().getLocationType(), new OnRequestDataListener<List<SmartHomeDeviceBrand>>() {
            @Override
            public void onSuccess(List<SmartHomeDeviceBrand> brands) {
                // Sorts the repository's copy in place by the brands' natural ordering, so the
                // caller gets it already sorted.
                Collections.sort(brands);
                listener.onSuccess(brands);
            }

            @Override
            public void onFailed(String string) {
                listener.onFailed(string);
            }
        });
    }

    @Override
    public boolean isCacheEmpty() {
        // Only device types are checked here, whichever list the caller is about to load.
        return !repository.hasDeviceTypes();
    }
}
