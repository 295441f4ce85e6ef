/*
 * Turns doorbell device state, alarm pushes and history records into JSON strings. buildDeviceData
 * finds the device by id in the shared user manager and reads its video stats from CLib through
 * the camera's slave handle. It then adds audio and firmware-upgrade state from the GW API and
 * serializes the result as a DoorbellBaseData. Push messages and history entries both pass raw
 * event codes through mapAlarmType, so they share one alarm numbering. buildInfo and
 * buildErrorInfo wrap results in success or failure envelopes, and no state is kept between calls.
 */
package com.ixnezo.wukit.support_devs.bell;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevErrInfo;
import com.ixnezo.clib.DevErrItem;
import com.ixnezo.clib.DevStateInfo;
import com.ixnezo.clib.DoorbellHisItem;
import com.ixnezo.clib.VideoStat;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.devdata.BaseWifiDevInfo;
import com.ixnezo.wukit.his.DevCommHistoryQueryHelper;
import com.ixnezo.wukit.support_devs.bell.trans.DoorbellBaseData;
import com.ixnezo.wukit.support_devs.bell.trans.DoorbellData;
import com.ixnezo.wukit.support_devs.bell.trans.DoorbellHistData;
import com.ixnezo.wukit.support_devs.bell.trans.DoorbellPushData;
import com.ixnezo.wukit.support_devs.camera.CameraDev;
import com.ixnezo.wukit.support_devs.camera.CameraInfo;
import com.ixnezo.wukit.utils.KitShareData;

import java.util.ArrayList;
import java.util.List;

class DataTransformHelper {

    /**
     * Raw event codes found in device error items and in history items; mapAlarmType turns each of
     * them into an alarm type from 1 to 4.
     */
    private static final int PIR_DETECTED         = 11;
    private static final int DOORBELL_DETECTED    = 12;
    private static final int DOORBELL_LOW_POWER   = 13;
    private static final int DOORBELL_TAMPER      = 14;

    /**
     * Wraps a payload string as the data of a success reply tagged with the command id; result 0
     * marks success.
     */
    public static String buildInfo(String data, int cmd) {
        DoorbellData response = new DoorbellData();
        response.setResult(0);
        response.setReason("操作成功");
        response.setData(data);
        response.setnCmd(cmd);
        return JSONObject.toJSONString(response);
    }

    /**
     * Builds the failure reply directly as a JSONObject with result -1; unlike buildInfo it
     * carries no command id or data.
     */
    public static String buildErrorInfo() {
        JSONObject reply = new JSONObject();
        reply.put("result", -1);
        reply.put("reason", "系统繁忙，请稍后再试");
        return reply.toJSONString();
    }

