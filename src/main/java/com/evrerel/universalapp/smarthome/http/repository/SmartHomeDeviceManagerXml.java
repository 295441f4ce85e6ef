/*
 * Resolves the device-model and guide XML for a device type, downloading a newer brand package
 * first when the brand's app info reports a higher version. fetchDeviceModel and fetchGuideModel
 * take the brand id from SmartHomeDeviceManager.getBrandId and ask AppListManager for that brand's
 * app info. They compare its version with the local one through isNeedUpdate and, if it is newer,
 * call DeviceZipDownloader.downloadAndUnzip before loading. Each branch of the app-info callback
 * ends by calling the listener; a failed download still loads whatever file is present.
 */
package com.evrerel.universalapp.smarthome.http.repository;

import android.text.TextUtils;

import com.evrerel.universalapp.smarthome.devicexml.XmlDeviceLoader;
import com.evrerel.universalapp.smarthome.deviceupdate.DeviceZipDownloader;
import com.evrerel.universalapp.smarthome.deviceupdate.UnzipCallback;
import com.evrerel.universalapp.smarthome.http.model.AppInfo;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.listener.DeviceModelListener;
import com.evrerel.universalapp.smarthome.http.model.listener.GuideModelListener;
import com.evrerel.universalapp.smarthome.view.DownloadProgressDialog;
import com.evrerel.universalapp.util.AppLogger;

import java.io.File;

public class SmartHomeDeviceManagerXml {

    private static final AppLogger log = AppLogger.getLogger("SmartHomeDeviceManagerXML");
    private static SmartHomeDeviceManagerXml instance;

    /**
     * Same lazy double-checked creation as SmartHomeDeviceManager.getInstance.
     */
    public static SmartHomeDeviceManagerXml getInstance() {
        if (instance == null) {
            synchronized (SmartHomeDeviceManagerXml.class) {
                if (instance == null) {
                    instance = new SmartHomeDeviceManagerXml();
                }
            }
        }
        return instance;
    }

    /**
     * Rejects an empty brand id, the brand id "-1" and an empty type id by returning null.
     * Otherwise it uses the same lookup as SmartHomeDeviceManager.loadDeviceModel: the brand file
     * under the download path in mode 1, or else the devices/ path in mode 2.
     */
    private DeviceModel loadDeviceModelFromFile(final String brandId, String deviceTypeId) {
        if (TextUtils.isEmpty(brandId) || "-1".equals(brandId) || TextUtils.isEmpty(deviceTypeId)) {
            log.logError("设备厂商名称为" + brandId + "；deviceTypeId为" + deviceTypeId);
            return null;
        }
        String fileName = DeviceZipDownloader.getDevicePath() + "/" + brandId + ".xml";
        File file = new File(fileName);
        log.logDebug("tolvan deviceTypeId为 fileName = " + fileName);
        if (file.exists()) {
            return XmlDeviceLoader.loadDeviceModel(deviceTypeId, fileName, 1);
        } else {
            return XmlDeviceLoader.loadDeviceModel(deviceTypeId, "devices/" + brandId + ".xml", 2);
        }
    }

    /**
     * 获取设备界面，如果设备是需要更新的要下载最新的文件
     */
    public void fetchDeviceModel(final String deviceTypeId, final DeviceModelListener listener) {
        // The brand id may carry the "_lightapp" suffix, and that suffixed id is used both for the
        // app lookup and for the file names.
        final String brandId = SmartHomeDeviceManager.getInstance().getBrandId(deviceTypeId);
        if (TextUtils.isEmpty(brandId)) {
            listener.getDeviceModel(null);
            return;
        }
        AppListManager.getInstance().getAppByCompanyId(brandId, new AppListManager.AppInfoCallback() {
            @Override
            public void onResult(AppInfo appInfo) {
                if (appInfo != null) {
                    String version = appInfo.getAppVersion();
                    // A missing version leaves -1, so an update happens only if the local version
                    // reads below -1. A version that is not a number, such as "1.2.3", makes
                    // Double.parseDouble throw NumberFormatException.
                    double newVersion = -1;
                    if (!TextUtils.isEmpty(version)) {
                        newVersion = Double.parseDouble(version);
                    }
                    boolean needUpdate = isNeedUpdate(brandId, newVersion);
                    log.logDebug("tolvan deviceTypeId为 needupdate=" + needUpdate);
                    if (needUpdate) {
                        log.logDebug("tolvan deviceTypeId为 needupdate");
                        // The package comes from the app info's action url. Progress is ignored
                        // here, unlike in fetchGuideModel.
                        DeviceZipDownloader.downloadAndUnzip(appInfo.getActionUrl(), new UnzipCallback() {
                            @Override
                            public void onProgress(String percent) {
                            }

                            @Override
                            public void onUnzipSuccess(String unzipPath) {
                                log.logDebug("tolvan deviceTypeId为 unzipPath" + unzipPath);
                                listener.getDeviceModel(loadDeviceModelFromFile("" + brandId, deviceTypeId));
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                log.logDebug("tolvan deviceTypeId为 errorMessage=" + errorMessage);
                                // A failed download still loads a model, either an older
                                // downloaded file or the one under the devices/ path.
                                listener.getDeviceModel(loadDeviceModelFromFile("" + brandId, deviceTypeId));
                            }
                        });
                    } else {
                        log.logDebug("tolvan deviceTypeId为 noneedupdate");
                        listener.getDeviceModel(loadDeviceModelFromFile("" + brandId, deviceTypeId));
                    }
                } else {
                    listener.getDeviceModel(loadDeviceModelFromFile("" + brandId, deviceTypeId));
                }
            }
        });

    }


