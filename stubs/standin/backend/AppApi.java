/*
 * Stand-in for the app's business server (users, SMS codes, families and members, devices, lock
 * passwords, messages, repair orders, doorbell records, files). Registered on Backend; state in
 * memory; every answer is computed from the requests. Replies use the app's envelope
 * {success, errorCode, msg, data} (paged: also total and rows) and the error codes the app
 * branches on: "-400" business error, "4001" account not registered, "5001" device not found,
 * "-401" token invalid (the app logs out).
 */
package standin.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import standin.backend.Backend.Request;
import standin.backend.Backend.Response;

public final class AppApi {

    public static final String OK = "0";
    public static final String BUSINESS_ERROR = "-400";
    public static final String NOT_REGISTERED = "4001";
    public static final String DEVICE_NOT_FOUND = "5001";
    public static final String TOKEN_INVALID = "-401";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong IDS = new AtomicLong(10000);

    /** users by phone: id, mobilePhone, password, nickName, icon, uuid ... */
    private static final Map<String, JSONObject> USERS = new LinkedHashMap<>();
    /** token -> user id */
    private static final Map<String, Long> TOKENS = new LinkedHashMap<>();
    /** "phone|type" -> SMS code; type "1" register, "2" password, "login" */
    private static final Map<String, String> SMS_CODES = new LinkedHashMap<>();
    /** families by familyCode */
    private static final Map<String, JSONObject> FAMILIES = new LinkedHashMap<>();
    /** members by familyCode: userId, relative, remarkOfFamily, joinFamilyTime */
    private static final Map<String, List<JSONObject>> MEMBERS = new LinkedHashMap<>();
    /** devices by familyCode */
    private static final Map<String, List<JSONObject>> DEVICES = new LinkedHashMap<>();
    /** secCode -> pending lock add (familyCode, devicePlatform, deviceType, ...) */
    private static final Map<String, JSONObject> SEC_CODES = new LinkedHashMap<>();
    /** lock passwords by lock deviceId */
    private static final Map<String, List<JSONObject>> LOCK_PASSWORDS = new LinkedHashMap<>();
    /** password-to-member links: id, userId, lockPasswordId, lockId, passwordName, familyId ... */
    private static final List<JSONObject> PASSWORD_LINKS = new ArrayList<>();
    /** lock events (open records) by lock deviceId */
    private static final Map<String, List<JSONObject>> LOCK_EVENTS = new LinkedHashMap<>();
    /** messages by user id */
    private static final Map<Long, List<JSONObject>> MESSAGES = new LinkedHashMap<>();
    /** push client id by user id */
    private static final Map<Long, String> PUSH_CLIENTS = new LinkedHashMap<>();
    /** repair orders by orderId */
    private static final Map<String, JSONObject> ORDERS = new LinkedHashMap<>();
    /** doorbell talk: deviceId -> {userId, until} */
    private static final Map<String, JSONObject> PLAY_STATES = new LinkedHashMap<>();
    /** doorbell incoming-call switch: "familyId|deviceId|userId" -> "on"/"off" */
    private static final Map<String, String> CALL_SWITCHES = new LinkedHashMap<>();
    /** message switch per user: "familyCode|deviceId|userId" -> "on"/"off" */
    private static final Map<String, String> MSG_SWITCHES = new LinkedHashMap<>();
    /** doorbell cloud files: deviceId, fileType (PHOTO/VIDEO), day (yyyyMMdd), catalogName (HHmmss), contentID, file */
    private static final List<JSONObject> CLOUD_FILES = new ArrayList<>();
    /** each family's cloud disk, in MB */
    private static final long CLOUD_QUOTA_MB = 5120;
    /** uploaded files by name */
    private static final Map<String, byte[]> FILES = new LinkedHashMap<>();
    /** the stand-in's divisions: city code, province, city, its districts */
    private static final String[][] DIVISIONS = {{"110100", "北京市", "北京市", "东城区", "朝阳区", "海淀区"},
            {"440100", "广东省", "广州市", "天河区", "越秀区", "海珠区"}};
    /** communities listed in a known division, by id: province, city, district */
    private static final Map<Long, JSONObject> COMMUNITIES = new LinkedHashMap<>();

    private AppApi() {
    }

    /** The demo account of Backend.ACCOUNTS can sign in to the app with this password. */
    public static final String DEMO_PASSWORD = "123456";

    static {
        for (JSONObject account : Backend.ACCOUNTS.values()) {
            newUser(account.getString("mobileNumber"), DEMO_PASSWORD, account.getString("nickname"));
        }
    }

    public static void register() {
        // users and SMS codes
        Backend.route("POST", "/sms/sendCheckCode", r -> sendSms(r, r.json().getString("type")));
        Backend.route("POST", "/sms/sendLoginCode", r -> sendSms(r, "login"));
        Backend.route("POST", "/user/login", AppApi::login);
        Backend.route("GET", "/operator/selectOperator", AppApi::selectOperator);
        Backend.route("POST", "/user/registerUser", AppApi::registerUser);
        Backend.route("GET", "/user/check", AppApi::checkUser);
        Backend.route("GET", "/user/logout", AppApi::logout);
        Backend.route("POST", "/user/findUserPassword", AppApi::findPassword);
        Backend.route("POST", "/user/updateUser", AppApi::updateUser);
        Backend.route("POST", "/user/updatePassword", AppApi::updatePassword);
        Backend.route("GET", "/user/checkUser", AppApi::checkPassword);
        Backend.route("POST", "/device/cmcc/app/andlink", r -> authed(r, (u, b) -> ok(null)));
        Backend.route("POST", "/push/bindClient", r -> authed(r, (u, b) -> {
            PUSH_CLIENTS.put(u.getLong("id"), b.getString("clientId"));
            return ok(null);
        }));
        Backend.route("POST", "/file/upload", AppApi::upload);
        Backend.route("GET", "/files", AppApi::download);
        // families and members
        Backend.route("POST", "/family/crateFamily", AppApi::createFamily);
        Backend.route("GET", "/family/findJoinFamilyList", AppApi::familyList);
        Backend.route("GET", "/family/queryUserListOfFamily", AppApi::memberList);
        Backend.route("POST", "/family/inviteUserJoinFamily", AppApi::invite);
        Backend.route("POST", "/family/quitFamily", AppApi::quitFamily);
        Backend.route("POST", "/family/updateUserRelativeOfFamily", AppApi::updateRelative);
        Backend.route("POST", "/family/updateFamily", AppApi::updateFamily);
        Backend.route("GET", "/community/findByDistrict", AppApi::communities);
        Backend.route("GET", "/place/queryAllPlace", r -> authed(r, (u, b) -> ok(places())));
        // devices
        Backend.route("POST", "/device", AppApi::bindDevice);
        Backend.route("DELETE", "/device", AppApi::unbindDevice);
        Backend.route("GET", "/device/queryDeviceList", AppApi::deviceList);
        Backend.route("POST", "/family/updateFamillyDeviceName", AppApi::renameDevice);
        Backend.route("POST", "/device/cmcc/device/isOnline", AppApi::deviceOnline);
        Backend.route("POST", "/device/queryFamilyDeviceDetail", AppApi::deviceDetail);
        Backend.route("POST", "/doorBell/setDeviceMsgSwitchForUser", AppApi::msgSwitch);
        // door locks
        Backend.route("POST", "/device/secCode", AppApi::secCode);
        Backend.route("POST", "/device/lock/activate", AppApi::lockActivate);
        Backend.route("POST", "/device/lock/addLockIsSuccess", AppApi::lockAdded);
        Backend.route("POST", "/device/lock/passwords", AppApi::lockPasswords);
        Backend.route("POST", "/device/lock/noBindPasswords", AppApi::unboundLockPasswords);
        Backend.route("POST", "/device/lock/updateLockPassword", AppApi::renameLockPassword);
        Backend.route("DELETE", "/device/lock/password", AppApi::deleteLockPassword);
        Backend.route("POST", "/device/lock/setPassword", AppApi::setTempPassword);
        Backend.route("POST", "/device/lock/reportEvent", AppApi::lockEvent);
        Backend.route("POST", "/device/lock/reportState", AppApi::lockState);
        Backend.route("POST", "/device/lock/findDeviceEventByPage", AppApi::lockEvents);
        Backend.route("POST", "/family/lockPassword/bind", AppApi::bindLockPassword);
        Backend.route("POST", "/family/lockPassword/unbind", AppApi::unbindLockPassword);
        Backend.route("POST", "/family/lockPassword/byUser", AppApi::lockPasswordsOfUser);
        // messages
        Backend.route("POST", "/msg/queryMsgRecord", AppApi::queryMessages);
        Backend.route("POST", "/msg/deleteMsgRecord", AppApi::deleteMessages);
        // repair orders
        Backend.route("POST", "/rep/getFaultDicList", r -> authed(r, (u, b) -> ok(faults(b.getString("deviceType")))));
        Backend.route("POST", "/rep/synOrder", AppApi::createOrder);
        Backend.route("POST", "/rep/getOrderList", AppApi::orderList);
        Backend.route("POST", "/rep/getOrderDetail", AppApi::orderDetail);
        Backend.route("POST", "/rep/finishOrder", AppApi::finishOrder);
        Backend.route("POST", "/rep/saveKxEvaluate", AppApi::evaluateOrder);
        // doorbells
        Backend.route("POST", "/doorBell/checkPlayState", AppApi::checkPlayState);
        Backend.route("POST", "/doorBell/setPlayState", AppApi::setPlayState);
        Backend.route("POST", "/doorBell/queryInCommingCallSettings", AppApi::callSettings);
        Backend.route("POST", "/doorBell/setInCommingCallStatusForUser", AppApi::setCallSetting);
        Backend.route("POST", "/hcy/user/disk/capacity", AppApi::cloudCapacity);
        Backend.route("POST", "/hcy/user/disk/catalog/files", AppApi::cloudFiles);
        Backend.route("GET", "/firmware", AppApi::firmware);
    }

