/*
 * Adapts a doorbell camera, looked up by serial number in the shared user manager, to the GW-style
 * API by driving CLib video, tap playback, local recording and settings calls on the device handle
 * and its slave handle. Both handles come from refreshVideoData and checkDevValidStat, which also
 * connect a device that is not yet a CameraDev or wake one that is sleeping. A play request made
 * before the slave handle exists is held in mPostPlaying and started by a later refresh.
 * Registered CLib events reach callback, which filters them by handle and turns them into connect
 * status codes or data notifications. GWNetAppPushCmd stores each caller key in mCmdList so the
 * next matching notification carries it back. GWRegisterApi must run before events arrive, and
 * GWReleaseApi stops video and audio and unregisters.
 */
package com.ixnezo.wukit.support_devs.bell;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Surface;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.DevStateInfo;
import com.ixnezo.clib.DoorbellHisItem;
import com.ixnezo.utils.LogHelp.LogHelper;
import com.ixnezo.wukit.dev.BaseWifiDev;
import com.ixnezo.wukit.his.DevCommHistoryQueryHelper;
import com.ixnezo.wukit.kits.GWkitEventHandler;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.kits.clibevent.BaseEventMapper;
import com.ixnezo.wukit.kits.clibevent.ClibEventPump;
import com.ixnezo.wukit.support_devs.camera.CameraAudioPlayer;
import com.ixnezo.wukit.support_devs.camera.CameraAudioRecorder;
import com.ixnezo.wukit.support_devs.camera.CameraDev;
import com.ixnezo.wukit.support_devs.camera.CameraInfo;
import com.ixnezo.wukit.support_devs.camera.CameraVideoPlayer;
import com.ixnezo.wukit.utils.KitShareData;

import java.util.Arrays;

class GWDoorbellApiImpl implements GWkitEventHandler, GWDoorbellApi {
    /**
     * Talk modes: with AUDIO_TYPE_BOTH, doAudioAction records the microphone as well as playing
     * device sound; any other value only plays.
     */
    private static final int AUDIO_TYPE_SINGLE = 1;
    private static final int AUDIO_TYPE_BOTH = 2;
    /**
     * Milliseconds before the state refresh that follows a pushed command; cmd 8 uses no delay
     * instead.
     */
    private static final int DEF_DELAY_TIME = 2000;

    /**
     * Player singletons taken in the constructor; every call on them passes mSlaveHandle.
     */
    private CameraVideoPlayer mVideoPlayer;
    private CameraAudioPlayer mAudioPlayer;
    private CameraAudioRecorder mAudioRecorder;

    /**
     * Maps a command number to the caller key of its last successful push, so notifyDataCallBack
     * can send that key back and, for keepKey calls, drop it once the reply has gone.
     */
    private SparseArray<String> mCmdList;

    /**
     * State snapshot returned by getStateInfo; reread on UE_DEV_UPGRADE_READY, but a modify-event
     * refresh rereads it only while it is still null.
     */
    private DevStateInfo mStateInfo;
    /**
     * Set by checkDevValidStat, which stores "123456" when given null.
     */
    private String mPassword;

    /**
     * Zero until found; while either handle is zero, callback only refreshes and drops the event.
     */
    private int mHandle;
    private int mSlaveHandle;
    private long mSn;
    private int mAudioType;
    private boolean mAudioStarting; //语音发起
    private boolean mPlaying;   //视频播放
    /**
     * Play was requested while no slave handle existed; refreshVideoData starts play once one
     * appears, and close, unregister, release or a successful start clears it.
     */
    private boolean mPostPlaying;
    private boolean mNotifyConnect;   //上报播放就绪

    private GWSdkKit mKit;
    private GWDoorbellCallbackApi mCallback;

    private DevCommHistoryQueryHelper mHisQueryHelper;

