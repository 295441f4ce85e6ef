/*
 * Maps a request type to the path part of its URL by switching on the type's name and filling
 * placeholders from the args through String.format. Most cases feed args in order into each %s. A
 * few read args[0] and args[1] directly to build a query string, and some use no args at all. A
 * name with no matching case yields an empty path. RequestFactory appends the result after the
 * host and port it sets.
 */
package com.evrerel.universalapp.base.network;

import com.evrerel.universalapp.base.http2.HttpConstants;

public class RequestPaths {

    public static String buildPath(HttpConstants.RequestType requestType, Object... args) {

        // Because ret starts empty, "ret =" and "ret +=" in the cases below give the same result:
        // just that case's own path.
        String ret = "";

        // The switch compares getName() with each label using String.equals, so names must match
        // exactly, case included. A null name would throw NullPointerException.
        switch (requestType.getName()){

            case "HTTP_REQ_TYPE_CHECK_TOKEN":
                // Fixed path with no placeholder, so args are not read.
                ret += "" + "/app/" + "user/login";
                break;
            case "HTTP_REQ_TYPE_GET_APP_URL":
                ret += "" + "/appclient" + "/app/" + "getLatestApp/android";
                break;
            case "HTTP_REQ_TYPE_WHITEUSER_CHECK":
                // args is passed as the varargs array itself, so %s takes args[0] and any later
                // elements are ignored. An empty args throws MissingFormatArgumentException. For
                // args {"a"} the path is "/appclient/whiteuser/check/a".
                ret = "/appclient/whiteuser/check/" + String.format("%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_FEEDBACK_LIST":
                ret = "/base/user/suggestionandfeedback/" + String.format("%s", args);
                break;
            case "HTTP_REQ_TYPE_SUBMIT_FEEDBACK":
                // The pattern wraps the arg in slashes, so args {"a"} give
                // "/base/user/suggestionandfeedback/add/a/", trailing slash included.
                ret = "/base/user/suggestionandfeedback/add" + String.format("/%s/", args);
                break;
            case "HTTP_REQ_TYPE_CHECK_SESSION":
                ret += "" + "/base" + "/user" + "/offlineValidate";
                break;
            case "HTTP_REQ_TYPE_PLATFORM_INFORMATION":
                ret = "/base/user" + String.format("/platform/getInfo/%s", args);
                break;
            case "HTTP_REQ_TYPE_INQUIRY_FAMILY_MEMBER_LIST":
                // The family cases below share the "/base/family/" prefix and append one arg after
                // their action segment. Here, args {"7"} give "/base/family/member/7".
                ret = "/base/family/" + String.format("member/%s", args);
                break;
            case "HTTP_REQ_TYPE_INVITE_FAMILY_MEMBER":
                ret = "/base/family/" + String.format("member/invite/%s", args);
                break;
            case "HTTP_REQ_TYPE_INVITE_MEMBERS_AND_CREATE_FAMILY":
                ret = "/base/family/" + String.format("invite/%s", args);
                break;
            case "HTTP_REQ_TYPE_DELETE_FAMILY_MEMBER":
                ret = "/base/family/" + String.format("member/delete/%s", args);
                break;
            case "HTTP_REQ_TYPE_EXIT_FAMILY_GROUP":
                ret = "/base/family/" + String.format("member/exit/%s", args);
                break;
            case "HTTP_REQ_TYPE_DISSOLVE_FAMILY_GROUP":
                // Gives the same path as HTTP_REQ_TYPE_DELETE_FAMILY further down, so both types
                // reach "/base/family/delete/<arg>".
                ret = "/base/family/" + String.format("delete/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_FAMILY_VERIFY_LIST":
                ret = "/base/family/" + String.format("member/applylist/%s", args);
                break;
            case "HTTP_REQ_TYPE_ADMIN_CONFIRM":
                ret = "/base/family/" + String.format("member/adminConfirm/%s", args);
                break;
            case "HTTP_REQ_TYPE_MEMBER_CONFIRM":
                ret = "/base/family/" + String.format("member/confirm/%s", args);
                break;
            case "HTTP_REQ_TYPE_MODIFY_FAMILY_MEMBER_SHAPE":
                ret = "/base/family/" + String.format("member/update/shape/%s", args);
                break;
            case "HTTP_REQ_TYPE_MODIFY_FAMILY_MEMBER_REMARK_NAME":
                ret = "/base/family/" + String.format("member/update/remarkname/%s", args);
                break;
            case "HTTP_REQ_TYPE_FAMILY_MEMBER_CHECK":
                ret = "/base/family/" + String.format("member/click/%s", args);
                break;
            case "HTTP_REQ_TYPE_CREATE_FAMILY":
                ret = "/base/family/" + String.format("new/%s", args);
                break;
            case "HTTP_REQ_TYPE_RENAME_FAMILY":
                ret = "/base/family/" + String.format("update/%s", args);
                break;
            case "HTTP_REQ_TYPE_SET_FAMILY_LOGO":
                ret = "/base/family/" + String.format("logo/set/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_FAMILY_LOGO":
                ret = "/base/family/" + String.format("logo/get/%s", args);
                break;
            case "HTTP_REQ_TYPE_DELETE_FAMILY":
                ret = "/base/family/" + String.format("delete/%s", args);
                break;
            case "HTTP_REQ_TYPE_INQURY_FAMILY_ID":
                // With the bare "%s" pattern, the path is the prefix plus the arg: args {"7"} give
                // "/base/family/7".
                ret = "/base/family/" + String.format("%s", args);
                break;
            case "HTTP_REQ_TYPE_APPLY_JOIN_FAMILY":
                ret = "/base/family/" + String.format("member/join/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_INVITE_LIST":
                ret = "/base/family/" + String.format("member/invitelist/%s", args);
                break;
            case "HTTP_REQ_TYPE_FAMILY_WEATHER":
                ret = "/base/family/" + String.format("member/weather/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_FAMILY_COVER_URL":
                ret = "/base/family/familyCover/" + String.format("%s", args);
                break;
            case "HTTP_REQ_CHECK_TV_IS_VISIBLE":
                // No placeholder and no args are passed, so this path never varies.
                ret = "/base/family/" + String.format("/friend/tv/isVisible");
                break;
            case "HTTP_REQ_TYPE_POST_NOTICE_NEW":
            // Both labels fall into the same branch, so new and edited notices use the same
            // "/base/bulletin/add/<arg>" path.
            case "HTTP_REQ_TYPE_POST_NOTICE_EDIT":
                ret += "/base" + String.format("/bulletin/add/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_NOTICE_LIST":
                ret += "/base" + String.format("/bulletin/list/%s", args);
                break;
            case "HTTP_REQ_TYPE_POST_NOTICE_DELETE":
                ret += "/base" + String.format("/bulletin/delete/%s", args);
                break;
            case "HTTP_REQ_TYPE_CHARGE_FLUX_FREE":
                // The charge queries share the "/base/charge/" prefix, and each adds one arg after
                // its action segment.
                ret += "/base/charge/" + String.format("queryFreeMin/%s", args);
                break;
            case "HTTP_REQ_TYPE_CHARGE_COMBO_REMAIN":
                ret += "/base/charge/" + String.format("queryPackageRemain/%s", args);
                break;
            case "HTTP_REQ_TYPE_CHARGE_BILL":
                ret += "/base/charge/" + String.format("bill/%s", args);
                break;
            case "HTTP_REQ_TYPE_CHARGE_ACCOUNT_REMAIN":
                ret += "/base/charge/" + String.format("balance/%s", args);
                break;
            case "HTTP_REQ_TYPE_FAMILY_TASK_EXECUTE":
                // The task cases sit under "/base/task/" with one trailing arg. The score query
                // below is the exception.
                ret += "/base/task/" + String.format("execution/%s", args);
                break;
            case "HTTP_REQ_TYPE_FAMILY_TASK_GAIN":
                ret += "/base/task/" + String.format("getScore/%s", args);
                break;
            case "HTTP_REQ_TYPE_FAMILY_TASK_LIST":
                ret += "/base/task/" + String.format("queryTaskList/%s", args);
                break;
            case "HTTP_REQ_TYPE_FAMILY_TASK_SCORE":
                // Unlike its task neighbours, this path lives under "/base/family/", giving
                // "/base/family/queryScore/<arg>".
                ret += "/base/family/" + String.format("queryScore/%s", args);
                break;
            case "HTTP_REQ_TYPE_FAMILY_TASK_SIGN":
                ret += "/base/task/" + String.format("sign/%s", args);
                break;
            case "HTTP_REQ_TYPE_FAMILY_TASK_ACTIVATION":
                ret += "/base/task/" + String.format("activation/%s", args);
                break;
            case "HTTP_REQ_TYPE_UPLOAD_PHOTO":
                // Upload uses the "/base/photo/" prefix with one arg: {"5"} give
                // "/base/photo/add/5".
                ret = "/base/photo/" + String.format("add/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_PHOTOS":
                ret += "/base/photo/" + String.format("getPhotos/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_UPLOAD_BATCH":
                ret += "/base/photo/" + String.format("getBatch/%s", args);
                break;
            case "HTTP_REQ_TYPE_COMMENT_PHOTO":
                // The comment cases share "/base/comment/" and one trailing arg. Text comments use
                // text/new, and voice uploads use voice/new.
                ret += "/base/comment/" + String.format("text/new/%s", args);
                break;
            case "HTTP_REQ_TYPE_UPLOAD_AUDIO":
                ret += "/base/comment/" + String.format("voice/new/%s", args);
                break;
            case "HTTP_REQ_TYPE_MODIFY_COMMENT_STATUS":
                ret += "/base/comment/" + String.format("voice/status/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_COMMENT_LIST":
                ret += "/base/comment/" + String.format("photo/%s", args);
                break;
            case "HTTP_REQ_TYPE_DELETE_PHOTO":
                // Falls under "/appclient/photo" rather than the "/base/photo/" prefix of its
                // neighbours: args {"9"} give "/appclient/photo/deletePhoto/9".
                ret += "/appclient/photo" + String.format("/deletePhoto/%s", args);
                break;
            case "HTTP_REQ_TYPE_DELETE_COMMENT":
                ret += "/base/comment/" + String.format("delete/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_PHOTOS_BY_BATCHID":
                ret += "/base/photo/" + String.format("getBatchPhotos/%s", args);
                break;
            case "HTTP_REQ_TYPE_GET_PHOTOS_BY_ID":
                ret += "/base/photo/" + String.format("get/%s",args);
                break;
            case "HTTP_REQ_TYPE_GET_WIFI_LIST":
                // There are two placeholders, filled in order, so args needs at least two
                // elements: {"a","b"} give "/device/wifi/a/b/list". Fewer than two throws
                // MissingFormatArgumentException.
                ret += "/device/"+ String.format("wifi/%s/%s/list",args);
                break;
            case "HTTP_REQ_TYPE_SWITCH_WIFI":
                ret += "/device/"+ String.format("wifi/%s/%s/switch",args);
                break;
            case "HTTP_REQ_TYPE_WIFI_SET":
                ret += "/device/"+ String.format("wifi/%s/%s/set",args);
                break;
            case "HTTP_REQ_TYPE_SYNC_BIND_GATEWAY":
                ret += "/device/"+ String.format("gateway/%s/%s/operate",args);
                break;
            case "HTTP_REQ_TYPE_GATEWAY_LIST":
                // The gateway list takes a single arg, unlike the two-arg gateway paths around it:
                // {"a"} give "/device/gateway/a/list".
                ret += "/device/"+ String.format("gateway/%s/list",args);
                break;
            case "HTTP_REQ_TYPE_GATEWAY_SELECTION":
                ret += "/device/"+ String.format("gateway/%s/%s/select",args);
                break;
            case "HTTP_REQ_TYPE_SWITCH_SPEED_POLICY":
                ret += "/device/"+ String.format("device/%s/%s/speedPolicy",args);
                break ;
            case "HTTP_REQ_TYPE_PLUGIN_LIST":
                // String.format with a pattern that has no % returns it unchanged, giving the
                // fixed "/device/plugin/list".
                ret += "/device/"+ String.format("plugin/list");
                break;
            case "HTTP_REQ_TYPE_PLUGIN_OPERATION":
                // Plugin operations take one arg: {"a"} give "/device/plugin/ops/a".
                ret += "/device/"+ String.format("plugin/ops/%s",args);
                break ;
            case "HTTP_REQ_TYPE_DEVICE_LIST":
                // Device paths take two args in pattern order: {"a","b"} give
                // "/device/device/a/b/list".
                ret += "/device/"+ String.format("device/%s/%s/list",args);
                break;
            case "HTTP_REQ_TYPE_DEVICE_HISTORY_LIST":
                ret += "/device/"+ String.format("device/%s/%s/historyList",args);
                break;
            case "HTTP_REQ_TYPE_RESTART_GATEWAY":
                ret += "/device/"+ String.format("gateway/%s/%s/restart",args);
                break;
            case "HTTP_REQ_TYPE_RESET_GATEWAY":
                // Reset uses the "device/" segment rather than the "gateway/" segment restart uses
                // above, so {"a","b"} give "/device/device/a/b/reset".
                ret += "/device/"+ String.format("device/%s/%s/reset",args);
                break;
            case "HTTP_REQ_TYPE_GET_ONLINE_REMIND":
                ret += "/device/"+ String.format("device/%s/%s/getRemind",args);
                break ;
            case "HTTP_REQ_TYPE_SET_ONLINE_REMIND":
                ret += "/device/"+ String.format("device/%s/%s/setRemind",args);
                break;
            case "HTTP_REQ_TYPE_ASYNC_MODIFY_GATEWAY_NAME":
                ret += "/device/"+ String.format("gateway/%s/%s/rename",args);
                break;
            case "HTTP_REQ_TYPE_HEALTH_INFO":
                // The health paths are fixed, because their format calls have no placeholders and
                // receive no args.
                ret += "/device/"+ String.format("health/info");
                break;
            case "HTTP_REQ_TYPE_HEALTH_ADD":
                ret += "/device/"+ String.format("health/add");
                break;
            case "HTTP_REQ_TYPE_HEALTH_EDIT":
                ret += "/device/"+ String.format("health/edit");
                break;
            case "HTTP_REQ_TYPE_HEALTH_DELETE":
                ret += "/device/"+ String.format("health/delete");
                break;
            case "HTTP_REQ_TYPE_HEALTH_SWITCH":
                ret += "/device/"+ String.format("health/switch");
                break;
            case "HTTP_REQ_TYPE_HEALTH_MEDAL_LIST":
                // Medal paths take two args: {"a","b"} give "/device/medal/a/b/getMedalList".
                ret += "/device/"+ String.format("medal/%s/%s/getMedalList",args);
                break;
            case "HTTP_REQ_TYPE_HEALTH_MEDAL_READ":
                ret += "/device/"+ String.format("medal/%s/%s/medalRead",args);
                break;
            case "HTTP_REQ_TYPE_GET_SYS_MSG_LIST":
                // These three message paths are fixed and do not read args.
                ret += "/base/message/"+ String.format("queryByType");
                break;
            case "HTTP_REQ_TYPE_GET_SYS_MSG_DETAIL":
                ret += "/base/message/"+ String.format("query");
                break;
            case "HTTP_REQ_TYPE_DEL_SYS_MSG":
                ret += "/base/message/"+ String.format("deleteByReceiver");
                break;
            case "HTTP_REQ_TYPE_GET_LATEST_SYS_MSG":
                // The newer message calls each put one arg after their action segment.
                ret += "/base/message/"+ String.format("queryNewestMsg/%s",args);
                break;
            case "HTTP_REQ_TYPE_GET_SYS_MSG_LIST_NEW":
                ret += "/base/message/"+ String.format("queryMsgByType/%s",args);
                break;
            case "HTTP_REQ_TYPE_SET_SYS_MSG_AS_READ":
                ret += "/base/message/"+ String.format("updateMsgStatus/%s",args);
                break;
            case "HTTP_REQ_TYPE_DEL_SYS_MSG_BY_TYPE":
                // Explicit args[0] and args[1] build a query string, so args must hold at least
                // two elements or ArrayIndexOutOfBoundsException is thrown. For example, {"u","3"}
                // give "/base/message/deleteMsgByType/u?msgType=3".
                ret += "/base/message/"+ String.format("deleteMsgByType/%s?msgType=%s",args[0],args[1]);
                break;
            case "HTTP_REQ_TYPE_SPEED_LIMIT_INFO":
                // Produces the same path as HTTP_REQ_TYPE_DEVICE_LIST:
                // "/device/device/<a>/<b>/list".
                ret += "/device/"+ String.format("device/%s/%s/list",args);
                break;
            case "HTTP_REQ_TYPE_SPEED_LIMIT_MANUAL":
                // The pattern has no placeholder, so any args passed in do not reach the path,
                // which is always "/device/smartNet/setManual".
                ret += "/device/"+ String.format("smartNet/setManual",args);
                break;
            case "HTTP_REQ_TYPE_ASYNC_SWITCH_ONE_KEY_CHECKUP":
                // These detection paths are built from literals alone.
                ret += "/device/detection/switch";
                break;
            case "HTTP_REQ_TYPE_ASYNC_SWITCH_OPTIMIZE":
                ret += "/device/detection/opt";
                break;
            case "HTTP_REQ_TYPE_INQUIRY_BANDWIDTH":
                // Speed paths put one arg between "speed/" and the action: {"a"} give
                // "/device/speed/a/getBandwidth".
                ret += "/device/"+ String.format("speed/%s/getBandwidth",args);
                break;
            case "HTTP_REQ_TYPE_INQUIRY_SPEED_UP_LIST":
                ret += "/device/"+ String.format("speed/%s/listService",args);
                break;
            case "HTTP_REQ_TYPE_START_SPEED_UP_SERVICE":
                ret += "/device/"+ String.format("speed/%s/increase",args);
                break;
            case "HTTP_REQ_TYPE_STOP_SPEED_UP_SERVICE":
                ret += "/device/"+ String.format("speed/%s/recover",args);
                break;
            case "HTTP_REQ_TYPE_INDEX_GET_CONTENT":
                // The index cases share "/base/idx/" and one trailing arg, except the city list
                // below, which is fixed.
                ret += "/base/idx/"+ String.format("getContent/%s",args);
                break;
            case "HTTP_REQ_TYPE_INDEX_GET_BANNER_LIST":
                ret += "/base/idx/"+ String.format("getBannerList/%s",args);
                break;
            case "HTTP_REQ_TYPE_INDEX_GET_CONTENT_NEW":
                ret += "/base/idx/"+ String.format("getContentNew/%s",args);
                break;
            case "HTTP_REQ_TYPE_INDEX_GET_BANNER_LIST_WITH_CITY":
                ret += "/base/idx/"+ String.format("getBannerListWithCity/%s",args);
                break;
            case "HTTP_REQ_TYPE_INDEX_GET_HEJIAMSG_LIST_WITH_CITY":
                ret += "/base/idx/"+ String.format("getAdvertiseList/%s",args);
                break;
            case "HTTP_REQ_TYPE_INDEX_GET_CONTENT_WITH_CITY":
                ret += "/base/idx/"+ String.format("getContentWithCity/%s",args);
                break;
            case "HTTP_REQ_TYPE_INDEX_GET_CITY_LIST":
                ret += "/base/idx/"+ String.format("getCityList");
                break;
            case "HTTP_REQ_TYPE_INDEX_GET_MIGU_URL":
                // Like the message-type delete, this reads args[0] and args[1] directly. The first
                // becomes a path segment and the second the phone query value, so at least two
                // args are needed.
                ret += "/auth/"+ String.format("getMiguUrl/%s?phone=%s",args[0],args[1]);
                break;
            case "HTTP_REQ_TYPE_BATE_INVITATION":
                // One arg follows "/appclient/whiteuser/invite/one/".
                ret += "/appclient"+ String.format("/whiteuser/invite/one/%s",args);
                break;
            case "HTTP_REQ_TYPE_GET_BATCH":
                // These photo queries sit under "/appclient/photo" and add one arg after their
                // action: {"5"} give "/appclient/photo/getBatch/5".
                ret += "/appclient/photo"+ String.format("/getBatch/%s",args);
                break;
            case "HTTP_REQ_GET_PHOTO_BY_BATCH":
                ret += "/appclient/photo"+ String.format("/getPhotoByBatch/%s",args);
                break;
            case "HTTP_REQ_GET_PHOTO_BY_PLACE":
                ret += "/appclient/photo"+ String.format("/getPhotoByPlace/%s",args);
                break;
            case "HTTP_REQ_GET_PHOTO_BY_TIME":
                ret += "/appclient/photo"+ String.format("/getPhotoByTime/%s",args);
                break;
            case "HTTP_REQ_UPLOAD_PHOTO_TO_THIRD_PARTY":
                // Fixed upload path that does not read args.
                ret += "/appclient/photo/upload";
                break;
            case "HTTP_REQ_UPLOAD_PHOTO_COMPLETE":
                // One arg follows "/msgPush/".
                ret += "/appclient/photo"+ String.format("/msgPush/%s",args);
                break;
        }

        // Returns "" when no case matched, so an unknown type produces an empty path rather than
        // an error.
        return ret;
    }
}