    /**
     * Unlike loadDeviceModelFromFile, it does not reject "-1". Example: brand "abc" loads
     * getDevicePath()/abc_guide.xml in mode 1 if present, and otherwise deviceguide/abc_guide.xml
     * in mode 2.
     */
    private GuideModel loadGuideModelFromFile(String brandId, String deviceTypeId) {
        if (TextUtils.isEmpty(brandId) || TextUtils.isEmpty(deviceTypeId)) {
            log.logError("设备厂商名称为" + brandId + "；deviceTypeId为" + deviceTypeId);
            return null;
        }
        String fileName = DeviceZipDownloader.getDevicePath() + "/" + brandId + "_guide.xml";
        File file = new File(fileName);
        if (file.exists()) {
            return XmlDeviceLoader.loadGuideModel(deviceTypeId, fileName, 1);
        } else {
            return XmlDeviceLoader.loadGuideModel(deviceTypeId, "deviceguide/" + brandId + "_guide.xml", 2);
        }
    }

    /**
     * Works like fetchDeviceModel, but drives the optional dialog's progress during the download.
     * The update decision reads the version from the brand's model XML, not from the guide file.
     */
    public void fetchGuideModel(final String deviceTypeId, final DownloadProgressDialog dialog, final GuideModelListener listener) {
        final String brandId = SmartHomeDeviceManager.getInstance().getBrandId(deviceTypeId);
        if (TextUtils.isEmpty(brandId)) {
            listener.getGuideModel(null);
            return;
        }
        AppLogger.getLogger("ManagerXML").logDebug("tolvan branid=" + brandId);

        AppListManager.getInstance().getAppByCompanyId(brandId, new AppListManager.AppInfoCallback() {
            @Override
            public void onResult(AppInfo appInfo) {
                if (appInfo != null) {
                    String version = appInfo.getAppVersion();
                    double newVersion = -1;
                    if (!TextUtils.isEmpty(version)) {
                        newVersion = Double.parseDouble(version);
                    }
                    boolean needUpdate = isNeedUpdate(brandId, newVersion);
                    log.logDebug("tolvan deviceTypeId为 needupdate=" + needUpdate);
                    if (needUpdate) {
                        log.logDebug("tolvan deviceTypeId为 needupdate");
                        DeviceZipDownloader.downloadAndUnzip(appInfo.getActionUrl(), new UnzipCallback() {
                            @Override
                            public void onProgress(String percent) {
                                if (dialog != null) {
                                    // The percent text must be an integer; a value such as "12.5"
                                    // makes Integer.parseInt throw NumberFormatException.
                                    dialog.setProgress(Integer.parseInt(percent));
                                }
                            }

                            @Override
                            public void onUnzipSuccess(String unzipPath) {
                                log.logDebug("tolvan deviceTypeId为 unzipPath" + unzipPath);
                                listener.getGuideModel(loadGuideModelFromFile(brandId, deviceTypeId));
                            }

                            @Override
                            public void onFailure(String errorMessage) {
                                log.logDebug("tolvan deviceTypeId为 errorMessage=" + errorMessage);
                                listener.getGuideModel(loadGuideModelFromFile(brandId, deviceTypeId));
                            }
                        });
                    } else {
                        log.logDebug("tolvan deviceTypeId为 noneedupdate");
                        listener.getGuideModel(loadGuideModelFromFile(brandId, deviceTypeId));
                    }
                } else {
                    listener.getGuideModel(loadGuideModelFromFile(brandId, deviceTypeId));
                }
            }
        });
    }

    /**
     * Reads the version from the downloaded brand XML if it exists, and otherwise from the
     * devices/ path in mode 2. It returns true only when the local version is strictly lower; for
     * example, local 1.0 against 1.2 gives true, and 1.2 against 1.2 gives false.
     */
    private boolean isNeedUpdate(String brandId, double newVersion) {
        String fileName = DeviceZipDownloader.getDevicePath() + "/" + brandId + ".xml";
        double version = 0;
        log.logDebug("tolvan deviceTypeId为 isNeedUpdate fileName = " + fileName);
        File file = new File(fileName);
        if (file.exists()) {
            version = XmlDeviceLoader.readVersion(fileName, 1);
        } else {
            version = XmlDeviceLoader.readVersion("devices/" + brandId + ".xml", 2);
        }
        log.logDebug("tolvan deviceTypeId为 version=" + version);
        return version < newVersion;
    }
}