    /**
     * refreshVideoData runs while mPostPlaying is still false, so it only fetches handles and may
     * connect or wake the device; it never reaches the players, which are assigned after it.
     */
    public GWDoorbellApiImpl(@NonNull GWSdkKit kit, GWDoorbellCallbackApi callback, long sn) {
        if(kit == null || sn == 0) {
            throw new IllegalArgumentException("error param!!!, create camera api impl failed! kit= null, sn=" + sn);
        }
        mCmdList = new SparseArray<>();

        mKit = kit;
        mCallback = callback;
        mSn = sn;
        refreshVideoData(false);
        LogHelper.logDebug("<init> GWDoorbellApiImpl sn=" + sn);
        mVideoPlayer = CameraVideoPlayer.getInstance();
        mAudioPlayer = CameraAudioPlayer.getInstance();
        mAudioRecorder = CameraAudioRecorder.getInstance();
    }

    /**
     * Handles stay unchanged when the device is not a CameraDev; regain true keeps an existing
     * mStateInfo, and the history helper is built once with the first handle found.
     */
    private void refreshVideoData(boolean regain) {
        BaseWifiDev dev = KitShareData.userManager.findWifiDev(mSn);
        if (dev instanceof CameraDev) {
            mHandle = dev.getHandle();
            if(mHisQueryHelper == null){
                mHisQueryHelper = new DevCommHistoryQueryHelper(mKit.getInitContext(), mHandle, DoorbellHisItem.class);
            }
            if(!regain || mStateInfo == null){
                mStateInfo = CLib.ClGetDevStateInfo(mHandle);
            }
            CameraInfo info = ((CameraDev) dev).getDevInfo();
            if(info != null){
                mSlaveHandle = info.slave_handle;
            }
        }
        checkDevValidStat(mPassword);
        // Starts a play that was requested before the slave handle was known.
        if(mPostPlaying && mSlaveHandle != 0){
            doInnerStartPlay();
        }
        LogHelper.logDebug("refresh vd sh=" + mSlaveHandle + ", h=" + mHandle);
    }

    /**
     * Returns 0 without any action, as do GWNetAppSetUid, GWNetAppTerm, GWNetAppVodConnect,
     * GWNetAppVodClose, GWPlayerSetLogLevel and GWNetLanDetect.
     */
    @Override
    public int GWNetAppInit(String userCasPath, Object reserved) {
        return 0;
    }

    @Override
    public int GWNetAppSetUid(String uid) {
        return 0;
    }

    @Override
    public int GWNetAppTerm() {
        return 0;
    }

    @Override
    public int GWNetAppVodConnect(long sn, String url) {
        return 0;
    }

    @Override
    public int GWNetAppVodClose(long sn) {
        return 0;
    }

    @Override
    public int GWNetAppDeleteDevice(long sn) {
        // The kit takes the serial number as a decimal string.
        return mKit.disconnectDev(String.valueOf(sn));
    }

    /**
     * Plays at once when the slave handle is known or video is already playing; otherwise marks
     * the play as pending, connects or wakes the device and returns 0 although no video has
     * started.
     */
    @Override
    public int GWNetAppConnect(long sn, String password) {
        LogHelper.logDebug("start play video api");
        int ret;
        if (mSlaveHandle != 0 || mPlaying) {
            ret = doInnerStartPlay();
        }else{
            mPostPlaying = true;    //离线后也标记为连接过，确保设备上线后，能自动重连上
            checkDevValidStat(password);
            ret = 0;
        }
        return ret;
    }

    @Override
    public int GWNetAppClose(long sn) {
        // Flags are cleared first so a late VE_PICTURE no longer reports 2002 and a refresh does
        // not restart play.
        mNotifyConnect = false;
        mPlaying = false;
        mPostPlaying = false;
        mAudioPlayer.stopPlay();
        mAudioRecorder.stopRecording();
        int ret = KitRs.clibRsMap(CLib.ClVideoStop(mSlaveHandle));
        LogHelper.logDebug("stop play video ret=" + ret);
        return ret;
    }

    @Override
    public int GWNetAppAddDevice(long sn, String password) {
        return mKit.connectDev(String.valueOf(sn), password);
    }

