/*
 * Reads device description XML, either from the app's assets or from a file path, with Android's
 * pull parser, and builds one of three results: a version number, the guide model for one device
 * type, or the device model for one device type. Each loader walks the document event by event and
 * acts only on start tags. The two model loaders start filling a model when they read a
 * deviceTypeId equal to the requested id, and stop at the next deviceGuide or device start tag,
 * storing the result in a static map. A device entry can name a subDeviceXml file, which
 * loadSubDevice parses in a second pass and merges into the model being built.
 */
package com.evrerel.universalapp.smarthome.devicexml;

import android.text.TextUtils;
import android.util.Xml;

import com.evrerel.universalapp.core.AppContextHolder;
import com.evrerel.universalapp.smarthome.deviceupdate.DeviceZipDownloader;
import com.evrerel.universalapp.smarthome.http.model.AllowedValue;
import com.evrerel.universalapp.smarthome.http.model.AllowedValueRange;
import com.evrerel.universalapp.smarthome.http.model.DeviceModel;
import com.evrerel.universalapp.smarthome.http.model.GuideModel;
import com.evrerel.universalapp.smarthome.http.model.GuidePage;
import com.evrerel.universalapp.smarthome.http.model.GuideTip;
import com.evrerel.universalapp.smarthome.http.model.Property;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * 使用Android自带的xml pull parser加载XML文件，找到第一个满足条件的设备
 */
public class XmlDeviceLoader {

    /**
     * Version per xmlPath. An entry is added only when a version element was actually read, so a
     * file without one is opened and scanned again on every call.
     */
    private static final Map<String, Double> versionCache = new HashMap<>();
    /**
     * Device models keyed by device type id alone, not by file or type. Once an id is stored,
     * every later call with that id returns the same object, whatever xmlPath or type it passes.
     * Only parses that reached a following device tag put an entry here.
     */
    private static final Map<String, DeviceModel> deviceCache = new HashMap<>();
    /**
     * Guide models keyed by device type id alone, filled under the same rule as deviceCache, so
     * the same instance is handed to every caller asking for that id.
     */
    private static final Map<String, GuideModel> guideCache = new HashMap<>();

    /**
     * 读取XML文件的version值。没有该标签或解析失败时返回-1.
     *
     * @param xmlPath XML文件路径
     * @param type    2表示assets目录，其他表示存储卡目录
     * @return version值
     */
    public static double readVersion(String xmlPath, int type) {
        // A null or empty path returns -1 at once, without touching the cache or any stream.
        if (TextUtils.isEmpty(xmlPath)) {
            return -1;
        }
        // A hit returns the stored value. Because only versions that were found are stored, a hit
        // is -1 only if the file itself held -1.
        if (versionCache.containsKey(xmlPath)) {
            return versionCache.get(xmlPath);
        }
        InputStream in = null;
        try {
            // Type 2 opens xmlPath relative to the assets folder through the context kept by
            // AppContextHolder, so that holder must already hold an application context. Any other
            // type value treats xmlPath as a file system path.
            if (type == 2) {
                in = AppContextHolder.getInstance().getAppContext().getResources().getAssets().open(xmlPath);
            } else {
                in = new FileInputStream(xmlPath);
            }
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // The stream is decoded as UTF-8.
            xmlPullParser.setInput(in, "UTF-8");
            boolean versionFlag = false;
            double version = -1;
            int currentEvent = xmlPullParser.getEventType();
            // Every start tag at any depth is checked, and the first one named version wins. All
            // other events, end tags included, are simply stepped over.
            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        switch (xmlPullParser.getName()) {
                            case "version":
                                // nextText reads the element's text, so <version>2.5</version>
                                // yields 2.5. Text that is not a number throws
                                // NumberFormatException. The catch below turns that into -1, and
                                // nothing is cached for the path.
                                version = Double.parseDouble(xmlPullParser.nextText());
                                versionFlag = true;
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Tested after each event, so the loop leaves as soon as the first version element
                // has been read, and later version elements are never seen.
                if (versionFlag) {
                    versionCache.put(xmlPath, version);
                    break;
                }
                currentEvent = xmlPullParser.next();
            }
            in.close();
            // If the document ends without a version element, version is still -1 here and is
            // returned without being cached.
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            // Runs on both the success and the failure path, so a stream opened before a parse
            // error is still closed.
            closeQuietly(in);
        }
    }