    /** The last SMS code sent to a phone for a purpose ("1" register, "2" password, "login"). */
    public static synchronized String smsCode(String phone, String type) {
        return SMS_CODES.get(phone + "|" + type);
    }

    // ---------------------------------------------------------------- envelope

    /** The push client id that the user of this phone bound, or null (tests read it as the push server would). */
    public static synchronized String pushClientOf(String phone) {
        JSONObject user = USERS.get(phone);
        return user == null ? null : PUSH_CLIENTS.get(user.getLong("id"));
    }

    /** How many messages the backend keeps for the user of this phone. */
    public static synchronized int messageCount(String phone) {
        JSONObject user = USERS.get(phone);
        return user == null ? 0 : MESSAGES.getOrDefault(user.getLong("id"), new ArrayList<>()).size();
    }

    static Response ok(Object data) {
        return Response.json(Backend.obj("success", true, "errorCode", OK, "msg", "成功", "data", data));
    }

    static Response page(JSONArray rows, int total) {
        return Response.json(Backend.obj("success", true, "errorCode", OK, "msg", "成功",
                "total", total, "rows", rows));
    }

    static Response fail(String code, String msg) {
        return Response.json(Backend.obj("success", false, "errorCode", code, "msg", msg));
    }

    interface UserHandler {
        Response handle(JSONObject user, JSONObject body) throws Exception;
    }