    @Override
    public int GWPlayerSetLogLevel(int level) {
        return 0;
    }

    /**
     * The handle is ignored; the last frame held by the video player is saved, giving 0 on success
     * and -1 when there is no frame.
     */
    @Override
    public int GWPlayerScreenshot(int handle, String filePath, int reserved) {
        int ret = -1;

        if (mVideoPlayer.saveLastRecord(filePath, reserved)) {
            LogHelper.logDebug("GWPlayerScreenshot filepath=" + filePath);
            ret = 0;
        } else {
            LogHelper.logInfo("screen has nothing to save!!");
        }

        return ret;
    }

    @Override
    public int GWPlayerRecordStart(int handle, String filePath, int duration, int reserved) {
        int ret = -1;

        // An empty path returns -1 without calling CLib; handle and duration are not used.
        if (TextUtils.isEmpty(filePath)) {
            LogHelper.logInfo("record local path is empty, not support!");
        } else {
            ret = KitRs.clibRsMap(CLib.ClLocalVideoRecord(mSlaveHandle, filePath, true));
        }

        LogHelper.logInfo("record start filePath=" + filePath + ", ret=" + ret);
        return ret;
    }

    @Override
    public int GWPlayerRecordStop() {
        // Stopping passes an empty path with the flag false.
        int ret = KitRs.clibRsMap(CLib.ClLocalVideoRecord(mSlaveHandle, "", false));
        LogHelper.logInfo("record stop ret=" + ret);
        return ret;
    }

    @Override
    public int GWNetLanDetect() {
        return 0;
    }

    /**
     * A nonzero switchFlag turns talk on in the current mAudioType and fails with -1 when no video
     * is playing; turning off always succeeds, and mAudioStarting changes only on success.
     */
    @Override
    public int GWNetAppTalk(long sn, String devKey, int switchFlag) {
        int ret = -1;

        boolean switchAudio = false;
        if (switchFlag != 0) {
            switchAudio = true;
        }
        LogHelper.logDebug("GWNetAppTalk type=" + switchFlag);
        if (doAudioAction(switchAudio, mAudioType)) {
            mAudioStarting = switchAudio;
            ret = 0;
        }
        return ret;
    }

    @Override
    public int GWVodSendPlay(long sn, String filePath) {
        int ret = -1;
        // The start time comes from the file path; 0 means none was found, which returns -1
        // without a CLib call.
        int time = VideoHelper.getTfVideoTime(filePath);

        if (time != 0) {
            ret = KitRs.clibRsMap(CLib.ClVtapStart(mSlaveHandle, time, mSlaveHandle));
        }
        mPlaying = ret == 0;
        // On success audio starts and the 2002 report is armed for the first picture, as with live
        // play.
        if(mPlaying){
            mAudioPlayer.startPlay(mSlaveHandle);
        }
        mNotifyConnect = mPlaying;
        LogHelper.logDebug("tf video start ret = " + ret);
        return ret;
    }

    @Override
    public int GWVodSendPause(long sn) {
        // Pause and stop both end the playback completely through vodStop.
        int ret = vodStop();
        LogHelper.logDebug("tf video pause ret = " + ret);
        return ret;
    }

    @Override
    public int GWVodSendStop(long sn) {
        int ret = vodStop();
        LogHelper.logDebug("tf video stop ret = " + ret);
        return ret;
    }

    private int vodStop() {
        // Local audio and flags are reset before the CLib stop, whatever its result.
        localPlayerStop();
        return KitRs.clibRsMap(CLib.ClVtapStop(mSlaveHandle));
    }

    private void localPlayerStop() {
        mNotifyConnect = false;
        mPlaying = false;
        mAudioPlayer.stopPlay();
        mAudioRecorder.stopRecording();
    }

