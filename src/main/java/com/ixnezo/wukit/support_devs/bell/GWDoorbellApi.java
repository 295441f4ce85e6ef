package com.ixnezo.wukit.support_devs.bell;

import android.view.Surface;

/**
 * Doorbell SDK entry points for live stream, recorded playback and the player. Calls return int
 * status codes.
 */
public interface GWDoorbellApi {
    /**
     * 2000-range codes are app-side connection process states. Each value must stay unique because
     * callbacks are matched on the number.
     */
    int BIZ_NET_APP_PROCESS_OK = 2000; // 流程初始化成功
    int BIZ_NET_APP_PROCESS_REPEAT_CONNECT = 2002;// 流程不允许重复创建连接
    int BIZ_NET_APP_PROCESS_CREATE = 2003;// 创建流程成功
    int BIZ_NET_APP_PROCESS_START = 2004;// 发起连接
    int BIZ_NET_APP_PROCESS_CONNECTED = 2005;// 连接成功
    int BIZ_NET_APP_PROCESS_CONNECTE_FAILED = 2006; // 本次连接失败并将释放流程
    int BIZ_NET_APP_PROCESS_DISCONNECT = 2007; // 连接新建立被断开,需要释放已创建的内存
    int BIZ_NET_APP_PROCESS_NETINIT = 2008;
    int BIZ_NET_APP_PROCESS_HAND = 2009;// 与主机发起握手包(只有握手成功后需要后续协议数据的发送)
    int BIZ_NET_APP_PROCESS_HAND_OK = 2010;// 与主机握手成功
    int BIZ_NET_APP_MEDIA_DEVICE_JOIN = 2011; // 业务已经成功与主机连接
    int BIZ_NET_APP_MEDIA_DISCONNECT = 2012; // 连接已经被断开
    int BIZ_NET_APP_PROCESS_SYSERR = 2013;
    int BIZ_NET_APP_PROCESS_NODEVICE = 2014;
    int BIZ_NET_APP_CONNECT_SENDOK = 2015;
    /**
     * Listed last but numbered 2001, between OK and REPEAT_CONNECT.
     */
    int BIZ_NET_APP_CONNECT_DEVICE_ADDR = 2001; // 上报连接地址给上层

    /**
     * Device-side codes mirror the app-side ones offset by 1000, e.g. 1005 and 2005 both mean
     * connected. 2011 to 2015 have no device counterpart.
     */
    int BIZ_NET_DEV_PROCESS_OK = 1000;
    int BIZ_NET_DEV_PROCESS_RECVCONNECT = 1001;
    int BIZ_NET_DEV_PROCESS_REPEAT_CONNECT = 1002;// 流程不允许重复创建
    int BIZ_NET_DEV_PROCESS_CREATE = 1003;
    int BIZ_NET_DEV_PROCESS_START = 1004;
    int BIZ_NET_DEV_PROCESS_CONNECTED = 1005;
    int BIZ_NET_DEV_PROCESS_CONNECTE_FAILED = 1006; // 本次连接失败并将释放流程
    int BIZ_NET_DEV_PROCESS_DISCONNECT = 1007;
    int BIZ_NET_DEV_PROCESS_NETINIT = 1008;
    int BIZ_NET_DEV_PROCESS_HAND = 1009;
    int BIZ_NET_DEV_PROCESS_HAND_OK = 1010;

    /**
     * Command numbers 0 to 12, all distinct. Reusing or renumbering one changes which request a
     * value means.
     */
    int CMD_PUSH_DEVICE_DATA = 0;                   //推送门铃数据
    int CMD_GET_DEVICE_DATA = 1;                    //获取门铃数据
    int CMD_MODIFY_VIDEO_QUALITY = 2;               //修改画质
    int CMD_QUERY_VIDEO = 3;                        //门铃状态查询
    int CMD_VIDEO_SET_PRI = 4;                      //修改人体感应
    int CMD_VIDEO_SET_NIGHT_IR = 5;                 //修改红外灯开关和自动切换
    int CMD_VIDEO_SET_CLOUD_STORAGE = 6;            //设置是否开启(关闭)云存储
    int CMD_VIDEO_WAKE_UP = 7;                      //门铃唤醒
    int CMD_GET_HISTORY_DATA = 8;                   //门铃历史事件查询
    int CMD_UPGRADE_CHECK = 9;                      //门铃芯片升级查询
    int CMD_UPGRADE_CHIP = 10;                      //门铃芯片升级
    int CMD_FRIEND_ALARM = 11;                      //门铃朋友来访提醒设置
    int CMD_LANGUAGE = 12;                          //门铃语言

    /**
     * 设置SDK前后台
     * @param active
     */
    int GWSetSdkBackground(boolean active);

    int GWNetLanDetect();

    //////////////////stream//////////////////////////
    /**
     * Initialize
     *
     * @param appkey      appkey
     * @param callbackObj JObject in java
     *
     * @return call result
     */
    int GWNetAppInit(String appkey, Object callbackObj);

    int GWNetAppSetUid(String uid);

    int GWNetAppAddDevice(long devid, String ip);

    int GWNetAppDeleteDevice(long devid);

    /**
     * This function starts an attempt to establish peer-to-peer link of media stream to a specified device.
     * The result is delivered in the Java callback so please handle it.
     *
     * @param devid        The device id
     * @param addr         The device data receiving address
     *
     * @return Function callback value
     */
    int GWNetAppConnect(long devid, String addr);

    /**
     * This function closes the peer-to-peer link of media
     * stream to a specified device established previously.
     *
     * @param devid        The device id
     *
     * @return Function callback value
     */
    int GWNetAppClose(long devid);

    int GWNetAppTalk(long devid, String addr, int ntalk);

    /**
     * This function pushes a command to the device.
     *
     * @param devid       The device id.
     * @param clientUid   The client Uid assign.
     * @param gwUid       The user gw uid
     * @param xid         The function handle
     * @param cmdId       The command id
     * @param content     The send content
     *
     * @return Function callback value
     */
    int GWNetAppPushCmd(long devid, String clientUid, String gwUid, int xid, int cmdId, String content);

    int GWNetAppTerm();

    //////////////////play history video//////////////////////////
    int GWNetAppVodConnect(long peerId, String url);

    int GWNetAppVodClose(long peerId);

    int GWVodSendPlay(long devId, String url);

    int GWVodSendPause(long devId);

    int GWVodSendStop(long devId);

    //////////////////player//////////////////////////
    int GWPlayerBackground();

    int GWPlayerForeground(Surface surface);

    /**
     * 设置对讲模式
     */
    int GWPlayerTalkSetMode(int mode);

    /**
     * Setting surface view to play video stream.
     * Explicitly call this function to reset the surface view's buffer,
     * if you are not showing video or resume form background to foreground.
     *
     * @param surface The surface to render video stream.
     *
     * @return Function callback value
     */
    int GWPlayerSetVideoSurface(Surface surface);

    int GWPlayerSetLogLevel(int loglevel);

    int GWPlayerScreenshot(int channel, String file, int type);

    int GWPlayerRecordStart(int channel, String file, int recordType, int flag);

    int GWPlayerRecordStop();

    /**
     * Paired with GWUnRegisterApi. GWReleaseApi is listed separately for full teardown.
     */
    void GWRegisterApi();// 初始化要处理的消息

    void GWUnRegisterApi();

    void GWReleaseApi();
}