    /** Runs the handler for the user of the request's token, or answers "-401". */
    static synchronized Response authed(Request r, UserHandler handler) throws Exception {
        Long userId = r.header("token") == null ? null : TOKENS.get(r.header("token"));
        JSONObject user = userId == null ? null : userById(userId);
        if (user == null) {
            return fail(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        return handler.handle(user, r.json());
    }

    // ---------------------------------------------------------------- users

    private static JSONObject newUser(String phone, String password, String nickName) {
        JSONObject user = Backend.obj("id", IDS.incrementAndGet(), "mobilePhone", phone, "userName", phone,
                "nickName", nickName, "uuid", UUID.randomUUID().toString(), "status", "1",
                "type", "1", "operatorsId", "1");
        user.put("password", password);
        USERS.put(phone, user);
        return user;
    }

    private static JSONObject userById(long id) {
        for (JSONObject u : USERS.values()) {
            if (u.getLongValue("id") == id) {
                return u;
            }
        }
        return null;
    }

    /** The user as the app sees it (no password). */
    private static JSONObject publicUser(JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(user);
        copy.remove("password");
        return copy;
    }

    private static synchronized Response sendSms(Request r, String type) {
        String phone = r.json().getString("mobilePhone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(BUSINESS_ERROR, "手机号格式不正确");
        }
        if ("login".equals(type) && !USERS.containsKey(phone)) {
            return fail(NOT_REGISTERED, "该手机号未注册");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(phone + "|" + type, code);
        return ok(null);
    }

    private static boolean takeCode(String phone, String type, String code) {
        String key = phone + "|" + type;
        if (code != null && code.equals(SMS_CODES.get(key))) {
            SMS_CODES.remove(key);
            return true;
        }
        return false;
    }

    private static synchronized Response login(Request r) {
        JSONObject b = r.json();
        String phone = b.getString("mobilePhone");
        String password = b.getString("password");
        JSONObject user = phone == null ? null : USERS.get(phone);
        if (user == null) {
            return fail(NOT_REGISTERED, "该手机号未注册");
        }
        // the SMS login posts the code it received as the password
        if (!user.getString("password").equals(password) && !takeCode(phone, "login", password)) {
            return fail(BUSINESS_ERROR, "账号或密码错误");
        }
        return ok(session(r, user));
    }

    private static JSONObject session(Request r, JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, user.getLong("id"));
        user.put("loginTime", System.currentTimeMillis());
        JSONArray operators = new JSONArray();
        operators.add(Backend.obj("operatorsId", 1L, "name", "默认运营商"));
        return Backend.obj("token", token, "fileServerUrl", "http://" + r.header("Host") + "/",
                "user", publicUser(user), "operators", operators);
    }

    private static Response selectOperator(Request r) throws Exception {
        return authed(r, (u, b) -> ok(session(r, u)));
    }

    private static synchronized Response registerUser(Request r) {
        JSONObject b = r.json();
        String phone = b.getString("mobilePhone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(BUSINESS_ERROR, "手机号格式不正确");
        }
        if (USERS.containsKey(phone)) {
            return fail(BUSINESS_ERROR, "该手机号已注册");
        }
        if (!takeCode(phone, "1", b.getString("checkCode"))) {
            return fail(BUSINESS_ERROR, "验证码错误");
        }
        String password = b.getString("password");
        if (password == null || password.isEmpty()) {
            return fail(BUSINESS_ERROR, "密码不能为空");
        }
        newUser(phone, password, phone.substring(7));
        Backend.addAccount(phone, phone.substring(7));
        return ok(null);
    }

    private static synchronized Response checkUser(Request r) {
        List<String> segments = r.segmentsAfter("/user/check");
        String phone = segments.isEmpty() ? null : segments.get(0);
        if (phone == null || !USERS.containsKey(phone)) {
            return fail(NOT_REGISTERED, "该手机号未注册");
        }
        return ok(true);
    }

    private static synchronized Response logout(Request r) {
        List<String> segments = r.segmentsAfter("/user/logout");
        String token = segments.isEmpty() ? r.header("token") : segments.get(0);
        TOKENS.remove(token);
        return ok(null);
    }

    private static synchronized Response findPassword(Request r) {
        JSONObject b = r.json();
        String phone = b.getString("mobilePhone");
        JSONObject user = phone == null ? null : USERS.get(phone);
        if (user == null) {
            return fail(NOT_REGISTERED, "该手机号未注册");
        }
        if (!takeCode(phone, "2", b.getString("checkCode"))) {
            return fail(BUSINESS_ERROR, "验证码错误");
        }
        String password = b.getString("password");
        if (password == null || password.isEmpty() || !password.equals(b.getString("prePassword"))) {
            return fail(BUSINESS_ERROR, "两次输入的密码不一致");
        }
        user.put("password", password);
        // the old sessions end with the old password
        TOKENS.values().removeIf(id -> id.longValue() == user.getLongValue("id"));
        return ok(null);
    }

    private static Response updateUser(Request r) throws Exception {
        return authed(r, (u, b) -> {
            for (String key : new String[]{"nickName", "icon", "sex", "email", "signature"}) {
                if (b.containsKey(key) && b.get(key) != null) {
                    u.put(key, b.get(key));
                }
            }
            u.put("updateTime", System.currentTimeMillis());
            return ok(true);
        });
    }

    private static Response updatePassword(Request r) throws Exception {
        return authed(r, (u, b) -> {
            if (!u.getString("password").equals(b.getString("oldPassword"))) {
                return fail(BUSINESS_ERROR, "原密码错误");
            }
            String password = b.getString("password");
            if (password == null || password.isEmpty() || !password.equals(b.getString("prePassword"))) {
                return fail(BUSINESS_ERROR, "两次输入的密码不一致");
            }
            u.put("password", password);
            return ok(true);
        });
    }

    /** The app sends the typed account password as the last path segment. */
    private static Response checkPassword(Request r) throws Exception {
        return authed(r, (u, b) -> {
            List<String> segments = r.segmentsAfter("/user/checkUser");
            String typed = segments.isEmpty() ? null : segments.get(0);
            return u.getString("password").equals(typed) ? ok(null) : fail(BUSINESS_ERROR, "密码错误");
        });
    }

    private static Response upload(Request r) throws Exception {
        return authed(r, (u, b) -> {
            byte[] content = multipartFile(r);
            if (content == null) {
                return fail(BUSINESS_ERROR, "没有文件");
            }
            String name = "files/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
            FILES.put(name, content);
            return ok(Backend.obj("fileUrl", name));
        });
    }

    private static synchronized Response download(Request r) {
        byte[] content = FILES.get(r.path.startsWith("/") ? r.path.substring(1) : r.path);
        return content == null ? Response.text(404, "no file") : new Response(200, "image/jpeg", content);
    }

    /**
     * The bytes of the first file part of a multipart body, cut from the raw bytes (read one char a
     * byte, so every byte comes back unchanged).
     */
    private static byte[] multipartFile(Request r) {
        String type = r.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0 || r.raw == null) {
            return null;
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "");
        String[] parts = new String(r.raw, StandardCharsets.ISO_8859_1).split(java.util.regex.Pattern.quote(boundary));
        for (String part : parts) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("filename=")) {
                String data = part.substring(head + 4);
                if (data.endsWith("\r\n")) {
                    data = data.substring(0, data.length() - 2);
                }
                return data.getBytes(StandardCharsets.ISO_8859_1);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- families and members

    private static JSONObject member(String familyCode, long userId) {
        for (JSONObject m : MEMBERS.getOrDefault(familyCode, new ArrayList<>())) {
            if (m.getLongValue("userId") == userId) {
                return m;
            }
        }
        return null;
    }

    private static JSONObject familyById(long id) {
        for (JSONObject f : FAMILIES.values()) {
            if (f.getLongValue("id") == id) {
                return f;
            }
        }
        return null;
    }

    private static Response createFamily(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String name = b.getString("name");
            if (name == null || name.trim().isEmpty()) {
                return fail(BUSINESS_ERROR, "家庭名称不能为空");
            }
            long id = IDS.incrementAndGet();
            String code = "F" + id;
            long now = System.currentTimeMillis();
            JSONObject family = Backend.obj("id", id, "familyCode", code, "name", name.trim(),
                    "adminUserId", u.getLong("id"), "operatorCode", "1", "createTime", now,
                    "createBy", u.getLong("id"), "address", b.getString("address"));
            FAMILIES.put(code, family);
            List<JSONObject> members = new ArrayList<>();
            // nobody chose the creator's relation: none
            members.add(Backend.obj("userId", u.getLong("id"), "relative", null, "remarkOfFamily", null,
                    "joinFamilyTime", now));
            MEMBERS.put(code, members);
            return ok(family);
        });
    }