    /**
     * Returns the first entry that starts with key, with the key text removed, as an int: key
     * "pirTime=" and entry "pirTime=30" give 30. No match throws IllegalArgumentException and a
     * non-number throws NumberFormatException; GWNetAppPushCmd turns both into -1.
     */
    private int getDataIntValue(String key, String... data) {
        for (String str : data) {
            if (str.startsWith(key)) {
                return Integer.valueOf(str.replace(key, ""));
            }
        }
        throw new IllegalArgumentException("no valid data in " + Arrays.toString(data));
    }

    /**
     * Sends one setting or query to the device. On success the caller's tag (devKey) is stored
     * under cmd so the later state notification carries it, and a state refresh is scheduled. When a callback is
     * set, a failure is reported to it with cmd 0 and the error code is returned.
     */
    @Override
    public int GWNetAppPushCmd(long sn, String key, String devKey, int cmd, int seq, String data) {
        int ret = -1;

        try {
            // cmd selects the CLib call and data carries key=value text; the value is passed on as
            // the setting, whatever the local variable is named.
            switch (cmd) {
                case 3:
                    int time = getDataIntValue("timeRange=", data);
                    ret = KitRs.clibRsMap(CLib.ClQueryVtapList(mSlaveHandle, time));
                    break;
                case 4:
                    // PIR settings come as one &-joined string, so
                    // "bPirEnable=1&pirTime=30&priAlarmEnable=0" gives enable 1, cool-down 30 and
                    // alarm off.
                    String[] pirDataArray = data.split("&");
                    int pirEnable = getDataIntValue("bPirEnable=", pirDataArray);
                    int pir_cd_time = getDataIntValue("pirTime=", pirDataArray);
                    int pir_alarm = getDataIntValue("priAlarmEnable=", pirDataArray);
                    ret = KitRs.clibRsMap(CLib.ClVideoSetPir(mSlaveHandle, (byte)pirEnable, pir_alarm == 0 ? false : true, pir_cd_time));
                    break;
                case 5:
                    time = getDataIntValue("irStat=", data);
                    ret = KitRs.clibRsMap(CLib.ClVideoSetNightIr(mSlaveHandle, (byte) time));
                    break;
                case 6:
                    time = getDataIntValue("bCloudStorage=", data);
                    ret = KitRs.clibRsMap(CLib.ClVideoSetCloudStorage(mSlaveHandle, time != 0));
                    break;
                case 2:
                    time = getDataIntValue("nMobileQuality=", data);
                    // Only the first quality argument is set; the other three are passed as 0.
                    ret = KitRs.clibRsMap(CLib.ClVideoSetQuality(mSlaveHandle, time, 0, 0, 0));
                    break;
                case 7:
                    ret = KitRs.clibRsMap(CLib.ClibDoorbellWakeup(mHandle));
                    break;
                case 8:
                    // Nothing is sent to the device; success still stores the key and pumps a
                    // refresh at once, and type 8 notifications carry the history list.
                    ret = 0;
                    break;
                case 9:
                    ret = KitRs.clibRsMap(CLib.ClDevUpgradeCheck(mHandle, 1));
                    break;
                case 10:
                    String dataPass = data.replace("chipFile=", "");
                    ret = KitRs.clibRsMap(CLib.ClDevUpdateCli(mHandle, dataPass));
                    // On success this returns before the key is stored or a refresh is pumped, so
                    // no later notification carries this devKey.
                    if(ret == 0){
                        return ret;
                    }
                    break;
                case 11:
                    time = getDataIntValue("bFriendAlarmEnable=", data);
                    ret = KitRs.clibRsMap(CLib.ClDoorbellZhuliu(mSlaveHandle, time));
                    break;
                case 12:
                    time = getDataIntValue("nLanguage=", data);
                    ret = KitRs.clibRsMap(CLib.ClDoorbellLang(mSlaveHandle, (byte) time));
                    break;
                default:
                    ret = 0;
                    break;
            }
        } catch (Exception e) {
            ret = -1;
        }

        if (ret == 0) {
            mCmdList.put(cmd, devKey == null ? "" : devKey);
        } else if (mCallback != null) {
            mCmdList.remove(cmd);
            mCallback.GWOnNetAppNotify(devKey == null ? "" : devKey, 0, DataTransformHelper.buildErrorInfo().getBytes());
            return ret;
        }
        // E.g. cmd 5 is refreshed after 2000 ms and cmd 8 at once; the refresh is skipped while no
        // slave handle is known.
        int delay = cmd == 8 ? 0 : DEF_DELAY_TIME;
        if(mSlaveHandle != 0){
            // ask for a device state refresh once the command has had time to apply
            ClibEventPump.getInstance().pumpDelayMsg(4, mSlaveHandle, 0, delay);
        }
        LogHelper.logDebug("push cmd=" + cmd + ", data=" + data + ", ret=" + ret + ", sh=" + mSlaveHandle + ", h=" + mHandle);
        return 0;
    }


