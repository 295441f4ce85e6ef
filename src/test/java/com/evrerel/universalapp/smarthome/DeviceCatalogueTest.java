/*
 * Checks the device-type catalogue read through DeviceRepositoryImpl, its copy kept by FileHelper,
 * and the per-brand XML package that SmartHomeDeviceManagerXml turns into a DeviceModel. setUp
 * signs in and waits until the sign-in's own catalogue refresh has saved the brands file, so a
 * test does not read a catalogue still being rebuilt. load() turns each OnRequestDataListener call
 * into a blocking call that returns the data, or the string "null" or "failed:" plus the hint.
 */
package com.evrerel.universalapp.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.evrerel.universalapp.login.model.UserInfo2;
import com.evrerel.universalapp.sdk.SdkSessionTest;
import com.evrerel.universalapp.sdk.model.OnRequestDataListener;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceBrand;
import com.evrerel.universalapp.sdk.model.SmartHomeDeviceType;
import com.evrerel.universalapp.smarthome.deviceupdate.DeviceZipDownloader;
import com.evrerel.universalapp.smarthome.devicexml.FileHelper;
import com.evrerel.universalapp.smarthome.guide.adddevice.repository.DeviceRepositoryImpl;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.model.Property;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManager;
import com.evrerel.universalapp.smarthome.http.repository.SmartHomeDeviceManagerXml;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** S13 the device-type catalogue and its cache, S15 a brand's XML package, S16 a device model from XML. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCatalogueTest {

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    /**
     * Public and static so other tests can sign in the same way.
     */
    public static void signIn() throws Exception {
        SdkSessionTest.start();
        signIn("13800000001");
    }

    /**
     * Signs in. The sign-in refreshes the catalogue on its own (LoginManager2.initSdk) and saves the
     * brands last: this returns once this sign-in's refresh has saved them, so a test reads the catalogue
     * that refresh rebuilt, not one it is still rebuilding.
     */
    public static void signIn(String phone) throws Exception {
        assertEquals("ok", SdkSessionTest.login(phone));
        // Up to 800 rounds of 25 ms (20 s) for the brands file to be written.
        for (int i = 0; i < 800 && FileHelper.getInstance().readBrandsAndHotDevices() == null; i++) {
            Thread.sleep(25);
        }
        assertNotNull(FileHelper.getInstance().readBrandsAndHotDevices());
    }

    static <T> T load(java.util.function.Consumer<OnRequestDataListener<T>> call) throws InterruptedException {
        // Null data is stored as "null" and a failure as "failed:" plus the hint, because await
        // only stops on a non-null value; the cast to T is unchecked, so such a string reaches the
        // caller as T and fails there when used as the expected type.
        final AtomicReference<Object> result = new AtomicReference<>();
        call.accept(new OnRequestDataListener<T>() {
            @Override
            public void onSuccess(T data) {
                result.set(data == null ? "null" : data);
            }

            @Override
            public void onFailed(String errorHint) {
                result.set("failed:" + errorHint);
            }
        });
        SdkSessionTest.await(result);
        return (T) result.get();
    }

    @Test
    public void s13_catalogueBrandsPopularTypesAndFileCache() throws Exception {
        // The signed-in user's location type keys every catalogue call below.
        String key = UserInfo2.getInstance().getLocationType();
        List<SmartHomeDeviceType> popular = load(l -> DeviceRepositoryImpl.getInstance().getPopularDeviceTypes(key, l));
        // The popular list's order is checked: 30203 first, 30531 second.
        assertEquals(30203, popular.get(0).getId());
        assertEquals(30531, popular.get(1).getId());
        List<SmartHomeDeviceBrand> brands = load(l -> DeviceRepositoryImpl.getInstance().getDeviceBrands(key, l));
        assertEquals("示例电工", brands.get(0).getBrandName());
        // Types of the brand named "示例安防": exactly three.
        List<SmartHomeDeviceType> byBrand = load(l -> DeviceRepositoryImpl.getInstance().getDeviceTypesByBrand(key, "示例安防", l));
        assertEquals(3, byBrand.size());
        // Type 30530 belongs to brand id "1002".
        assertEquals("1002", DeviceRepositoryImpl.getInstance().getDeviceBrandById(30530).getBrandId());
        // the catalogue is kept in files for the next start (written after the answer, possibly by the sign-in's own refresh)
        List<SmartHomeDeviceType> cached = null;
        String brandsFile = null;
        // Up to 40 polls 50 ms apart until the cached type file holds at least four types and the
        // brands file exists.
        for (int i = 0; i < 40 && (cached == null || cached.size() < 4 || brandsFile == null); i++) {
            Thread.sleep(50);
            cached = FileHelper.getInstance().readDeviceTypesFromFile(FileHelper.getInstance().getUserKey());
            brandsFile = FileHelper.getInstance().readBrandsAndHotDevices();
        }
        // Exactly four types must be cached.
        assertEquals(4, cached.size());
        assertTrue(brandsFile.contains("示例安防"));
    }

    @Test
    public void s15_s16_brandPackageDownloadedAndDeviceModelLoaded() throws Exception {
        String key = UserInfo2.getInstance().getLocationType();
        // The type list is loaded first; its result is not used.
        DeviceCatalogueTest.<List<SmartHomeDeviceType>>load(l -> DeviceRepositoryImpl.getInstance().getDeviceTypes(key, l));
        final AtomicReference<Object> model = new AtomicReference<>();
        // A null model is stored as "null" so await ends; the cast to DeviceModel below would then
        // fail.
        SmartHomeDeviceManagerXml.getInstance().fetchDeviceModel("30203", m -> model.set(m == null ? "null" : m));
        SdkSessionTest.await(model);
        // The package for 30203 must be unpacked as 1001.xml and 1001_guide.xml under the device
        // path.
        assertTrue(new File(DeviceZipDownloader.getDevicePath(), "1001.xml").exists());
        assertTrue(new File(DeviceZipDownloader.getDevicePath(), "1001_guide.xml").exists());
        DeviceModel deviceModel = (DeviceModel) model.get();
        assertEquals("30203", deviceModel.getDeviceTypeId());
        // S16: the row switch of the list comes from the model's instant-switch property
        Property property = SmartHomeDeviceManager.getInstance().getProperty(30203);
        assertNotNull(property);
        assertEquals("outletStatus", property.getName());
        assertTrue(property.isInstantSwitch());
    }
}