    /**
     * Takes null because the open call itself may have thrown before the stream was assigned. Any
     * exception from close is printed and dropped, so it never replaces the caller's return value.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据设备类型ID加载引导页，找不到或解析失败时返回null.
     *
     * @param deviceTypeId 设备类型ID，需要根据设备类型加载引导页
     * @param xmlPath      XML文件路径
     * @param type         放在assets目录（2）还是存储卡目录
     * @return 引导页模型
     */
    public static GuideModel loadGuideModel(String deviceTypeId, String xmlPath, int type) {
        // Both the path and the id must be non-empty, otherwise the result is null.
        if (TextUtils.isEmpty(xmlPath) || TextUtils.isEmpty(deviceTypeId)) {
            return null;
        }
        // The lookup ignores xmlPath and type, so a cached guide is returned even for a different
        // file.
        if (guideCache.containsKey(deviceTypeId)) {
            return guideCache.get(deviceTypeId);
        }
        InputStream in = null;
        try {
            if (type == 2) {
                in = AppContextHolder.getInstance().getAppContext().getResources().getAssets().open(xmlPath);
            } else {
                in = new FileInputStream(xmlPath);
            }
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(in, "UTF-8");
            // Set once the target entry is known to be complete, which is signalled by reaching
            // the next deviceGuide tag.
            boolean find = false;
            // Stays null until the wanted deviceTypeId is read. Every model-level case checks it,
            // so the elements of other devices are read past with no effect.
            GuideModel guideModel = null;
            // guidePage and guideTip point at the most recently opened page and tip. The child
            // tags write into whichever of them is current.
            GuidePage guidePage = null;
            GuideTip guideTip = null;
            int currentEvent = xmlPullParser.getEventType();
            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        switch (xmlPullParser.getName()) {
                            // Model fields that come before deviceTypeId inside the target entry
                            // arrive while guideModel is still null and are dropped. deviceTypeId
                            // must come first in an entry for those fields to be kept.
                            case "deviceFactory":
                                if (guideModel != null) {
                                    guideModel.setDeviceFactory(xmlPullParser.nextText());
                                }
                                break;
                            case "deviceName":
                                if (guideModel != null) {
                                    guideModel.setDeviceName(xmlPullParser.nextText());
                                }
                                break;
                            case "deviceType":
                                if (guideModel != null) {
                                    guideModel.setDeviceType(xmlPullParser.nextText());
                                }
                                break;
                            // Unlike the other cases, this one runs for every entry, because each
                            // id in the file must be read and compared. A match creates a fresh
                            // model with empty page and cannot-connect lists. A mismatch leaves
                            // any model that already exists untouched.
                            case "deviceTypeId":
                                String thisDeviceTypeId = xmlPullParser.nextText();
                                if (!TextUtils.isEmpty(thisDeviceTypeId) && thisDeviceTypeId.equals(deviceTypeId)) {
                                    guideModel = new GuideModel();
                                    guideModel.setPageList(new ArrayList<GuidePage>());
                                    guideModel.setCannotConnectTips(new ArrayList<GuideTip>());
                                    guideModel.setDeviceTypeId(thisDeviceTypeId);
                                }
                                break;
                            case "guideLink":
                                if (guideModel != null) {
                                    guideModel.setGuideLink(xmlPullParser.nextText());
                                }
                                break;
                            case "supportCloud":
                                if (guideModel != null) {
                                    // Boolean.parseBoolean gives true only for "true" in any
                                    // letter case. Any other text, including empty text, gives
                                    // false.
                                    guideModel.setSupportCloud(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "guideTestLink":
                                if (guideModel != null) {
                                    guideModel.setGuideTestLink(xmlPullParser.nextText());
                                }
                                break;
                            case "guideType":
                                if (guideModel != null) {
                                    // Integer.parseInt throws on empty or non-integer text. The
                                    // exception ends the whole parse, and the method returns null
                                    // with nothing cached. windowPeriod, searchDevicePeriod and
                                    // inputLength follow the same rule.
                                    guideModel.setGuideType(Integer.parseInt(xmlPullParser.nextText()));
                                }
                                break;
                            case "videoUrl":
                                if (guideModel != null) {
                                    guideModel.setVideoUrl(xmlPullParser.nextText());
                                }
                                break;
                            case "version":
                                if (guideModel != null) {
                                    guideModel.setVersion(xmlPullParser.nextText());
                                }
                                break;
                            case "windowPeriod":
                                if (guideModel != null) {
                                    guideModel.setWindowPeriod(Integer.parseInt(xmlPullParser.nextText()));
                                }
                                break;
                            case "searchDevicePeriod":
                                if (guideModel != null) {
                                    guideModel.setSearchDevicePeriod(Integer.parseInt(xmlPullParser.nextText()));
                                }
                                break;
                            case "permitJoinTag":
                                if (guideModel != null) {
                                    guideModel.setPermitJoinTag(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "cannotConnectDesc":
                                if (guideModel != null) {
                                    guideModel.setCannotConnectDesc(xmlPullParser.nextText());
                                }
                                break;
                            case "deviceAddFailedTips":
                                if (guideModel != null) {
                                    guideModel.setDeviceAddFailedTips(xmlPullParser.nextText());
                                }
                                break;
                            case "deviceAddFailedRetryShow":
                                if (guideModel != null) {
                                    guideModel.setDeviceAddFailedRetryShow(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            // Each guidePage tag appends a new page with empty tip and not-ready
                            // lists. Page-level tags after it fill this page until the next
                            // guidePage starts.
                            case "guidePage":
                                if (guideModel != null) {
                                    guidePage = new GuidePage();
                                    guidePage.setGuideTipList(new ArrayList<GuideTip>());
                                    guidePage.setNotReadyTips(new ArrayList<GuideTip>());
                                    guideModel.getPageList().add(guidePage);
                                }
                                break;
                            case "subTitle":
                                // A guidePage left over from an earlier page keeps receiving these
                                // fields until a new page starts. Before the first page of the
                                // target, all page fields are ignored.
                                if (guidePage != null) {
                                    guidePage.setSubTitle(xmlPullParser.nextText());
                                }
                                break;
                            case "title":
                                if (guidePage != null) {
                                    guidePage.setTitle(xmlPullParser.nextText());
                                }
                                break;
                            case "inputLength":
                                if (guidePage != null) {
                                    guidePage.setInputLength(Integer.parseInt(xmlPullParser.nextText()));
                                }
                                break;
                            case "isWindowPeriodShow":
                                if (guidePage != null) {
                                    guidePage.setWindowPeriodShow(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "isNotReadyRetryShow":
                                if (guidePage != null) {
                                    guidePage.setNotReadyRetryShow(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "checkStateDesc":
                                if (guidePage != null) {
                                    guidePage.setCheckStateDesc(xmlPullParser.nextText());
                                }
                                break;
                            case "notReadyDesc":
                                if (guidePage != null) {
                                    guidePage.setNotReadyDesc(xmlPullParser.nextText());
                                }
                                break;
                            case "nextButton":
                                if (guidePage != null) {
                                    guidePage.setNextButton(xmlPullParser.nextText());
                                }
                                break;
                            case "pageType":
                                if (guidePage != null) {
                                    guidePage.setPageType(xmlPullParser.nextText());
                                }
                                break;
                            case "sendRequest":
                                if (guidePage != null) {
                                    guidePage.setSendRequest(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            // Adds a tip to the current page's guide tip list. Without a current
                            // page the tag is ignored.
                            case "guideTip":
                                if (guidePage != null) {
                                    guideTip = new GuideTip();
                                    guidePage.getGuideTipList().add(guideTip);
                                }
                                break;
                            // mainTips, imageUrl and imageHttpUrl go to whichever tip was opened
                            // last, whether by a guideTip, notReady or cannotConnect tag.
                            case "mainTips":
                                if (guideTip != null) {
                                    guideTip.setMainTips(xmlPullParser.nextText());
                                }
                                break;
                            case "imageUrl":
                                if (guideTip != null) {
                                    guideTip.setImageUrl(xmlPullParser.nextText());
                                }
                                break;
                            case "imageHttpUrl":
                                if (guideTip != null) {
                                    guideTip.setImageHttpUrl(xmlPullParser.nextText());
                                }
                                break;
                            // Opens a tip in the current page's not-ready list. It becomes the
                            // shared current tip, so the following tip fields fill this entry.
                            case "notReady":
                                if (guidePage != null) {
                                    guideTip = new GuideTip();
                                    guidePage.getNotReadyTips().add(guideTip);
                                }
                                break;
                            // Unlike the other tips, these belong to the model rather than a page,
                            // so they only need a matched model.
                            case "cannotConnect":
                                if (guideModel != null) {
                                    guideTip = new GuideTip();
                                    guideModel.getCannotConnectTips().add(guideTip);
                                }
                                break;
                            // The target's own deviceGuide tag comes before its deviceTypeId,
                            // while guideModel is still null. Only the tag that starts the
                            // following entry sets find.
                            case "deviceGuide":
                                // 已找到目标设备后遇到下一个deviceGuide标签即结束
                                if (guideModel != null) {
                                    find = true;
                                }
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // The model is cached and the loop stops before the next entry is read, so entries
                // after it in the file are never parsed.
                if (find) {
                    guideCache.put(deviceTypeId, guideModel);
                    break;
                }
                currentEvent = xmlPullParser.next();
            }
            in.close();
            // find means the target entry ended at another deviceGuide tag.
            if (find) {
                return guideModel;
            }
            // Reached when the target is the last entry in the document. The model is returned but
            // not stored, so every later call parses the file again.
            if (guideModel != null && !TextUtils.isEmpty(guideModel.getDeviceTypeId()) && guideModel.getDeviceTypeId().equals(deviceTypeId)) {
                return guideModel;
            }
        } catch (Exception e) {
            // Any I/O, parse or number error is printed, and the method falls through to null with
            // nothing cached.
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    }

    /**
     * 加载XML文件，找到第一个满足条件的设备
     *
     * @param xmlPath        XML文件路径
     * @param type           XML文件位置（存储卡还是Assets目录）
     * @param deviceTypeGlod 编号
     * @return 设备模型，找不到或解析失败时返回null
     */
    public static DeviceModel loadDeviceModel(String deviceTypeGlod, String xmlPath, int type) {
        // Both the path and the id must be non-empty, otherwise the result is null.
        if (TextUtils.isEmpty(xmlPath) || TextUtils.isEmpty(deviceTypeGlod)) {
            return null;
        }
        // The lookup ignores xmlPath and type, so a cached model is returned even for a different
        // file.
        if (deviceCache.containsKey(deviceTypeGlod)) {
            return deviceCache.get(deviceTypeGlod);
        }
        InputStream in = null;
        try {
            if (type == 2) {
                in = AppContextHolder.getInstance().getAppContext().getResources().getAssets().open(xmlPath);
            } else {
                in = new FileInputStream(xmlPath);
            }
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(in, "UTF-8");
            boolean find = false;
            // deviceModel is created only on a matching deviceTypeId. property and value hold the
            // most recently opened property and allowed value, and the tags below fill them.
            DeviceModel deviceModel = null;
            Property property = null;
            AllowedValue value = null;
            int currentEvent = xmlPullParser.getEventType();
            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        switch (xmlPullParser.getName()) {
                            case "deviceFactory":
                                // As with guides, fields placed before deviceTypeId in the target
                                // entry arrive while the model is null and are lost.
                                if (deviceModel != null) {
                                    deviceModel.setDeviceFactorty(xmlPullParser.nextText());
                                }
                                break;
                            case "deviceName":
                                if (deviceModel != null) {
                                    deviceModel.setDeviceName(xmlPullParser.nextText());
                                }
                                break;
                            case "isParent":
                                if (deviceModel != null) {
                                    deviceModel.setParent(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "deviceType":
                                if (deviceModel != null) {
                                    deviceModel.setDeviceType(xmlPullParser.nextText());
                                }
                                break;
                            // Compared for every entry. A match creates a model with an empty
                            // property list. A mismatch leaves any existing model as it is.
                            case "deviceTypeId":
                                String thisDeviceTypeId = xmlPullParser.nextText();
                                if (!TextUtils.isEmpty(thisDeviceTypeId) && thisDeviceTypeId.equals(deviceTypeGlod)) {
                                    deviceModel = new DeviceModel();
                                    deviceModel.setPropertys(new ArrayList<Property>());
                                    deviceModel.setDeviceTypeId(thisDeviceTypeId);
                                }
                                break;
                            // Creates a property with an empty values list and a new range object,
                            // and appends it to the model. Property-level tags then fill it until
                            // the next property starts.
                            case "property":
                                if (deviceModel != null) {
                                    property = new Property();
                                    property.setValues(new ArrayList<AllowedValue>());
                                    property.setValueRange(new AllowedValueRange());
                                    deviceModel.getPropertys().add(property);
                                }
                                break;
                            // name is a property field here. Outside a property, once no property
                            // is open, it is ignored.
                            case "name":
                                if (property != null) {
                                    property.setName(xmlPullParser.nextText());
                                }
                                break;
                            case "index":
                                if (property != null) {
                                    property.setIndex(xmlPullParser.nextText());
                                }
                                break;
                            case "description":
                                if (property != null) {
                                    property.setDescription(xmlPullParser.nextText());
                                }
                                break;
                            case "settable":
                                if (property != null) {
                                    // Text parsed with Boolean.parseBoolean, so anything but
                                    // "true" in any case, empty included, stores false.
                                    property.setSettable(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "isShowDes":
                                if (property != null) {
                                    property.setShowDes(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "controllable":
                                if (property != null) {
                                    property.setControllable(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "instantSwitch":
                                if (property != null) {
                                    property.setInstantSwitch(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "instantProtect":
                                if (property != null) {
                                    property.setInstantProtect(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "isHistory":
                                if (property != null) {
                                    property.setHistory(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "dataType":
                                if (property != null) {
                                    property.setDataType(xmlPullParser.nextText());
                                }
                                break;
                            case "accuracy":
                                if (property != null) {
                                    property.setAccuracy(xmlPullParser.nextText());
                                }
                                break;
                            case "valueDesc":
                                if (property != null) {
                                    property.setValueDesc(xmlPullParser.nextText());
                                }
                                break;
                            case "unit":
                                if (property != null) {
                                    property.setUnit(xmlPullParser.nextText());
                                }
                                break;
                            // The minimum and maximum bounds are kept as raw text on the range
                            // object created with the property, with no numeric check.
                            case "minimum":
                                if (property != null) {
                                    property.getValueRange().setMinimum(xmlPullParser.nextText());
                                }
                                break;
                            case "maximum":
                                if (property != null) {
                                    property.getValueRange().setMaximum(xmlPullParser.nextText());
                                }
                                break;
                            // A new AllowedValue is made on every value tag, but it is appended
                            // only when a property is open. content and desc then fill the value
                            // opened most recently.
                            case "value":
                                value = new AllowedValue();
                                if (property != null) {
                                    property.getValues().add(value);
                                }
                                break;
                            case "content":
                                if (value != null) {
                                    value.setContent(xmlPullParser.nextText());
                                }
                                break;
                            case "desc":
                                if (value != null) {
                                    value.setDesc(xmlPullParser.nextText());
                                }
                                break;
                            // Each device start tag marks a new entry. The target's own tag
                            // precedes its deviceTypeId, so it is the next entry's tag that
                            // completes the search.
                            case "device":
                                // 已找到目标设备后遇到下一个device标签即结束
                                if (deviceModel != null) {
                                    find = true;
                                }
                                break;
                            case "buyLink":
                                if (deviceModel != null) {
                                    deviceModel.setBuyLink(xmlPullParser.nextText());
                                }
                                break;
                            case "parentDeviceTypeId":
                                if (deviceModel != null) {
                                    deviceModel.setParentDeviceTypeId(xmlPullParser.nextText());
                                }
                                break;
                            // The text names a file, without the .xml suffix, that loadSubDevice
                            // parses and merges into this same object. The returned reference
                            // replaces deviceModel: it is the same object on success and null when
                            // the sub-file cannot be read or parsed. A device tag in the sub-file
                            // resets the property list, so properties read here before this
                            // element can be discarded.
                            case "subDeviceXml":
                                if (deviceModel != null) {
                                    deviceModel = loadSubDevice(deviceModel, xmlPullParser.nextText(), type);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // The model is stored under the requested id and the loop ends, so later entries
                // are never parsed.
                if (find) {
                    deviceCache.put(deviceTypeGlod, deviceModel);
                    break;
                }
                currentEvent = xmlPullParser.next();
            }
            in.close();
            if (find) {
                return deviceModel;
            }
            // End-of-document fallback. Because loadSubDevice may replace the model's deviceTypeId
            // with the sub-file's value, this check can fail, and the method then returns null
            // even though a model was built.
            if (deviceModel != null && !TextUtils.isEmpty(deviceModel.getDeviceTypeId()) && deviceModel.getDeviceTypeId().equals(deviceTypeGlod)) {
                return deviceModel;
            }
        } catch (Exception e) {
            // Any error is printed and the method falls through to null with nothing cached.
            // Partial models are dropped.
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return null;
    }

    /**
     * 读取子设备XML，把其中的内容合并到传入的设备模型中。解析失败时返回null.
     */
    private static DeviceModel loadSubDevice(DeviceModel parent, String subDeviceName, int type) {
        // An empty name or a null parent returns the parent unchanged without opening any file.
        if (TextUtils.isEmpty(subDeviceName) || parent == null) {
            return parent;
        }
        InputStream in = null;
        try {
            // The type passed from loadDeviceModel picks the storage. For a name lamp01, type 2
            // opens assets path devices/lamp01.xml. Any other type opens lamp01.xml inside the
            // directory returned by DeviceZipDownloader.getDevicePath.
            if (type == 2) {
                in = AppContextHolder.getInstance().getAppContext().getResources().getAssets().open("devices/" + subDeviceName + ".xml");
            } else {
                in = new FileInputStream(DeviceZipDownloader.getDevicePath() + "/" + subDeviceName + ".xml");
            }
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(in, "UTF-8");

            // There is no id matching here. Every element in the sub-file is merged into parent,
            // across all entries it contains, and the whole document is read.
            Property property = null;
            AllowedValue value = null;
            int currentEvent = xmlPullParser.getEventType();
            while (currentEvent != XmlPullParser.END_DOCUMENT) {
                switch (currentEvent) {
                    case XmlPullParser.START_TAG:
                        switch (xmlPullParser.getName()) {
                            // deviceFactory, deviceName and deviceType overwrite the parent only
                            // when the new text is non-empty, so empty elements keep what the main
                            // file set.
                            case "deviceFactory":
                                if (parent != null) {
                                    String df = xmlPullParser.nextText();
                                    if (!TextUtils.isEmpty(df)) {
                                        parent.setDeviceFactorty(df);
                                    }
                                }
                                break;
                            case "deviceName":
                                if (parent != null) {
                                    String dn = xmlPullParser.nextText();
                                    if (!TextUtils.isEmpty(dn)) {
                                        parent.setDeviceName(dn);
                                    }
                                }
                                break;
                            // This can only turn false into true. A parent that is already true
                            // stays true whatever the sub-file says. For example, parent false and
                            // sub true gives true, and parent true and sub false gives true.
                            case "isParent":
                                if (parent != null) {
                                    boolean isParent = Boolean.parseBoolean(xmlPullParser.nextText());
                                    if (!parent.isParent()) {
                                        parent.setParent(isParent);
                                    }
                                }
                                break;
                            case "deviceType":
                                if (parent != null) {
                                    String dt = xmlPullParser.nextText();
                                    if (!TextUtils.isEmpty(dt)) {
                                        parent.setDeviceType(dt);
                                    }
                                }
                                break;
                            // A non-empty deviceTypeId replaces the parent's id, so the model's id
                            // can end up different from the one loadDeviceModel searched for.
                            case "deviceTypeId":
                                if (parent != null) {
                                    String dti = xmlPullParser.nextText();
                                    if (!TextUtils.isEmpty(dti)) {
                                        parent.setDeviceTypeId(dti);
                                    }
                                }
                                break;
                            // buyLink and parentDeviceTypeId overwrite the parent unconditionally,
                            // empty text included.
                            case "buyLink":
                                if (parent != null) {
                                    parent.setBuyLink(xmlPullParser.nextText());
                                }
                                break;
                            case "parentDeviceTypeId":
                                if (parent != null) {
                                    parent.setParentDeviceTypeId(xmlPullParser.nextText());
                                }
                                break;
                            // Each device tag replaces the property list with a new empty one.
                            // This discards properties from the main file and from earlier device
                            // entries in this file, so only properties after the last device tag
                            // remain.
                            case "device":
                                parent.setPropertys(new ArrayList<Property>());
                                break;
                            // A property tag appears only after a device tag has reset the list,
                            // or else it appends to the list inherited from the main file.
                            case "property":
                                if (parent != null) {
                                    property = new Property();
                                    property.setValues(new ArrayList<AllowedValue>());
                                    property.setValueRange(new AllowedValueRange());
                                    parent.getPropertys().add(property);
                                }
                                break;
                            // Property fields go to the property opened most recently in this
                            // file. Before any property tag they are ignored, because the local
                            // property starts as null.
                            case "name":
                                if (property != null) {
                                    property.setName(xmlPullParser.nextText());
                                }
                                break;
                            case "index":
                                if (property != null) {
                                    property.setIndex(xmlPullParser.nextText());
                                }
                                break;
                            case "description":
                                if (property != null) {
                                    property.setDescription(xmlPullParser.nextText());
                                }
                                break;
                            case "settable":
                                if (property != null) {
                                    property.setSettable(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "isShowDes":
                                if (property != null) {
                                    property.setShowDes(true);
                                }
                                break;
                            case "controllable":
                                if (property != null) {
                                    property.setControllable(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "instantSwitch":
                                if (property != null) {
                                    property.setInstantSwitch(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "instantProtect":
                                if (property != null) {
                                    property.setInstantProtect(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "isHistory":
                                if (property != null) {
                                    property.setHistory(Boolean.parseBoolean(xmlPullParser.nextText()));
                                }
                                break;
                            case "dataType":
                                if (property != null) {
                                    property.setDataType(xmlPullParser.nextText());
                                }
                                break;
                            case "accuracy":
                                if (property != null) {
                                    property.setAccuracy(xmlPullParser.nextText());
                                }
                                break;
                            case "valueDesc":
                                if (property != null) {
                                    property.setValueDesc(xmlPullParser.nextText());
                                }
                                break;
                            case "unit":
                                if (property != null) {
                                    property.setUnit(xmlPullParser.nextText());
                                }
                                break;
                            // As in the main loader, the bounds are stored as text on the range
                            // created with the property.
                            case "minimum":
                                if (property != null) {
                                    property.getValueRange().setMinimum(xmlPullParser.nextText());
                                }
                                break;
                            case "maximum":
                                if (property != null) {
                                    property.getValueRange().setMaximum(xmlPullParser.nextText());
                                }
                                break;
                            // A value is created on every value tag and appended only when a
                            // property is open. content and desc fill the value opened last.
                            case "value":
                                value = new AllowedValue();
                                if (property != null) {
                                    property.getValues().add(value);
                                }
                                break;
                            case "content":
                                if (value != null) {
                                    value.setContent(xmlPullParser.nextText());
                                }
                                break;
                            case "desc":
                                if (value != null) {
                                    value.setDesc(xmlPullParser.nextText());
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                // There is no early exit, so every event of the sub-file is visited up to
                // END_DOCUMENT.
                currentEvent = xmlPullParser.next();
            }
            in.close();
            // Returns the same parent object, now carrying the merged fields.
            return parent;
        } catch (Exception e) {
            // On failure the result is null. The parent may already hold changes made before the
            // error, because merging happens while parsing.
            e.printStackTrace();
        } finally {
            // Closes the stream on every path. Close errors are printed inside closeQuietly and do
            // not change the result.
            closeQuietly(in);
        }
        return null;
    }

}
