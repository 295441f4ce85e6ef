/*
 * Stand-in for the servers of the SDK module com.evrerel.universalapp: its base server (sign-in by
 * phone number or host uid, token, remote app configuration, gateway list) and the Andlink cloud
 * (API key, the user's devices, their parameters with their history and alarms, binding and
 * unbinding, devices that a home gateway lets in, the type of a device by the code on its label).
 * A new device is named after its type. State in memory; every answer is computed from the
 * requests. Registered by Backend.start.
 */
package standin.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.backend.Backend.Request;
import standin.backend.Backend.Response;

public final class SdkApi {

    private static final String OK = "1000000";

    /** Sign-in sessions of the base server: session id to passId. */
    static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    /** Tokens handed out by getToken: token to passId. */
    static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Andlink API keys handed out by loginByKey: key to passId. */
    static final Map<String, String> API_KEYS = new ConcurrentHashMap<>();
    /** Each user's devices in the Andlink cloud: passId to (device id to device). */
    static final Map<String, Map<String, JSONObject>> DEVICES = new ConcurrentHashMap<>();
    /** Each device's parameter changes (readings) and alarms, oldest first: device id to entries. */
    static final Map<String, JSONArray> READINGS = new ConcurrentHashMap<>();
    static final Map<String, JSONArray> ALERTS = new ConcurrentHashMap<>();
    /** The remote app configuration: module key (start_life …) to its JSON text. */
    static final Map<String, String> CONFIG = new ConcurrentHashMap<>();
    static volatile long configTime;

    private SdkApi() {
    }

    static void register() {
        // base server
        Backend.route("POST", "/auth/user/createForMsisdn", SdkApi::createForMsisdn);
        Backend.route("POST", "/auth/user/AsiaInfo/authentication", SdkApi::authenticateUid);
        Backend.route("GET", "/auth/user/getToken", SdkApi::getToken);
        Backend.route("POST", "/appconfig/appconfig/getAppConfig", SdkApi::getAppConfig);
        Backend.route("GET", "/device/gateway", SdkApi::gatewayList);
        // Andlink cloud
        Backend.route("GET", "/espapi/cloud/json/loginByKey", SdkApi::loginByKey);
        Backend.route("*", "/espapi/cloud/json/devices", SdkApi::devices);
        Backend.route("GET", "/espapi/cloud/json/alerts", SdkApi::alerts);
        Backend.route("GET", "/espapi/m2m/rest/devices/cgw", SdkApi::cloudGateway);
        Backend.route("POST", "/espapi/m2m/rest/gateways", SdkApi::letInByGateway);
        // device-type catalogue, brands and popular types, brand XML packages
        Backend.route("GET", "/espapi/cloud/json/deviceTypes", SdkApi::deviceTypes);
        Backend.route("GET", "/partner/app/deviceId/attributes", SdkApi::deviceAttributes);
        Backend.route("GET", "/appconfig/categories.json", SdkApi::categories);
        Backend.route("GET", "/presence/appconfig/categories.json", SdkApi::categories);
        Backend.route("POST", "/base/app/getAppList", SdkApi::appList);
        Backend.route("GET", "/base/app/package", SdkApi::brandPackage);
        // latency probe target
        Backend.route("*", "/ping", r -> Response.json(Backend.obj("host", r.param("host"))));
    }

    // ---------------------------------------------------------------- base server

    private static JSONObject result(String code, String message, Object data) {
        return Backend.obj("code", code, "message", message, "data", data);
    }

