/*
 * Loads device brands for the location type from UserInfo2 through the repository, keeps them in a
 * list owned by this presenter, sorts that list by the brands' natural order and hands it to the
 * caller. Failures are passed on with their message unchanged. isCacheEmpty asks the repository
 * whether it holds any device types.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.view;

import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepository;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceBrandPresenter implements DeviceBrandContract {
    /**
     * Created on the first success and reused after that: each success clears and refills it, so a
     * caller that kept the list it was given sees it replaced by the next result.
     */
    private List<SmartHomeDeviceBrand> brands;
    private DeviceRepository repository;

    public DeviceBrandPresenter() {
        repository = DeviceRepositoryImpl.getInstance();
    }

    @Override
    public void getDeviceBrands(final OnRequestDataListener<List<SmartHomeDeviceBrand>> listener) {
        repository.getDeviceBrands(UserInfo2.getInstance().getLocationType(), new OnRequestDataListener<List<SmartHomeDeviceBrand>>() {
            @Override
            public void onSuccess(List<SmartHomeDeviceBrand> result) {
                if (brands == null) {
                    brands = new ArrayList<SmartHomeDeviceBrand>();
                }
                brands.clear();
                brands.addAll(result);
                Collections.sort(brands);
                listener.onSuccess(brands);
            }

            @Override
            public void onFailed(String err) {
                listener.onFailed(err);
            }
        });
    }

    @Override
    public boolean isCacheEmpty() {
        return !repository.hasDeviceTypes();
    }
}