    @Override
    public int GWPlayerSetVideoSurface(Surface surface) {
        LogHelper.logDebug("GWPlayerSetVideoSurface");
        mVideoPlayer.setSurface(surface);
        return 0;
    }

    /**
     * Coming to the foreground only rebinds the surface; playback state is not changed.
     */
    @Override
    public int GWPlayerForeground(Surface surface) {
        LogHelper.logDebug("GWPlayerForeground");
        mVideoPlayer.setSurface(surface);
        return 0;
    }


    @Override
    public int GWPlayerBackground() {
        LogHelper.logDebug("GWPlayerBackground");
        // A null surface detaches the video output while decoding goes on.
        mVideoPlayer.setSurface(null);
        return 0;
    }

    @Override
    public int GWPlayerTalkSetMode(int mode) {
        LogHelper.logDebug("GWPlayerTalkSetMode mode=" + mode);
        int ret = -1;
        // The mode is applied to the current talk state before it is stored, so with talk on and
        // no video playing it fails and mAudioType stays as it was.
        if (doAudioAction(mAudioStarting, mode)) {
            mAudioType = mode;
            ret = 0;
        }

        return ret;
    }

    @Override
    public int GWSetSdkBackground(boolean isBackground) {
        LogHelper.logDebug("GWSetSdkBackground");
        int ret = KitRs.clibRsMap(CLib.ClSetPhoneBackground(isBackground));

        return ret;
    }

    @Override
    public void GWRegisterApi() {
        LogHelper.logDebug("GWRegisterApi");
        // Three event ranges are taken for every handle; callback filters out other devices
        // itself.
        KitShareData.eventDispatcher.registerEvent(BaseEventMapper.UE_BEGIN, BaseEventMapper.UE_END, HANDLE_ALL, this);
        KitShareData.eventDispatcher.registerEvent(BaseEventMapper.VE_BEGIN, BaseEventMapper.VE_END, HANDLE_ALL, this);
        KitShareData.eventDispatcher.registerEvent(BaseEventMapper.SAE_BEGIN, BaseEventMapper.SAE_END, HANDLE_ALL, this);
        // Connects or wakes the device so handles can be filled in by later events.
        checkDevValidStat(mPassword);
    }

    @Override
    public void GWUnRegisterApi() {
        LogHelper.logDebug("GWUnRegisterApi");
        // Clearing the pending play keeps a refresh from starting video while no events are
        // handled; video already playing is not stopped.
        mPostPlaying = false;
        KitShareData.eventDispatcher.unRegisterEvent(this);
    }

    @Override
    public void GWReleaseApi() {
        LogHelper.logDebug("GWReleaseApi");
        mPlaying = false;
        mPostPlaying = false;
        // Both live and tap playback are stopped and their results ignored, then the shared video
        // player is released.
        CLib.ClVideoStop(mSlaveHandle);
        CLib.ClVtapStop(mSlaveHandle);
        mVideoPlayer.release();
        mAudioRecorder.stopRecording();
        mAudioPlayer.stopPlay();
        KitShareData.eventDispatcher.unRegisterEvent(this);
    }