    private static Response familyList(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONArray list = new JSONArray();
            for (Map.Entry<String, List<JSONObject>> e : MEMBERS.entrySet()) {
                if (member(e.getKey(), u.getLongValue("id")) != null) {
                    list.add(FAMILIES.get(e.getKey()));
                }
            }
            return ok(list);
        });
    }

    private static Response memberList(Request r) throws Exception {
        return authed(r, (u, b) -> {
            List<String> segments = r.segmentsAfter("/family/queryUserListOfFamily");
            String code = segments.isEmpty() ? null : segments.get(0);
            if (code == null || member(code, u.getLongValue("id")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            JSONArray list = new JSONArray();
            for (JSONObject m : MEMBERS.get(code)) {
                JSONObject user = publicUser(userById(m.getLongValue("userId")));
                user.put("relative", m.get("relative"));
                user.put("remarkOfFamily", m.get("remarkOfFamily"));
                user.put("joinFamilyTime", m.get("joinFamilyTime"));
                list.add(user);
            }
            return ok(list);
        });
    }

    private static Response invite(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String code = b.getString("familyCode");
            JSONObject family = code == null ? null : FAMILIES.get(code);
            if (family == null || family.getLongValue("adminUserId") != u.getLongValue("id")) {
                return fail(BUSINESS_ERROR, "只有管理员可以邀请成员");
            }
            JSONObject invited = USERS.get(b.getString("mobilePhone"));
            if (invited == null) {
                return fail(NOT_REGISTERED, "该手机号未注册");
            }
            if (member(code, invited.getLongValue("id")) != null) {
                return fail(BUSINESS_ERROR, "该用户已是家庭成员");
            }
            MEMBERS.get(code).add(Backend.obj("userId", invited.getLong("id"), "relative", b.getInteger("relative"),
                    "remarkOfFamily", b.getString("remarkOfFamily"), "joinFamilyTime", System.currentTimeMillis()));
            String lockId = b.getString("lockId");
            String passwordId = b.getString("passwordId");
            if (lockId != null && !lockId.isEmpty() && passwordId != null && !passwordId.isEmpty()) {
                link(family, lockId, passwordId, b.getString("passwordName"), invited.getLongValue("id"), null, null);
            }
            message(invited.getLongValue("id"), family.getLong("id"), "FMY_MSG", null, "家庭邀请",
                    "您已加入家庭“" + family.getString("name") + "”", null);
            return ok(null);
        });
    }

    /** Quitting, removing a member (by the admin) and dissolving (the admin quits) share this path. */
    private static Response quitFamily(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String code = b.getString("familyCode");
            JSONObject family = code == null ? null : FAMILIES.get(code);
            long userId = b.getLongValue("userId");
            if (family == null || member(code, u.getLongValue("id")) == null || member(code, userId) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            boolean admin = family.getLongValue("adminUserId") == u.getLongValue("id");
            if (userId != u.getLongValue("id") && !admin) {
                return fail(BUSINESS_ERROR, "只有管理员可以删除成员");
            }
            if (userId == family.getLongValue("adminUserId")) {
                // the admin leaving dissolves the family
                for (JSONObject m : MEMBERS.get(code)) {
                    if (m.getLongValue("userId") != userId) {
                        message(m.getLongValue("userId"), family.getLong("id"), "FMY_MSG", "DEL_USER_FROM_FAMILY",
                                "家庭已解散", "家庭“" + family.getString("name") + "”已解散", null);
                    }
                }
                FAMILIES.remove(code);
                MEMBERS.remove(code);
                DEVICES.remove(code);
                PASSWORD_LINKS.removeIf(l -> l.getLongValue("familyId") == family.getLongValue("id"));
                return ok(null);
            }
            MEMBERS.get(code).removeIf(m -> m.getLongValue("userId") == userId);
            PASSWORD_LINKS.removeIf(l -> l.getLongValue("familyId") == family.getLongValue("id")
                    && l.getLongValue("userId") == userId);
            if (userId != u.getLongValue("id")) {
                message(userId, family.getLong("id"), "FMY_MSG", "DEL_USER_FROM_FAMILY", "移出家庭",
                        "您已被移出家庭“" + family.getString("name") + "”", null);
            }
            return ok(null);
        });
    }

    private static Response updateRelative(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String code = b.getString("familyCode");
            JSONObject family = code == null ? null : FAMILIES.get(code);
            JSONObject m = family == null ? null : member(code, b.getLongValue("userId"));
            if (m == null || member(code, u.getLongValue("id")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            if (b.containsKey("relative")) {
                m.put("relative", b.getInteger("relative"));
            }
            if (b.containsKey("remarkOfFamily")) {
                m.put("remarkOfFamily", b.getString("remarkOfFamily"));
            }
            JSONArray locks = b.getJSONArray("lockPassword");
            if (locks != null) {
                for (int i = 0; i < locks.size(); i++) {
                    JSONObject lock = locks.getJSONObject(i);
                    link(family, lock.getString("lockId"), lock.getString("passwordId"), b.getString("passwordName"),
                            m.getLongValue("userId"), null, null);
                }
            }
            return ok(null);
        });
    }

    private static Response updateFamily(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String code = b.getString("familyCode");
            JSONObject family = code == null ? null : FAMILIES.get(code);
            if (family == null || family.getLongValue("adminUserId") != u.getLongValue("id")) {
                return fail(BUSINESS_ERROR, "只有管理员可以修改家庭");
            }
            for (String key : new String[]{"name", "address", "houseResourceType", "housesId"}) {
                if (b.get(key) != null) {
                    family.put(key, b.get(key));
                }
            }
            family.put("updateTime", System.currentTimeMillis());
            family.put("updateBy", u.getLong("id"));
            return ok(null);
        });
    }

    /**
     * A small dictionary of communities: each city of DIVISIONS has three, one in each of its
     * districts, with ids derived from its code; any other city has none.
     */
    private static Response communities(Request r) throws Exception {
        return authed(r, (u, b) -> {
            List<String> segments = r.segmentsAfter("/community/findByDistrict");
            String district = segments.isEmpty() ? "" : segments.get(0);
            JSONArray rows = new JSONArray();
            String[] names = {"阳光花园", "幸福里", "锦绣苑"};
            for (String[] d : DIVISIONS) {
                for (int i = 0; d[0].equals(district) && i < names.length; i++) {
                    long id = Math.abs(district.hashCode() % 100000) * 10 + i + 1;
                    rows.add(Backend.obj("id", id, "name", names[i], "road", district + "路" + (i + 1) + "号"));
                    COMMUNITIES.put(id, Backend.obj("province", d[1], "city", d[2], "district", d[3 + i]));
                }
            }
            return ok(Backend.obj("success", true, "errorCode", OK, "total", rows.size(), "rows", rows));
        });
    }

    private static JSONArray places() {
        JSONArray provinces = new JSONArray();
        int id = 1;
        for (String[] row : DIVISIONS) {
            JSONArray districts = new JSONArray();
            for (int i = 3; i < row.length; i++) {
                districts.add(Backend.obj("id", id++, "name", row[i], "list", new JSONArray()));
            }
            JSONArray cities = new JSONArray();
            cities.add(Backend.obj("id", id++, "name", row[2], "list", districts));
            provinces.add(Backend.obj("id", id++, "name", row[1], "list", cities));
        }
        return provinces;
    }

    // ---------------------------------------------------------------- devices

    private static JSONObject device(String familyCode, String deviceId) {
        for (JSONObject d : DEVICES.getOrDefault(familyCode, new ArrayList<>())) {
            if (deviceId != null && deviceId.equals(d.getString("deviceId"))) {
                return d;
            }
        }
        return null;
    }

    private static String familyOfDevice(String deviceId) {
        for (Map.Entry<String, List<JSONObject>> e : DEVICES.entrySet()) {
            if (device(e.getKey(), deviceId) != null) {
                return e.getKey();
            }
        }
        return null;
    }

    private static Response bindDevice(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String code = b.getString("familyCode");
            if (code == null || member(code, u.getLongValue("id")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            String deviceId = b.getString("deviceId");
            if ((deviceId == null || deviceId.isEmpty()) && b.getString("secVcode") != null) {
                // a lock added by hand: the one that took this code (lockActivate)
                JSONObject pending = SEC_CODES.get(b.getString("secVcode"));
                JSONObject lock = pending == null || !code.equals(pending.getString("familyCode")) ? null
                        : pending.getJSONObject("device");
                if (lock == null) {
                    return fail(BUSINESS_ERROR, "没有门锁使用该安全码");
                }
                SEC_CODES.remove(b.getString("secVcode"));
                return ok(lock);
            }
            if (deviceId == null || deviceId.isEmpty()) {
                return fail(BUSINESS_ERROR, "设备ID不能为空");
            }
            String owner = familyOfDevice(deviceId);
            if (owner != null) {
                return fail(BUSINESS_ERROR, owner.equals(code) ? "设备已添加" : "设备已被其他家庭绑定");
            }
            return ok(addDevice(code, b));
        });
    }

    private static JSONObject addDevice(String code, JSONObject b) {
        JSONObject d = new JSONObject(true);
        d.putAll(b);
        d.put("familyCode", code);
        if (d.getString("deviceUuid") == null) {
            d.put("deviceUuid", d.getString("deviceId"));
        }
        if (d.getString("deviceName") == null) {
            d.put("deviceName", "新设备");
        }
        d.put("online", 1);
        d.put("msgSwitch", "1");
        d.put("bindTime", System.currentTimeMillis());
        DEVICES.computeIfAbsent(code, k -> new ArrayList<>()).add(d);
        JSONObject family = FAMILIES.get(code);
        for (JSONObject m : MEMBERS.getOrDefault(code, new ArrayList<>())) {
            message(m.getLongValue("userId"), family.getLong("id"), "EQP_MSG", "DEVICE_ADD", "添加设备",
                    "家庭中添加了设备“" + d.getString("deviceName") + "”", d);
        }
        return d;
    }

    private static Response unbindDevice(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String code = b.getString("familyCode");
            String deviceId = b.getString("deviceId");
            if (code == null || member(code, u.getLongValue("id")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            JSONObject d = device(code, deviceId);
            if (d == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            DEVICES.get(code).remove(d);
            LOCK_PASSWORDS.remove(deviceId);
            LOCK_EVENTS.remove(deviceId);
            PASSWORD_LINKS.removeIf(l -> deviceId.equals(l.getString("lockId")));
            return ok(null);
        });
    }

    private static Response deviceList(Request r) throws Exception {
        return authed(r, (u, b) -> {
            List<String> segments = r.segmentsAfter("/device/queryDeviceList");
            String code = segments.isEmpty() ? null : segments.get(0);
            if (code == null || member(code, u.getLongValue("id")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            JSONArray list = new JSONArray();
            for (JSONObject d : DEVICES.getOrDefault(code, new ArrayList<>())) {
                list.add(withUserSwitch(d, u));
            }
            return ok(list);
        });
    }

    private static JSONObject withUserSwitch(JSONObject d, JSONObject user) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(d);
        copy.put("userMsgSwitch", MSG_SWITCHES.getOrDefault(d.getString("familyCode") + "|"
                + d.getString("deviceId") + "|" + user.getLong("id"), "on"));
        return copy;
    }

    private static Response renameDevice(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String code = b.getString("familyCode");
            JSONObject d = code == null || member(code, u.getLongValue("id")) == null ? null
                    : device(code, b.getString("deviceId"));
            if (d == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            String name = b.getString("deviceName");
            if (name == null || name.trim().isEmpty()) {
                return fail(BUSINESS_ERROR, "设备名称不能为空");
            }
            d.put("deviceName", name.trim());
            return ok(null);
        });
    }

    private static Response deviceOnline(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceUuid");
            String code = familyOfDevice(deviceId);
            if (code == null || member(code, u.getLongValue("id")) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            JSONObject d = device(code, deviceId);
            return ok(Backend.obj("deviceType", d.get("deviceType"), "devicePlatform", d.get("devicePlatform"),
                    "name", d.get("deviceName"), "deviceUuid", deviceId, "deviceStatus",
                    d.getIntValue("online") == 1 ? "online" : "offline",
                    "battery", d.get("battery"), "signal", d.get("signal"),
                    "bindTime", d.get("bindTime"), "lastUpdateTime", System.currentTimeMillis()));
        });
    }

    private static Response deviceDetail(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String code = b.getString("familyCode");
            JSONObject d = code == null || member(code, u.getLongValue("id")) == null ? null
                    : device(code, b.getString("deviceId"));
            return d == null ? fail(DEVICE_NOT_FOUND, "设备不存在") : ok(withUserSwitch(d, u));
        });
    }

    private static Response msgSwitch(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONObject family = familyById(b.getLongValue("familyId"));
            String status = b.getString("switchStatus");
            if (family == null || device(family.getString("familyCode"), b.getString("deviceId")) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            if (!"on".equals(status) && !"off".equals(status)) {
                return fail(BUSINESS_ERROR, "参数错误");
            }
            MSG_SWITCHES.put(family.getString("familyCode") + "|" + b.getString("deviceId") + "|"
                    + b.getString("userId"), status);
            return ok(null);
        });
    }

    // ---------------------------------------------------------------- door locks

    /** A 6-digit code the lock is given to join the family; the add waits for the lock to use it. */
    private static Response secCode(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String code = b.getString("familyCode");
            if (code == null || member(code, u.getLongValue("id")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            String secCode;
            do {
                secCode = String.format("%06d", RANDOM.nextInt(1000000));
            } while (SEC_CODES.containsKey(secCode));
            JSONObject pending = new JSONObject(true);
            pending.putAll(b);
            pending.put("secCode", secCode);
            SEC_CODES.put(secCode, pending);
            JSONObject data = new JSONObject(true);
            data.putAll(pending);
            return Response.json(Backend.obj("success", true, "errorCode", OK, "msg", "成功", "data", data));
        });
    }

    /** The lock's own call: it enters the code the app showed and joins the family as a device. */
    private static synchronized Response lockActivate(Request r) {
        JSONObject b = r.json();
        JSONObject pending = SEC_CODES.get(b.getString("secCode"));
        String deviceId = b.getString("deviceId");
        if (pending == null || deviceId == null || deviceId.isEmpty()) {
            return fail(BUSINESS_ERROR, "安全码无效");
        }
        if (familyOfDevice(deviceId) != null) {
            return fail(BUSINESS_ERROR, "设备已被绑定");
        }
        JSONObject d = new JSONObject(true);
        d.putAll(pending);
        d.put("deviceId", deviceId);
        d.put("deviceUuid", deviceId);
        if (d.getString("deviceName") == null) {
            d.put("deviceName", "智能门锁");
        }
        pending.put("device", addDevice(pending.getString("familyCode"), d));
        return ok(null);
    }

    private static Response lockAdded(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONObject pending = SEC_CODES.get(b.getString("secCode"));
            if (pending == null || !pending.getString("familyCode").equals(b.getString("familyCode"))) {
                return fail(BUSINESS_ERROR, "安全码无效");
            }
            JSONObject d = pending.getJSONObject("device");
            if (d == null) {
                return Response.json(Backend.obj("success", true, "errorCode", OK, "msg", "等待门锁添加"));
            }
            SEC_CODES.remove(b.getString("secCode"));
            return Response.json(Backend.obj("success", true, "errorCode", OK, "msg", "成功", "data", d));
        });
    }

    private static JSONObject lockOf(JSONObject user, String deviceId, String familyCode) {
        String code = familyCode != null ? familyCode : familyOfDevice(deviceId);
        if (code == null || member(code, user.getLongValue("id")) == null) {
            return null;
        }
        return device(code, deviceId);
    }

    private static Response lockPasswords(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceUuid");
            if (lockOf(u, deviceId, b.getString("familyCode")) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            JSONArray rows = new JSONArray();
            rows.addAll(LOCK_PASSWORDS.getOrDefault(deviceId, new ArrayList<>()));
            return page(rows, rows.size());
        });
    }

    private static Response unboundLockPasswords(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceUuid");
            if (lockOf(u, deviceId, b.getString("familyCode")) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject p : LOCK_PASSWORDS.getOrDefault(deviceId, new ArrayList<>())) {
                if (linkOf(deviceId, p.getString("passwordId")) == null) {
                    rows.add(p);
                }
            }
            return page(rows, rows.size());
        });
    }

    private static JSONObject lockPassword(String deviceId, String passwordId) {
        for (JSONObject p : LOCK_PASSWORDS.getOrDefault(deviceId, new ArrayList<>())) {
            if (p.getString("passwordId").equals(passwordId)) {
                return p;
            }
        }
        return null;
    }

    private static Response renameLockPassword(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceId");
            JSONObject p = lockOf(u, deviceId, null) == null ? null : lockPassword(deviceId, b.getString("passwordId"));
            if (p == null) {
                return fail(BUSINESS_ERROR, "密码不存在");
            }
            p.put("passwordName", b.getString("userName"));
            return page(new JSONArray(), 0);
        });
    }

    private static Response deleteLockPassword(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceUuid");
            JSONObject p = lockOf(u, deviceId, null) == null ? null : lockPassword(deviceId, b.getString("passwordId"));
            if (p == null) {
                return fail(BUSINESS_ERROR, "密码不存在");
            }
            LOCK_PASSWORDS.get(deviceId).remove(p);
            PASSWORD_LINKS.removeIf(l -> deviceId.equals(l.getString("lockId"))
                    && p.getString("passwordId").equals(l.getString("lockPasswordId")));
            return ok(null);
        });
    }

    /** A temporary (scheduled) password generated for the lock; the lock keeps it in its list. */
    private static Response setTempPassword(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceUuid");
            if (lockOf(u, deviceId, b.getString("familyCode")) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            Long start = b.getLong("startTime");
            Long end = b.getLong("endTime");
            if (start == null || end == null || end <= start) {
                return fail(BUSINESS_ERROR, "有效期不正确");
            }
            String password = String.format("%06d", RANDOM.nextInt(1000000));
            JSONObject p = newLockPassword(deviceId, b.getString("userName"), password,
                    b.getString("openType") == null ? "PASSWORD" : b.getString("openType"),
                    b.getString("passwordType") == null ? "SCHEDULE" : b.getString("passwordType"),
                    "APP", "SCHEDULE", start, end);
            JSONObject data = Backend.obj("passwordId", p.getString("passwordId"), "password", password);
            return Response.json(Backend.obj("success", true, "errorCode", OK, "msg", "成功", "data", data));
        });
    }

    /** openType, type, source and role take the app's names (FINGER/IC/PASSWORD, SCHEDULE/MASTER, APP/LOCK, MASTER/SCHEDULE). */
    private static JSONObject newLockPassword(String deviceId, String name, String password, String openType,
                                              String type, String source, String role, Long start, Long end) {
        List<JSONObject> list = LOCK_PASSWORDS.computeIfAbsent(deviceId, k -> new ArrayList<>());
        JSONObject p = Backend.obj("passwordId", String.valueOf(IDS.incrementAndGet()), "passwordName", name,
                "password", password, "passwordType", type, "passwordOpenType", openType, "passwordRole", role,
                "passwordSource", source, "createTime", start == null ? System.currentTimeMillis() : start,
                "expired", end == null ? 0L : end);
        list.add(p);
        return p;
    }

    /**
     * The lock's own report of an event: an opening by a password, fingerprint or card (a new
     * password, fingerprint or card added on the lock itself is recorded in its list first).
     */
    private static synchronized Response lockEvent(Request r) {
        JSONObject b = r.json();
        String deviceId = b.getString("deviceId");
        String code = familyOfDevice(deviceId);
        if (code == null) {
            return fail(DEVICE_NOT_FOUND, "设备不存在");
        }
        String type = b.getString("type") == null ? "password" : b.getString("type");
        String passwordId = b.getString("passwordId");
        if (passwordId != null && lockPassword(deviceId, passwordId) == null) {
            String kind = "finger".equals(type) ? "FINGER" : "IC".equalsIgnoreCase(type) ? "IC" : "PASSWORD";
            newLockPassword(deviceId, b.getString("name"), null, kind, "MASTER", "LOCK", "MASTER", null, null)
                    .put("passwordId", passwordId);
        }
        JSONObject p = passwordId == null ? null : lockPassword(deviceId, passwordId);
        String name = p != null && p.getString("passwordName") != null ? p.getString("passwordName") : b.getString("name");
        List<JSONObject> events = LOCK_EVENTS.computeIfAbsent(deviceId, k -> new ArrayList<>());
        JSONObject des = Backend.obj("type", type, "name", name, "passwordId", passwordId);
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JSONObject event = Backend.obj("id", IDS.incrementAndGet(), "type", "DOOR_LOCK_EVENT_DOOR_OPENED",
                "description", des.toJSONString(), "creationDate", at, "lastUpdatedDate", at, "level", "1");
        events.add(event);
        JSONObject family = FAMILIES.get(code);
        JSONObject d = device(code, deviceId);
        for (JSONObject m : MEMBERS.get(code)) {
            message(m.getLongValue("userId"), family.getLong("id"), "EQP_MSG",
                    passwordId != null && linkOf(deviceId, passwordId) == null ? "UNBIND_PASSWORDID_OPENED_DOOR"
                            : "DOOR_LOCK_EVENT_DOOR_OPENED",
                    "开门提醒", (name == null ? "" : name) + "打开了" + d.getString("deviceName"), d);
        }
        return ok(null);
    }

    /** The lock's own report of its battery and signal (0-100); the device keeps the last one. */
    private static synchronized Response lockState(Request r) {
        JSONObject b = r.json();
        String code = familyOfDevice(b.getString("deviceId"));
        if (code == null) {
            return fail(DEVICE_NOT_FOUND, "设备不存在");
        }
        JSONObject d = device(code, b.getString("deviceId"));
        d.put("battery", b.getInteger("battery"));
        d.put("signal", b.getInteger("signal"));
        return ok(null);
    }

    private static Response lockEvents(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceId");
            if (lockOf(u, deviceId, b.getString("familyCode")) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            String start = b.getString("startTime");
            String end = b.getString("endTime");
            List<JSONObject> matched = new ArrayList<>();
            List<JSONObject> all = LOCK_EVENTS.getOrDefault(deviceId, new ArrayList<>());
            for (int i = all.size() - 1; i >= 0; i--) {
                String at = all.get(i).getString("creationDate");
                if ((start == null || at.compareTo(start) >= 0) && (end == null || at.compareTo(end) <= 0)) {
                    matched.add(all.get(i));
                }
            }
            int size = Math.max(1, b.getIntValue("pageSize"));
            int number = Math.max(1, b.getIntValue("pageNumber"));
            JSONArray rows = new JSONArray();
            for (int i = (number - 1) * size; i < Math.min(matched.size(), number * size); i++) {
                rows.add(matched.get(i));
            }
            return page(rows, matched.size());
        });
    }

    private static JSONObject linkOf(String lockId, String passwordId) {
        for (JSONObject l : PASSWORD_LINKS) {
            if (lockId.equals(l.getString("lockId")) && passwordId.equals(l.getString("lockPasswordId"))) {
                return l;
            }
        }
        return null;
    }

    private static void link(JSONObject family, String lockId, String passwordId, String name, long userId,
                             Long start, Long end) {
        JSONObject p = lockPassword(lockId, passwordId);
        JSONObject old = linkOf(lockId, passwordId);
        if (old != null) {
            PASSWORD_LINKS.remove(old);
        }
        PASSWORD_LINKS.add(Backend.obj("id", IDS.incrementAndGet(), "userId", userId, "lockPasswordId", passwordId,
                "lockId", lockId, "passwordName", name != null ? name : p == null ? null : p.getString("passwordName"),
                "familyId", family.getLong("id"), "createTime", System.currentTimeMillis(),
                "lockCreateTime", start != null ? start : p == null ? null : p.get("createTime"),
                "expired", end != null ? end : p == null ? null : p.get("expired")));
    }

    private static Response bindLockPassword(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONObject family = familyById(b.getLongValue("familyId"));
            String lockId = b.getString("lockId");
            String passwordId = b.getString("lockPasswordId");
            if (family == null || member(family.getString("familyCode"), u.getLongValue("id")) == null
                    || device(family.getString("familyCode"), lockId) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            if (lockPassword(lockId, passwordId) == null) {
                return fail(BUSINESS_ERROR, "密码不存在");
            }
            long userId = b.getLongValue("userId");
            if (member(family.getString("familyCode"), userId) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            Long start = b.getLong("startTime");
            Long end = b.getLong("endTime");
            link(family, lockId, passwordId, b.getString("relative"), userId,
                    start == null || start == 0 ? null : start, end == null || end == 0 ? null : end);
            return ok(null);
        });
    }

    private static Response unbindLockPassword(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONObject l = linkOf(String.valueOf(b.getString("lockId")), String.valueOf(b.getString("lockPasswordId")));
            if (l == null || !String.valueOf(l.getLong("userId")).equals(b.getString("userId"))
                    || !String.valueOf(l.getLong("familyId")).equals(b.getString("familyId"))) {
                return fail(BUSINESS_ERROR, "没有这条关联");
            }
            JSONObject family = familyById(l.getLongValue("familyId"));
            if (family == null || member(family.getString("familyCode"), u.getLongValue("id")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            PASSWORD_LINKS.remove(l);
            return ok(null);
        });
    }

    private static Response lockPasswordsOfUser(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String lockId = b.getString("lockId");
            if (lockId == null || lockOf(u, lockId, null) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject l : PASSWORD_LINKS) {
                if (lockId.equals(l.getString("lockId")) && String.valueOf(l.getLong("userId")).equals(b.getString("userId"))) {
                    list.add(l);
                }
            }
            return ok(list);
        });
    }

    // ---------------------------------------------------------------- messages

    private static void message(long userId, Long familyId, String msgType, String subType, String title,
                                String description, JSONObject device) {
        JSONObject msg = Backend.obj("id", IDS.incrementAndGet(), "userId", userId, "familyId", familyId,
                "msgType", msgType, "subType", subType, "level", 1, "title", title, "description", description,
                "eventTime", System.currentTimeMillis());
        if (device != null) {
            msg.put("data", Backend.obj("deviceUuid", device.getString("deviceUuid"), "deviceName",
                    device.getString("deviceName"), "devicetype", device.getString("deviceType"), "deviceIotPlatform",
                    device.getString("devicePlatform"), "level", 1, "time", msg.getLong("eventTime"),
                    "description", new JSONObject()).toJSONString());
        }
        MESSAGES.computeIfAbsent(userId, k -> new ArrayList<>()).add(msg);
    }

    private static Response queryMessages(Request r) throws Exception {
        return authed(r, (u, b) -> {
            long from = b.getLongValue("startTime");
            long to = b.containsKey("endTime") ? b.getLongValue("endTime") : Long.MAX_VALUE;
            JSONArray list = new JSONArray();
            for (JSONObject m : MESSAGES.getOrDefault(u.getLong("id"), new ArrayList<>())) {
                long at = m.getLongValue("eventTime");
                if (at >= from && at <= to) {
                    list.add(m);
                }
            }
            return ok(list);
        });
    }

    private static Response deleteMessages(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONArray ids = b.getJSONArray("ids");
            if (ids == null || ids.isEmpty()) {
                return fail(BUSINESS_ERROR, "请选择消息");
            }
            List<String> wanted = ids.toJavaList(String.class);
            List<JSONObject> mine = MESSAGES.getOrDefault(u.getLong("id"), new ArrayList<>());
            mine.removeIf(m -> wanted.contains(m.getString("id")));
            return ok(null);
        });
    }

    // ---------------------------------------------------------------- repair orders

    private static JSONArray faults(String deviceType) {
        JSONArray list = new JSONArray();
        String[] names = "DOOR_LOCK".equals(deviceType) ? new String[]{"无法开锁", "指纹识别失败", "电量异常"}
                : "DOORBELL".equals(deviceType) ? new String[]{"无法连接", "画面异常", "无法对讲"}
                : new String[]{"设备离线", "无法控制", "其他故障"};
        for (int i = 0; i < names.length; i++) {
            list.add(Backend.obj("code", (deviceType == null ? "COMMON" : deviceType) + "_" + (i + 1), "name", names[i]));
        }
        return list;
    }

    private static Response createOrder(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONObject family = familyById(b.getLongValue("familyId"));
            if (family == null || member(family.getString("familyCode"), u.getLongValue("id")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            if (b.getString("phone") == null || b.getString("contact") == null) {
                return fail(BUSINESS_ERROR, "请填写联系人和电话");
            }
            String orderId = "R" + IDS.incrementAndGet();
            long now = System.currentTimeMillis();
            JSONObject order = new JSONObject(true);
            order.putAll(b);
            // the family's community names the province, city and district
            JSONObject place = COMMUNITIES.get(family.getLong("housesId"));
            if (place != null) {
                order.putAll(place);
            }
            order.put("orderId", orderId);
            order.put("extOrderCode", "EXT" + orderId.substring(1));
            order.put("userUuid", u.getString("uuid"));
            order.put("createBy", u.getLong("id"));
            order.put("createTime", now);
            order.put("updateTime", now);
            order.put("orderStauts", "0");
            ORDERS.put(orderId, order);
            return ok(null);
        });
    }

    private static Response orderList(Request r) throws Exception {
        return authed(r, (u, b) -> {
            long familyId = b.getLongValue("familyId");
            JSONObject family = familyById(familyId);
            if (family == null || member(family.getString("familyCode"), u.getLongValue("id")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            List<JSONObject> matched = new ArrayList<>();
            for (JSONObject o : ORDERS.values()) {
                if (o.getLongValue("familyId") == familyId) {
                    matched.add(0, o);
                }
            }
            int size = Math.max(1, b.getIntValue("pageSize"));
            int number = Math.max(1, b.getIntValue("pageNum"));
            JSONArray rows = new JSONArray();
            for (int i = (number - 1) * size; i < Math.min(matched.size(), number * size); i++) {
                rows.add(matched.get(i));
            }
            return page(rows, matched.size());
        });
    }

    private static JSONObject orderOf(JSONObject user, String orderId) {
        JSONObject o = orderId == null ? null : ORDERS.get(orderId);
        JSONObject family = o == null ? null : familyById(o.getLongValue("familyId"));
        return family == null || member(family.getString("familyCode"), user.getLongValue("id")) == null ? null : o;
    }

    private static Response orderDetail(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONObject o = orderOf(u, b.getString("orderId"));
            return o == null ? fail(BUSINESS_ERROR, "工单不存在") : ok(o);
        });
    }

    /** The repair service's own call: the order is done and waits for the user's rating ("9"). */
    private static synchronized Response finishOrder(Request r) {
        JSONObject o = ORDERS.get(r.json().getString("orderId"));
        if (o == null) {
            return fail(BUSINESS_ERROR, "工单不存在");
        }
        o.put("orderStauts", "9");
        o.put("updateTime", System.currentTimeMillis());
        return ok(null);
    }

    private static Response evaluateOrder(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONObject o = orderOf(u, b.getString("orderId"));
            if (o == null) {
                return fail(BUSINESS_ERROR, "工单不存在");
            }
            if (!"9".equals(o.getString("orderStauts"))) {
                return fail(BUSINESS_ERROR, "工单未完成，不能评价");
            }
            if (b.getString("evaluateInfo") == null || b.getString("evaluateInfo").trim().isEmpty()) {
                return fail(BUSINESS_ERROR, "评价不能为空");
            }
            JSONObject evaluate = new JSONObject(true);
            evaluate.putAll(b);
            o.put("evaluate", evaluate);
            o.put("orderStauts", "10");
            o.put("updateTime", System.currentTimeMillis());
            return ok(null);
        });
    }

    // ---------------------------------------------------------------- doorbells

    private static JSONObject doorbellOf(JSONObject user, String deviceId) {
        String code = familyOfDevice(deviceId);
        return code == null || member(code, user.getLongValue("id")) == null ? null : device(code, deviceId);
    }

    /** Free, or taken by this user: success; taken by another member until it expires: "-400". */
    private static Response checkPlayState(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceId");
            if (doorbellOf(u, deviceId) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            JSONObject state = PLAY_STATES.get(deviceId);
            if (state != null && state.getLongValue("until") > System.currentTimeMillis()
                    && !state.getString("userId").equals(b.getString("userId"))) {
                return fail(BUSINESS_ERROR, "其他成员正在通话");
            }
            return ok(Backend.obj("deviceId", deviceId, "userId", b.getString("userId")));
        });
    }

    /** Takes the doorbell for exprie seconds (0 or less frees it). */
    private static Response setPlayState(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceId");
            if (doorbellOf(u, deviceId) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            JSONObject state = PLAY_STATES.get(deviceId);
            if (state != null && state.getLongValue("until") > System.currentTimeMillis()
                    && !state.getString("userId").equals(b.getString("userId"))) {
                return fail(BUSINESS_ERROR, "其他成员正在通话");
            }
            long seconds = b.getLongValue("exprie");
            if (seconds <= 0) {
                PLAY_STATES.remove(deviceId);
            } else {
                PLAY_STATES.put(deviceId, Backend.obj("userId", b.getString("userId"),
                        "until", System.currentTimeMillis() + seconds * 1000L));
            }
            return ok(null);
        });
    }

    private static Response callSettings(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONObject family = familyById(b.getLongValue("familyId"));
            String deviceId = b.getString("deviceId");
            if (family == null || doorbellOf(u, deviceId) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            JSONArray rows = new JSONArray();
            for (JSONObject m : MEMBERS.get(family.getString("familyCode"))) {
                JSONObject user = userById(m.getLongValue("userId"));
                rows.add(Backend.obj("userId", m.getLong("userId"), "familyId", family.getLong("id"),
                        "mobilePhone", user.getString("mobilePhone"), "deviceId", deviceId,
                        "doorBellRingStatus", CALL_SWITCHES.getOrDefault(family.getLong("id") + "|" + deviceId + "|"
                                + m.getLong("userId"), "on"),
                        "relative", m.get("relative"), "remarkOfFamily", m.get("remarkOfFamily")));
            }
            return page(rows, rows.size());
        });
    }

    private static Response setCallSetting(Request r) throws Exception {
        return authed(r, (u, b) -> {
            JSONObject family = familyById(b.getLongValue("familyId"));
            String deviceId = b.getString("deviceId");
            String status = b.getString("switchStatus");
            if (family == null || doorbellOf(u, deviceId) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            if (!"on".equals(status) && !"off".equals(status)) {
                return fail(BUSINESS_ERROR, "参数错误");
            }
            if (member(family.getString("familyCode"), b.getLongValue("userId")) == null) {
                return fail(BUSINESS_ERROR, "不是该家庭的成员");
            }
            CALL_SWITCHES.put(family.getLong("id") + "|" + deviceId + "|" + b.getLongValue("userId"), status);
            return page(new JSONArray(), 0);
        });
    }

    /** Device side: a doorbell uploads a picture (PHOTO) or a video (VIDEO) it took today to the cloud disk. */
    public static synchronized void cloudUpload(String deviceId, String fileType, byte[] content) {
        String id = UUID.randomUUID().toString().replace("-", "");
        String name = "files/cloud-" + id + ("VIDEO".equals(fileType) ? ".mp4" : ".jpg");
        FILES.put(name, content);
        Date now = new Date();
        CLOUD_FILES.add(Backend.obj("deviceId", deviceId, "fileType", fileType, "contentID", id, "file", name,
                "contentSize", content.length, "day", new SimpleDateFormat("yyyyMMdd").format(now),
                "catalogName", new SimpleDateFormat("HHmmss").format(now), "uploadTime", String.valueOf(now.getTime())));
    }

    /** A family's cloud disk in MB: a fixed quota, and free what its doorbells' stored files leave of it. */
    private static Response cloudCapacity(Request r) throws Exception {
        return authed(r, (u, b) -> {
            long used = 0;
            for (JSONObject f : CLOUD_FILES) {
                if (b.getString("familyCode").equals(familyOfDevice(f.getString("deviceId")))) {
                    used += f.getLongValue("contentSize");
                }
            }
            long mb = 1024 * 1024;
            return ok(Backend.obj("diskSize", CLOUD_QUOTA_MB, "freeDiskSize", CLOUD_QUOTA_MB - (used + mb - 1) / mb));
        });
    }

    /** One day's files (asked as catalogName) of one type of a doorbell in the user's families, a page at a time. */
    private static Response cloudFiles(Request r) throws Exception {
        return authed(r, (u, b) -> {
            String deviceId = b.getString("deviceId");
            if (doorbellOf(u, deviceId) == null) {
                return fail(DEVICE_NOT_FOUND, "设备不存在");
            }
            String base = "http://" + r.header("Host") + "/";
            JSONArray all = new JSONArray();
            for (JSONObject f : CLOUD_FILES) {
                if (deviceId.equals(f.getString("deviceId")) && f.getString("fileType").equals(b.getString("fileType"))
                        && f.getString("day").equals(b.getString("catalogName"))) {
                    String url = base + f.getString("file");
                    all.add(Backend.obj("contentID", f.get("contentID"), "catalogName", f.get("catalogName"),
                            "contentSize", f.get("contentSize"), "uploadTime", f.get("uploadTime"),
                            "contentSuffix", f.getString("file").substring(f.getString("file").lastIndexOf('.') + 1),
                            "presentURL", url, "presentLURL", url, "presentHURL", url,
                            "thumbnailURL", url, "bigthumbnailURL", url));
                }
            }
            int size = Math.max(1, b.getIntValue("pageSize"));
            int from = Math.max(0, b.getIntValue("pageNumber") - 1) * size;
            JSONArray rows = new JSONArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) {
                rows.add(all.get(i));
            }
            return page(rows, all.size());
        });
    }

    /**
     * A doorbell's firmware package at the URL the device library names, firmware/<sn>/<version>.bin:
     * a header line naming the device and the version, then the image.
     */
    private static Response firmware(Request r) {
        List<String> s = r.segmentsAfter("/firmware");
        if (s.size() != 2 || !s.get(0).matches("\\d+") || !s.get(1).matches("\\d+(\\.\\d+)*\\.bin")) {
            return Response.text(404, "no firmware " + r.path);
        }
        byte[] head = ("IXFW " + s.get(0) + " " + s.get(1).substring(0, s.get(1).length() - 4) + "\n")
                .getBytes(StandardCharsets.UTF_8);
        byte[] image = new byte[64 * 1024];
        System.arraycopy(head, 0, image, 0, head.length);
        return new Response(200, "application/octet-stream", image);
    }

    /** Device side: a bound device loses its connection (false) or comes back (true). */
    public static synchronized void setOnline(String deviceId, boolean online) {
        String code = familyOfDevice(deviceId);
        if (code != null) {
            device(code, deviceId).put("online", online ? 1 : 0);
        }
    }

    /** Forgets every user, family, device and record (the demo account stays). Tests call it. */
    public static synchronized void reset() {
        USERS.clear();
        TOKENS.clear();
        SMS_CODES.clear();
        FAMILIES.clear();
        MEMBERS.clear();
        DEVICES.clear();
        SEC_CODES.clear();
        LOCK_PASSWORDS.clear();
        PASSWORD_LINKS.clear();
        LOCK_EVENTS.clear();
        MESSAGES.clear();
        PUSH_CLIENTS.clear();
        ORDERS.clear();
        PLAY_STATES.clear();
        CALL_SWITCHES.clear();
        MSG_SWITCHES.clear();
        FILES.clear();
        CLOUD_FILES.clear();
        for (JSONObject account : Backend.ACCOUNTS.values()) {
            newUser(account.getString("mobileNumber"), DEMO_PASSWORD, account.getString("nickname"));
        }
    }
}
