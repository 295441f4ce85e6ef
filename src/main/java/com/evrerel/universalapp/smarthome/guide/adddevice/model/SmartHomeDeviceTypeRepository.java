/*
 * Declares the operations for fetching brands with popular device types, full device type lists
 * and dependency-matched device types, for reading and writing cached copies in files, and for
 * submitting a device bind request with key-value parameters. The three listener-taking requests
 * report through their listener; the two file reads return directly and the bind request returns
 * nothing.
 */
package com.evrerel.universalapp.smarthome.guide.adddevice.model;

import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener2;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.andlink.model.SmartHomeDeviceTypeRequestDataRepository;

import java.util.List;

public interface SmartHomeDeviceTypeRepository {

    public void requestBrandsAndHotDeviceTypes(OnRequestDataListener2<List<Integer>, List<SmartHomeDeviceBrand>> listener);

    public void requestDeviceTypes(OnRequestDataListener<List<SmartHomeDeviceType>> listener);

    public String readBrandsHotDeviceFromFile();

    public List<SmartHomeDeviceType> loadDeviceTypesFromFile();

    public void requestDependencyDeviceTypes(String devicetypes, OnRequestDataListener<List<SmartHomeDeviceType>> listener);

    public void requestBindDevice(String deviceName, String deviceObtainCode, List<SmartHomeDeviceTypeRequestDataRepository.DeviceParam> params);
}