    /** The signed-in user as the base server describes it, with a new session. */
    private static JSONObject signIn(JSONObject account) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        String passId = account.getString("passId");
        SESSIONS.put(sessionId, passId);
        JSONObject data = new JSONObject(true);
        data.putAll(account);
        data.remove("uid");
        data.put("sessionId", sessionId);
        data.put("updateTime", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    private static Response createForMsisdn(Request r) {
        String msisdn = r.json().getString("msisdn");
        JSONObject account = msisdn == null ? null : Backend.ACCOUNTS.get(msisdn);
        if (account == null) {
            return Response.json(result("5201003", "用户不存在", null));
        }
        return Response.json(result(OK, "成功", signIn(account)));
    }

    private static Response authenticateUid(Request r) {
        String uid = r.json().getString("uid");
        for (JSONObject account : Backend.ACCOUNTS.values()) {
            if (uid != null && uid.equals(account.getString("uid"))) {
                return Response.json(result(OK, "成功", signIn(account)));
            }
        }
        return Response.json(result("5201002", "用户认证失败", null));
    }

    private static Response getToken(Request r) {
        List<String> parts = r.segmentsAfter("/auth/user/getToken");
        if (parts.size() < 2 || !parts.get(1).equals(SESSIONS.get(parts.get(0)))) {
            return Response.json(result("5101001", "会话已失效", null));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, parts.get(1));
        return Response.json(result(OK, "成功", token));
    }

    private static Response getAppConfig(Request r) {
        List<String> parts = r.segmentsAfter("/appconfig/appconfig/getAppConfig");
        if (parts.isEmpty() || !SESSIONS.containsValue(parts.get(0))) {
            return Response.json(result("5101001", "会话已失效", null));
        }
        if (CONFIG.isEmpty()) {
            defaultConfig(r);
        }
        String version = r.json().getString("version");
        String current = String.valueOf(configTime);
        if (current.equals(version)) {
            // the client already holds this version
            return Response.json(result(OK, "成功", null));
        }
        return Response.json(result(OK, "成功", Backend.obj("key", JSON.toJSONString(CONFIG), "value", current)));
    }

    /** The configuration starts out pointing every address it names at this server. */
    private static void defaultConfig(Request r) {
        String host = "http://" + r.header("Host") + "/";
        CONFIG.put("start_common", Backend.obj("imageHost", host).toJSONString());
        CONFIG.put("start_hardware", Backend.obj("addDeviceURLPrefixKey", host + "ioe/h5/andlink",
                "andlinkWireDevice", new int[]{30187, 30513}).toJSONString());
        CONFIG.put("start_gateway", Backend.obj("speedEstimate", host + "ping").toJSONString());
        CONFIG.put("start_jssdk", Backend.obj("tokenDomainWhiteList", new String[]{r.header("Host")}).toJSONString());
        CONFIG.put("start_life", Backend.obj("hotCity", new JSONArray()).toJSONString());
        configTime = System.currentTimeMillis();
    }

    private static Response gatewayList(Request r) {
        // /device/gateway/{passId}/list: the user's gateways are the devices of a gateway category
        List<String> parts = r.segmentsAfter("/device/gateway");
        JSONArray list = new JSONArray();
        if (!parts.isEmpty()) {
            for (JSONObject d : devicesOf(parts.get(0)).values()) {
                if (d.getIntValue("typeCategory") == 1) {
                    list.add(Backend.obj("did", d.getString("id"), "userId", parts.get(0),
                            "name", d.getString("desc"), "online", d.getBooleanValue("connected") ? 1 : 0));
                }
            }
        }
        return Response.json(result(OK, "成功", list));
    }

    // ---------------------------------------------------------------- Andlink cloud

    private static JSONObject sm(int code, String message) {
        return Backend.obj("resultCode", code, "resultCodeMessage", message);
    }

    private static Response loginByKey(Request r) {
        String header = r.header("API_KEY");
        String token = header == null ? null : header.split(":")[0];
        String passId = token == null ? null : TOKENS.get(token);
        if (passId == null) {
            return Response.json(sm(1, "token无效"));
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        API_KEYS.put(key, passId);
        JSONObject body = sm(0, "success");
        body.put("key", key);
        return Response.json(body);
    }

    /** The cloud gateway addresses a device is told to register at (sent with its network settings): this server. */
    private static Response cloudGateway(Request r) {
        String key = r.header("API_KEY");
        if (key == null || !API_KEYS.containsKey(key)) {
            return Response.json(sm(2, "API_KEY无效"));
        }
        JSONObject body = sm(0, "success");
        body.put("gwAddress", r.header("Host"));
        body.put("gwAddress2", r.header("Host"));
        return Response.json(body);
    }

    private static Map<String, JSONObject> devicesOf(String passId) {
        return DEVICES.computeIfAbsent(passId, k -> new LinkedHashMap<>());
    }

    private static Response devices(Request r) {
        String key = r.header("API_KEY");
        String passId = key == null ? null : API_KEYS.get(key);
        if (passId == null) {
            return Response.json(sm(2, "API_KEY无效"));
        }
        Map<String, JSONObject> devices = devicesOf(passId);
        List<String> parts = r.segmentsAfter("/espapi/cloud/json/devices");
        synchronized (devices) {
            if (parts.isEmpty()) {
                if ("POST".equals(r.method)) {
                    return bind(r, devices);
                }
                JSONObject body = sm(0, "success");
                body.put("devices", new ArrayList<>(devices.values()));
                return Response.json(body);
            }
            JSONObject device = devices.get(parts.get(0));
            if (device == null) {
                return Response.json(sm(11, "设备不存在"));
            }
            if (parts.size() == 1) {
                switch (r.method) {
                    case "DELETE":
                        devices.remove(device.getString("id"));
                        if (!"true".equals(r.param("keepSlave"))) {
                            devices.values().removeIf(d -> device.getString("id").equals(d.getString("proxyId")));
                        }
                        return Response.json(sm(0, "success"));
                    case "PUT":
                        JSONObject change = r.json().getJSONObject("device");
                        if (change != null) {
                            device.putAll(change);
                        }
                        return Response.json(sm(0, "success"));
                    default:
                        JSONObject body = sm(0, "success");
                        body.put("deviceInfo", device);
                        return Response.json(body);
                }
            }
            if ("parametersByDate".equals(parts.get(1)) && parts.size() > 2) {
                JSONObject body = sm(0, "success");
                body.put("readings", between(READINGS.get(device.getString("id")), r, Long.parseLong(parts.get(2))));
                return Response.json(body);
            }
            if ("parameters".equals(parts.get(1))) {
                if ("PUT".equals(r.method)) {
                    return setParameters(r, device);
                }
                JSONObject body = sm(0, "success");
                body.put("devices", new JSONObject[]{device});
                return Response.json(body);
            }
            return Response.json(404, sm(404, "no such resource"));
        }
    }

    private static Response bind(Request r, Map<String, JSONObject> devices) {
        String id = r.param("deviceId");
        String type = r.param("deviceType");
        if (id == null || id.isEmpty() || type == null || !type.matches("\\d+")) {
            return Response.json(sm(1002, "参数错误"));
        }
        for (Map<String, JSONObject> other : DEVICES.values()) {
            if (other != devices && other.containsKey(id)) {
                JSONObject body = sm(22, "设备已被绑定");
                body.put("resultInfo", "设备已被其他用户绑定");
                return Response.json(body);
            }
        }
        JSONObject device = devices.get(id);
        if (device == null) {
            JSONObject typeInfo = DEVICE_TYPES.get(Integer.parseInt(type));
            device = new JSONObject(true);
            device.put("id", id);
            device.put("type", Integer.parseInt(type));
            // a new device is named after its type
            device.put("desc", typeInfo == null ? "" : typeInfo.getString("name"));
            device.put("newDevice", true);
            device.put("connected", true);
            device.put("shared", false);
            device.put("parameters", new JSONArray());
            device.put("lastDataReceivedDateMs", System.currentTimeMillis());
            // a device of a gateway type counts among the user's gateways (/device/gateway)
            device.put("typeCategory", typeInfo != null && "网关".equals(attribute(typeInfo, "cmccAppCategory")) ? 1 : 0);
            devices.put(id, device);
        }
        JSONArray properties = r.json().getJSONArray("properties");
        device.put("properties", properties == null ? new JSONArray() : properties);
        JSONObject body = sm(0, "success");
        body.put("deviceId", id);
        return Response.json(body);
    }

    private static Response setParameters(Request r, JSONObject device) {
        JSONObject parameters = r.json().getJSONObject("parameters");
        JSONArray sent = parameters == null ? null : parameters.getJSONArray("param");
        if (sent == null) {
            return Response.json(sm(1002, "参数错误"));
        }
        JSONArray held = device.getJSONArray("parameters");
        JSONArray changed = new JSONArray();
        boolean permitJoining = false;
        for (int i = 0; i < sent.size(); i++) {
            JSONObject p = sent.getJSONObject(i);
            String name = p.getString("name");
            if (name == null) {
                return Response.json(sm(1002, "参数错误"));
            }
            String index = p.getString("index");
            JSONObject target = null;
            for (int j = 0; j < held.size(); j++) {
                JSONObject h = held.getJSONObject(j);
                if (name.equals(h.getString("name")) && (index == null || index.equals(h.getString("index")))) {
                    target = h;
                    break;
                }
            }
            if (target == null) {
                target = Backend.obj("name", name, "index", index == null ? "0" : index);
                held.add(target);
            }
            String content = p.getString("content");
            target.put("value", content);
            changed.add(Backend.obj("name", name, "index", index == null ? "0" : index, "value", content));
            // the guide sends "true" (permitJoinTag) or "1"
            permitJoining |= "permitJoining".equals(name) && ("1".equals(content) || "true".equals(content));
        }
        device.put("lastDataReceivedDateMs", System.currentTimeMillis());
        record(READINGS, device.getString("id"), null, changed);
        if (permitJoining) {
            joinPairingSensors(device);
        }
        return Response.json(sm(0, "success"));
    }

    /** Sub-devices in pairing mode near a gateway (their pair button pressed): id to device type. */
    static final Map<String, Integer> PAIRING = new ConcurrentHashMap<>();

    /** A sensor is put in pairing mode: the next gateway that permits joining takes it as its sub-device. */
    public static void pairing(String sensorId, int deviceType) {
        PAIRING.put(sensorId, deviceType);
    }

    /** A gateway that permits joining takes the sensors in pairing mode; they show in the same user's list under it. */
    private static void joinPairingSensors(JSONObject gateway) {
        for (Map<String, JSONObject> devices : DEVICES.values()) {
            if (devices.get(gateway.getString("id")) != gateway) {
                continue;
            }
            for (String id : new ArrayList<>(PAIRING.keySet())) {
                Integer type = PAIRING.remove(id);
                JSONObject typeInfo = DEVICE_TYPES.get(type);
                JSONObject sensor = Backend.obj("id", id, "type", type, "desc", typeInfo == null ? "" : typeInfo.getString("name"),
                        "newDevice", true, "connected", true, "shared", false, "proxyId", gateway.getString("id"),
                        "parameters", new JSONArray(), "lastDataReceivedDateMs", System.currentTimeMillis());
                devices.put(id, sensor);
            }
        }
    }

    /** A device raises an alarm (its type and the parameters it reports), as the device sends it to the cloud. */
    public static void alarm(String deviceId, String alertType, String name, String value) {
        record(ALERTS, deviceId, alertType, new JSONArray(java.util.Collections.singletonList(
                Backend.obj("name", name, "index", "0", "value", value))));
    }

    private static void record(Map<String, JSONArray> log, String deviceId, String alertType, JSONArray params) {
        long now = System.currentTimeMillis();
        JSONObject entry = Backend.obj("deviceId", deviceId, "timeStamp", java.time.Instant.ofEpochMilli(now).toString(),
                "timeStampMs", now, "receivingDate", java.time.Instant.ofEpochMilli(now).toString(),
                "receivingDateMs", now, "alertType", alertType, "params", params);
        log.computeIfAbsent(deviceId, k -> new JSONArray()).add(entry);
    }

    /** The entries from start on (to endDate, of alertType, with the named parameters), as the query asks. */
    private static JSONArray between(JSONArray entries, Request r, long start) {
        long end = r.param("endDate") == null ? Long.MAX_VALUE : Long.parseLong(r.param("endDate"));
        List<String> names = r.params("paramName");
        JSONArray out = new JSONArray();
        for (int i = 0; entries != null && i < entries.size(); i++) {
            JSONObject e = entries.getJSONObject(i);
            long t = e.getLongValue("timeStampMs");
            if (t < start || t > end || (r.param("alertType") != null && !r.param("alertType").equals(e.getString("alertType")))) {
                continue;
            }
            JSONArray params = new JSONArray();
            for (Object p : e.getJSONArray("params")) {
                if (names.isEmpty() || names.contains(((JSONObject) p).getString("name"))) {
                    params.add(p);
                }
            }
            if (!params.isEmpty()) {
                JSONObject copy = new JSONObject(true);
                copy.putAll(e);
                copy.put("params", params);
                out.add(copy);
            }
        }
        return out;
    }

    private static Response alerts(Request r) {
        String key = r.header("API_KEY");
        String passId = key == null ? null : API_KEYS.get(key);
        if (passId == null) {
            return Response.json(sm(2, "API_KEY无效"));
        }
        String id = r.param("deviceId");
        if (id == null || r.param("startDate") == null) {
            return Response.json(sm(1002, "参数错误"));
        }
        if (!devicesOf(passId).containsKey(id)) {
            return Response.json(sm(11, "设备不存在"));
        }
        JSONObject body = sm(0, "success");
        body.put("alerts", between(ALERTS.get(id), r, Long.parseLong(r.param("startDate"))));
        return Response.json(body);
    }

    /**
     * /espapi/m2m/rest/gateways/{gatewayId}/devices?deviceId=&deviceType=: a home gateway lets a
     * device into its network; the device goes onto the account that holds the gateway.
     */
    private static Response letInByGateway(Request r) {
        List<String> parts = r.segmentsAfter("/espapi/m2m/rest/gateways");
        for (Map<String, JSONObject> devices : DEVICES.values()) {
            synchronized (devices) {
                if (!parts.isEmpty() && devices.containsKey(parts.get(0))) {
                    return bind(r, devices);
                }
            }
        }
        return Response.json(sm(11, "网关不存在"));
    }

    // ---------------------------------------------------------------- device-type catalogue

    /** Brands of the catalogue: brandId to brand name. */
    static final Map<String, String> BRANDS = new LinkedHashMap<>();
    /** Device types of the catalogue: type id to {id, name, attributes[{name, value}]}. */
    static final Map<Integer, JSONObject> DEVICE_TYPES = new LinkedHashMap<>();
    /** Switch parameter of a type (instant switch or protection), written into its brand's device XML. */
    static final Map<Integer, String[]> SWITCHES = new ConcurrentHashMap<>();
    /**
     * Guide of a type in its brand's guide XML, one for each guide the SDK offers (GuideHelper):
     * 2 with cloud support the Andlink 3 guide, 2 without the sectioned Wi-Fi flow, 1 the Zigbee
     * guide; any other type 10, its guide link.
     */
    static final Map<Integer, String> GUIDES = new ConcurrentHashMap<>();
    /** Version of each brand's XML package. */
    static final Map<String, String> PACKAGE_VERSIONS = new ConcurrentHashMap<>();
    static String hotDeviceTypes = "";

    static {
        addBrand("1001", "示例电工");
        addBrand("1002", "示例安防");
        addDeviceType(30203, "智能插座", "示例电工", "电工照明", null);
        addDeviceType(30531, "智能报警盒", "示例安防", "安全防护", null);
        addDeviceType(30129, "智能网关", "示例安防", "网关", null);
        addDeviceType(30530, "水浸传感器", "示例安防", "安全防护", "30129");
        SWITCHES.put(30203, new String[]{"outletStatus", "instantSwitch"});
        SWITCHES.put(30531, new String[]{"protectionStatus", "instantProtect"});
        hotDeviceTypes = "30203,30531";
        GUIDES.put(30203, "<guideType>2</guideType>\n<windowPeriod>60</windowPeriod>\n" + page("打开插座电源", "下一步", false));
        GUIDES.put(30531, "<guideType>2</guideType>\n<supportCloud>true</supportCloud>\n");
        GUIDES.put(30530, "<guideType>1</guideType>\n<permitJoinTag>true</permitJoinTag>\n" + page("长按配对键", "完成", true));
    }

    private static String page(String title, String nextButton, boolean sendRequest) {
        return "<guidePage>\n<title>" + title + "</title>\n<nextButton>" + nextButton + "</nextButton>\n<sendRequest>"
                + sendRequest + "</sendRequest>\n</guidePage>\n";
    }

    static synchronized void addBrand(String brandId, String name) {
        BRANDS.put(brandId, name);
        PACKAGE_VERSIONS.put(brandId, "2.0");
    }

    static synchronized void addDeviceType(int id, String name, String brandOwner, String category, String parentTypes) {
        JSONArray attributes = new JSONArray();
        attributes.add(Backend.obj("name", "brandOwner", "value", brandOwner));
        attributes.add(Backend.obj("name", "cmccAppCategory", "value", category));
        attributes.add(Backend.obj("name", "accessType", "value", "1"));
        if (parentTypes != null) {
            attributes.add(Backend.obj("name", "dependencyDeviceTypes", "value", parentTypes));
        }
        DEVICE_TYPES.put(id, Backend.obj("id", id, "name", name, "attributes", attributes));
    }

    private static String attribute(JSONObject type, String name) {
        JSONArray attributes = type.getJSONArray("attributes");
        for (int i = 0; i < attributes.size(); i++) {
            if (name.equals(attributes.getJSONObject(i).getString("name"))) {
                return attributes.getJSONObject(i).getString("value");
            }
        }
        return null;
    }

    private static synchronized Response deviceTypes(Request r) {
        String attrName = r.param("attrName");
        String attrValue = r.param("attrValue");
        JSONArray list = new JSONArray();
        for (JSONObject type : DEVICE_TYPES.values()) {
            String value = attrName == null ? null : attribute(type, attrName);
            if (attrName == null || (value != null && attrValue != null
                    && java.util.Arrays.asList(value.split(",")).contains(attrValue))) {
                list.add(type);
            }
        }
        JSONObject body = sm(0, "success");
        body.put("deviceTypes", list);
        return Response.json(body);
    }

    /** Devices made, by the code on their label (CMEI): code to device type. */
    static final Map<String, Integer> MADE = new ConcurrentHashMap<>();

    /** A device is made with that code on its label; the cloud tells its type by the code. */
    public static void made(String cmei, int deviceType) {
        MADE.put(cmei, deviceType);
    }

    /** The type (from the catalogue) of the device that carries the scanned code; none for a code that no device carries. */
    private static synchronized Response deviceAttributes(Request r) {
        Integer type = r.param("deviceId") == null ? null : MADE.get(r.param("deviceId"));
        JSONObject typeInfo = type == null ? null : DEVICE_TYPES.get(type);
        JSONObject body = sm(0, "success");
        body.put("deviceTypes", typeInfo == null ? new JSONArray() : new JSONObject[]{typeInfo});
        return Response.json(body);
    }

    private static synchronized Response categories(Request r) {
        JSONArray brands = new JSONArray();
        for (Map.Entry<String, String> brand : BRANDS.entrySet()) {
            brands.add(Backend.obj("brandId", brand.getKey(), "brandName", brand.getValue()));
        }
        return Response.json(Backend.obj("brands", brands, "hotDeviceTypes", hotDeviceTypes));
    }

    /** The XML packages of the brands: /base/app/getAppList/{passId}, for a signed-in user. */
    private static Response appList(Request r) {
        List<String> parts = r.segmentsAfter("/base/app/getAppList");
        if (parts.isEmpty() || !SESSIONS.containsValue(parts.get(0))) {
            return Response.json(result("5101001", "会话已失效", null));
        }
        String host = "http://" + r.header("Host");
        JSONArray apps = new JSONArray();
        for (Map.Entry<String, String> version : PACKAGE_VERSIONS.entrySet()) {
            apps.add(Backend.obj("companyId", version.getKey(), "appVersion", version.getValue(),
                    "actionUrl", host + "/base/app/package/" + version.getKey() + ".zip"));
        }
        return Response.json(result(OK, "成功", Backend.obj("appData", apps)));
    }

    /** A brand's package: a zip of <brandId>.xml (device models) and <brandId>_guide.xml (guides). */
    private static synchronized Response brandPackage(Request r) {
        List<String> parts = r.segmentsAfter("/base/app/package");
        String brandId = parts.isEmpty() ? "" : parts.get(0).replace(".zip", "");
        String brandName = BRANDS.get(brandId);
        if (brandName == null) {
            return Response.text(404, "no such package");
        }
        String host = "http://" + r.header("Host");
        String version = PACKAGE_VERSIONS.get(brandId);
        StringBuilder devices = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<devices>\n<version>" + version + "</version>\n");
        StringBuilder guides = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<deviceGuides>\n<version>" + version + "</version>\n");
        for (JSONObject type : DEVICE_TYPES.values()) {
            if (!brandName.equals(attribute(type, "brandOwner"))) {
                continue;
            }
            int id = type.getIntValue("id");
            devices.append("<device>\n<deviceTypeId>").append(id).append("</deviceTypeId>\n<deviceName>")
                    .append(type.getString("name")).append("</deviceName>\n<deviceFactory>").append(brandName)
                    .append("</deviceFactory>\n");
            String[] sw = SWITCHES.get(id);
            if (sw != null) {
                devices.append("<property>\n<name>").append(sw[0]).append("</name>\n<").append(sw[1])
                        .append(">true</").append(sw[1]).append(">\n<controllable>true</controllable>\n</property>\n");
            }
            devices.append("</device>\n");
            String link = host + "/ioe/h5/guide/?deviceType=" + id;
            guides.append("<deviceGuide>\n<deviceTypeId>").append(id).append("</deviceTypeId>\n<deviceName>")
                    .append(type.getString("name")).append("</deviceName>\n<deviceFactory>").append(brandName)
                    .append("</deviceFactory>\n").append(GUIDES.getOrDefault(id, "<guideType>10</guideType>\n")).append("<guideLink>").append(link)
                    .append("</guideLink>\n<guideTestLink>").append(link).append("</guideTestLink>\n</deviceGuide>\n");
        }
        devices.append("</devices>\n");
        guides.append("</deviceGuides>\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(brandId + ".xml"));
            zip.write(devices.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(brandId + "_guide.xml"));
            zip.write(guides.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            return Response.text(500, e.toString());
        }
        return new Response(200, "application/zip", out.toByteArray());
    }
}