    private boolean doAudioAction(boolean switchAudio, int audioType) {
        boolean result = true;
        // Turning on requires mPlaying, else false; with BOTH the result is that of starting the
        // recorder, otherwise the recorder is stopped, and device sound starts either way.
        if (switchAudio) {
            if (mPlaying) {
                if (audioType == AUDIO_TYPE_BOTH) {
                    result = mAudioRecorder.startRecording(mSlaveHandle);
                } else {
                    mAudioRecorder.stopRecording();
                }
                mAudioPlayer.startPlay(mSlaveHandle);
            } else {
                result = false;
            }
        } else {
            // Turning off stops both sides and always returns true.
            mAudioPlayer.stopPlay();
            mAudioRecorder.stopRecording();
        }
        return result;
    }

    private void doSendSyncVideo() {
        mVideoPlayer.sendSyncMsg(mSlaveHandle, mPlaying);
    }

    private void doAudioPlay() {
        mAudioPlayer.onStartEvent();
    }

    @Override
    public void callback(int key, int handle, int param) {
        LogHelper.logDebug("video callback event = " + key + ",handle=" + handle + ", localHandle=" + mHandle + ", err_no=" + param);
        // Until both handles are known, every event only triggers a refresh and is dropped.
        if(mHandle == 0 || mSlaveHandle == 0){
            refreshVideoData(false);
            return;
        }
        // events of other devices are ignored
        if(mHandle != handle && mSlaveHandle != handle){
            return;
        }
        switch (key) {
            case BaseEventMapper.UE_ONLINE:
                // The device is looked up by the event handle, and status 1005 is reported for its
                // serial number.
                BaseWifiDev dev = KitShareData.userManager.findWifiDev(handle);
                if (mCallback != null && dev != null) {
                    mCallback.GWOnNetAppConnectEvent(dev.getSn(), 0, 1005);
                }
                break;
            case BaseEventMapper.UE_MODIFY:
                // Refresh keeps the state info, then sends type 0 always and types 1, 2 and 4 to 8
                // only where a key is stored; the non-short-circuit | makes every call run.
                refreshVideoData(true);
                LogHelper.logDebug("handle modify event = " + (notifyDataCallBack(1)
                            | notifyDataCallBack(2)
                            | notifyDataCallBack(4)
                            | notifyDataCallBack(5)
                            | notifyDataCallBack(6)
                            | notifyDataCallBack(7)
                            | notifyDataCallBack(8)
                            | notifyDataCallBack(0)));
                break;
            case BaseEventMapper.UE_LOGIN_ERROR:
                dev = KitShareData.userManager.findWifiDev(handle);
                if (mCallback != null && dev != null) {
                    // 2007 goes out only while video is playing, and 1007 always follows.
                    if (mPlaying) {
                        mCallback.GWOnNetAppConnectEvent(dev.getSn(), 0, 2007);
                    }
                    mCallback.GWOnNetAppConnectEvent(dev.getSn(), 0, 1007);
                }

                break;
            case BaseEventMapper.UE_DEV_UPGRADE_READY:
                mStateInfo = CLib.ClGetDevStateInfo(mHandle);
                // keepKey false sends type 9 even with no stored key and leaves any key in place.
                notifyDataCallBack(9, false);
                break;

            case BaseEventMapper.UE_DEV_UPGRADE_PROGRESS:
                LogHelper.logDebug("upgrade handle=" + mHandle + ", progress=" + param);
                break;

            case BaseEventMapper.SAE_HIST_SUMMARY:
                // The summary starts the history query; each SAE_HIST_ITEM then pulls items from
                // the SDK.
                mHisQueryHelper.startQueryHistory();
                break;
            case BaseEventMapper.SAE_HIST_ITEM:
                mHisQueryHelper.obtainHisFromSDK();
                break;

            case BaseEventMapper.VE_CONNECT:
                mAudioRecorder.reconnectRecording();
                break;

            case BaseEventMapper.VE_PICTURE:
                // 2002 is sent once per start, while the sync message goes out on every VE_PICTURE
                // event.
                if(mNotifyConnect){
                    mNotifyConnect = false;
                    notifyStatuChanged(2002);
                }
                doSendSyncVideo();
                break;

            case BaseEventMapper.VE_SOUND:
                doAudioPlay();
                break;

            // Success and failure of the tap-list query both send type 3, keeping its key.
            case BaseEventMapper.VE_GETVIDEO_OK:
            case BaseEventMapper.VE_GETVIDEO_FAILD:
                notifyDataCallBack(3, false);
                break;

            case BaseEventMapper.VE_TAP_PLAY_END:
                // Tap playback ended on the device side, so only local state is reset and no CLib
                // stop is sent.
                localPlayerStop();
                break;

            default:
                break;
        }
    }