    /**
     * Builds the doorbell base data from the clib video state.
     *
     * @param gwApi    GWApi
     * @param devId    doorbell id
     *
     * @return doorbell base data
     */
    static String buildDeviceData(@NonNull GWDoorbellApiImpl gwApi, long devId) {
        // Null comes back when the id is unknown, the device is not a CameraDev, or its camera
        // info or CLib stat is null, so callers must handle null.
        BaseWifiDev doorbell = KitShareData.userManager.findWifiDev(devId);
        if (doorbell instanceof CameraDev) {

            CameraInfo cameraInfo = ((CameraDev) doorbell).getDevInfo();
            // A null cameraInfo skips the native call, so stat stays null and the method falls
            // through to return null.
            VideoStat stat = cameraInfo != null ? CLib.ClVideoGetStat(cameraInfo.slave_handle) : null;

            if (stat != null) {
                DoorbellBaseData data = new DoorbellBaseData();
                data.setnMobileQuality(stat.quality);
                data.setPriTime(stat.pir_interval);
                data.setbPirEnable(stat.pir_level);
                data.setBattery(stat.battery);
                data.setIrStat(stat.ir_sta);
                data.setPriAlarmEnable(stat.pir_alarm ? 1 : 0); // bool
                data.setbCloudStorage(stat.cloudsto ? 1 : 0); // bool
                data.setSleep(cameraInfo.is_sleeping ? 1 : 0); // bool
                data.setHasSdCard(stat.tf_card ? 1 : 0); // bool
                data.setOnline(doorbell.isOnline() ? 1 : 0); // bool

                boolean isStarting = gwApi.isAudioStarting();
                // Talk enable is 2 only while gwApi reports that audio is starting; otherwise it
                // is 0.
                data.setTalkEnable(isStarting ? 2 : 0); // 0x02 开启
                // Any audio type other than 2 is reported as mode 1.
                data.setTalkMode(gwApi.getAudioType() != 2 ? 1 : 2); //1-对讲， 2-广播
                data.setbFriendAlarmEnable(stat.zhuliu); // 朋友来访
                data.setnLanguage(stat.lang); // 门铃播报语言
                data.setnTotalSize(stat.tf_total); // sdcard total size
                // Used size is derived from the card totals, e.g. tf_total 100 and tf_free 30 give
                // 70.
                data.setnUsedSize(stat.tf_total - stat.tf_free); // sdcard used size

                // Upgrade fields are set only when the API holds state info; otherwise they keep
                // the defaults of DoorbellBaseData.
                DevStateInfo stateInfo = gwApi.getStateInfo();
                if (stateInfo != null) {
                    // An upgrade is offered only with a release URL, can_update set, and a new
                    // version that differs from the installed one. With new "2", installed "1", a
                    // URL and can_update, chip is 1 and newChipVer is "2". If the versions are
                    // equal, chip is 0 and newChipVer falls back to the installed version.
                    boolean canUpdate = ((stateInfo.release_url != null) && stateInfo.can_update &&
                            (stateInfo.new_version != null) && !stateInfo.new_version.equals(stateInfo.upgrade_version));
                    data.setChip(canUpdate ? 1 : 0); // 门铃芯片是否可以升级
                    data.setNewChipVer(canUpdate ? stateInfo.new_version : stateInfo.upgrade_version); // 门铃新芯片固件版本
                    data.setOldChipVer(stateInfo.upgrade_version); // 门铃旧芯片固件版本
                    data.setVersion(stateInfo.upgrade_version); // 门铃旧芯片固件版本
                    data.setChipUrl(stateInfo.release_url); // 门铃升级链接
                    LogHelper.logDebug("clib video upgrade: nVer=" + stateInfo.new_version + ", oVer=" + stateInfo.upgrade_version + ", canUp=" + canUpdate + ", cpUrl=" + stateInfo.release_url);
                }

                LogHelper.logDebug("clib video data: quality=" + stat.quality + ", pirInterval=" + stat.pir_interval + ", pirLevel=" + stat.pir_level +
                ", batter=" + stat.battery + ", ir_sta=" + stat.ir_sta + ", pirAlarm=" + stat.pir_alarm + ", cloudsto=" + stat.cloudsto + ", sleep=" +
                cameraInfo.is_sleeping + ", hasSdCard=" + stat.tf_card + ", online=" + doorbell.isOnline() + ", zhuliu=" + stat.zhuliu + ", lang=" +
                stat.lang + ", tf_total=" + stat.tf_total + ", tf_free=" + stat.tf_free);

                return JSONObject.toJSONString(data);
            }
        }
        return null;
    }

    /**
     * Only the first push error item is used; null comes back when device info, error info or the
     * item array is missing or empty.
     */
    public static String buildPushAlarmMsg(@NonNull BaseWifiDev device) {
        String msg = null;
        BaseWifiDevInfo info = device.getDevInfo();
        DevErrInfo errInfo = info != null ? info.devErrInfo : null;

        if (errInfo != null) {
            LogHelper.logDebug("build push msg, errInfo=" + errInfo);
            DevErrItem errItem = ((errInfo.push_err_items != null) && (errInfo.push_err_items.length > 0)) ?
                    errInfo.push_err_items[0] : null;
            if (errItem != null) {
                DoorbellPushData data = new DoorbellPushData();
                data.setPushAlarmType(mapAlarmType(errItem.err_type));
                data.setPushAlarmTime(errItem.err_time);
                msg = JSON.toJSONString(data);
            }
        }

        return msg;
    }

    /**
     * A null helper or a null history list yields the empty JSON array "[]" rather than null.
     */
    public static String buildHistListData(DevCommHistoryQueryHelper historyQueryHelper) {
        List<DoorbellHistData> data = new ArrayList<>();
        List<DoorbellHisItem> items = historyQueryHelper != null ? historyQueryHelper.getAllHistories() : null;
        if (items != null) {
            for (DoorbellHisItem item : items) {
                // Each entry keeps its timestamp, and its type goes through mapAlarmType.
                data.add(new DoorbellHistData(item.timestamp, mapAlarmType(item.type)));
            }
        }
        return JSON.toJSONString(data);
    }

    /**
     * Maps PIR 11 to 1, doorbell 12 to 2, low power 13 to 3 and tamper 14 to 4; any other code
     * returns 0.
     */
    private static int mapAlarmType(int errType) {
        int alarmType = 0;

        switch (errType) {
        case PIR_DETECTED:
            alarmType = 1;
            break;
        case DOORBELL_DETECTED:
            alarmType = 2;
            break;
        case DOORBELL_LOW_POWER:
            alarmType = 3;
            break;
        case DOORBELL_TAMPER:
            alarmType = 4;
            break;
        }

        return alarmType;
    }
}