    private void notifyStatuChanged(int event) {
        if (mCallback != null) {
            // Reports against mSn, not the handle of the event.
            mCallback.GWOnNetAppConnectEvent(mSn, 0, event);
        }
    }

    /**
     * With keepKey true, a nonzero type with no stored key is skipped and a sent key is removed
     * afterwards; with keepKey false it always sends, with an empty key when none is stored.
     * Returns false only when nothing was sent. E.g. after cmd 5 is pushed with key "k", one
     * modify event sends type 5 with "k", and the next one skips type 5.
     */
    private boolean notifyDataCallBack(int cmdType, boolean keepKey) {
        if (mCallback == null) {
            return false;
        }
        String key = mCmdList.get(cmdType);
        if (cmdType != 0 && key == null) {
            if (keepKey) {
                return false;
            }
        }
        String data;
        switch (cmdType) {
            case 3:
                data = VideoHelper.getTfVideoDataJsonStr(CLib.ClGetVtapListData(mSlaveHandle));
                break;
            case 8:
                data = DataTransformHelper.buildHistListData(mHisQueryHelper);
                break;
            default:
                data = DataTransformHelper.buildDeviceData(this, mSn);
                break;
        }
        String info = DataTransformHelper.buildInfo(data, cmdType);

        LogHelper.logDebug("notify callback key=" + key + ",cmd=" + cmdType + ",data=" + info);
        mCallback.GWOnNetAppNotify(key == null ? "" : key, cmdType, info == null ? new byte[0] : info.getBytes());
        if (keepKey) {
            mCmdList.remove(cmdType);
        }
        return true;
    }

    private boolean notifyDataCallBack(int cmdType) {
        return notifyDataCallBack(cmdType, true);
    }

    private int doInnerStartPlay(){
        // The slave handle is passed for both arguments; success clears the pending play and arms
        // the 2002 report for the first picture.
        int ret = KitRs.clibRsMap(CLib.ClVideoStart(mSlaveHandle, mSlaveHandle));
        mPlaying = ret == 0;
        LogHelper.logDebug("start play video real ret=" + ret);
        if(mPlaying){
            mPostPlaying = false;
        }
        mNotifyConnect = mPlaying;  //必须等到播放就绪事件过后才上报
        return ret;
    }

    boolean isAudioStarting() {
        return mAudioStarting;
    }

    int getAudioType() {
        return mAudioType;
    }

    DevStateInfo getStateInfo() {
        return mStateInfo;
    }

    private void checkDevValidStat(String password) {
        // The result of wake-up or connect is only logged, never returned.
        mPassword = password == null ? "123456" : password;
        BaseWifiDev dev = KitShareData.userManager.findWifiDev(mSn);
        if (dev instanceof CameraDev) {
            mHandle = dev.getHandle();
            CameraInfo devInfo = ((CameraDev) dev).getDevInfo();
            if (devInfo != null) {
                if (devInfo.is_sleeping) {
                    int wakeRS = CLib.ClibDoorbellWakeup(dev.getHandle());
                    LogHelper.logDebug("do auto wake up, ret=" + wakeRS);
                }
            }
        }else{
            int connectRS = mKit.connectDev(String.valueOf(mSn), mPassword);
            LogHelper.logDebug("do auto connect, ret=" + connectRS);
        }
    }
}
