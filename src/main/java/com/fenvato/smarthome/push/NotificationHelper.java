/*
 * Turns pushed device and family messages into a navigation intent, a stored record, an in-app
 * dialog or a system notification, and forwards them to observers. handleMessage runs the push
 * path: prepareMessage fills in owner and event time, buildTargetIntent picks the target screen
 * and extras, handleTransparentData either stops pass-through messages or saves the record,
 * showNotification shows a dialog or a notification, and dispatchToObservers notifies registered
 * MessageObservers. buildIntent runs the notification-tap path from a HomeActivity intent and also
 * saves the record. Decisions depend on shared state from SessionManager (current user and family)
 * and ActivityStack (live activity count and current activity), and follow-up work is posted as
 * EventBus events.
 */
package com.fenvato.smarthome.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.fenvato.common.base.BaseApplication;
import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.ArgsMessage;
import com.fenvato.smarthome.event.CodeArgs;
import com.fenvato.smarthome.event.ActionArgs;
import com.fenvato.smarthome.entity.db.DBMessage;
import com.fenvato.smarthome.entity.emun.IotPlatformTypeEnums;
import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.entity.emun.MessageTypeEnum;
import com.fenvato.smarthome.entity.message.PushedDevice;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.DeviceManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.device.ixnezo.GalaxyVedioActivity;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockMainActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.IncommingCallActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.BoxControlActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.ShuijinControlActivity;
import com.fenvato.smarthome.moudle.family.member.lockpwd.FamilyMembersListActivity;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.main.MainActivity;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息推送处理类
 *
 */
public class NotificationHelper extends Observable {
    public static final String TAG = "a";

    /**
     * Next system notification id. It starts at the app_name resource id and is incremented after
     * each notify, so every notification gets its own id and none replaces an earlier one.
     */
    private int notificationId = R.string.app_name;

    /**
     * Field initialisers run before the constructor body, so this is already set when the
     * constructor creates the channel. It is also used to build intents and look up system
     * services.
     */
    private Context context = BaseApplication.getInstance();

    /**
     * 单例
     */
    private static class InstanceHolder {
        /**
         * The JVM builds this the first time getInstance touches the holder class, so creation is
         * lazy and happens once even with concurrent callers.
         */
        private static NotificationHelper INSTANCE = new NotificationHelper();
    }


    public static NotificationHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private NotificationHelper() {
        createNotificationChannel2();
    }

    private void createNotificationChannel2() {
        // Notification channels exist only from Android O. Older releases skip this and use the
        // channel-less builder in showNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "设备";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // Channel id "1" must match the id given to the builder in showNotification for
            // notifications to post on O and later.
            NotificationChannel channel = new NotificationChannel("1", name, importance);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setBypassDnd(true);
            channel.setShowBadge(true);
            channel.enableLights(true);
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 构建点击通知后跳转的Intent
     */
    public Intent buildIntent(Context context, DBMessage message) {
        // Notification-tap path. The intent starts with HomeActivity as its component, so
        // buildTargetIntent keeps it as the fallback screen instead of choosing by activity count.
        // prepareMessage is not called here, so userId and eventTime are used as they are.
        Intent intent = new Intent(context, HomeActivity.class);
        buildTargetIntent(intent, message, true);
        // The return value is ignored; the call is made for its side effect of saving the record
        // when it is not pass-through data.
        handleTransparentData(message, intent);
        return intent;
    }

    /**
     * 主动处理一条消息
     *
     * @param message 消息记录
     */
    public void handleMessage(Context context, DBMessage message) {
        if (message == null) {
            return;
        }
        // Must run before buildTargetIntent, whose doorbell age check unboxes eventTime on the
        // push path.
        prepareMessage(message);
        // A null intent makes buildTargetIntent create one and pick the fallback screen from the
        // live activity count.
        Intent intent = buildTargetIntent(null, message, false);
        //如果是透传模式，不再展示通知
        if (handleTransparentData(message, intent)) {
            //有跳转，直接跳转
            if (intent.hasExtra("goWhere")) {
                // Pass-through messages (doorbell ring, device add) are not saved, shown or sent
                // to observers. They only navigate, and only when buildTargetIntent set goWhere. A
                // stale doorbell ring has goWhere removed, so it is dropped silently.
                context.startActivity(intent);
            }
            return;
        }
        // Passing false means a dialog replaces the system notification whenever an activity is
        // current.
        showNotification(intent, message, false);
        // Observers are told even when showNotification returned early for a subtype it does not
        // display.
        dispatchToObservers(message);
    }

    /**
     * Returns true only for intents flagged dataTransparent, and then stores nothing. Otherwise it
     * persists the record through MessageManager, except for DEL_USER_FROM_FAMILY messages, and
     * returns false in both cases.
     */
    private boolean handleTransparentData(DBMessage message, Intent
            intent) {
        //透传数据，不展示通知
        if (intent.getBooleanExtra("dataTransparent", false)) {
            return true;
        }
        //从家庭中删除用户的消息不保存
        if (message.subType == MessageDeviceTypeEnum.DEL_USER_FROM_FAMILY) {
            return false;
        }
        MessageManager.getInstance().saveMessage(message);
        return false;
    }

    /**
     * Fills fields the push payload may lack. userId is set only while a user is logged in.
     * eventTime falls back first to the device's reported time for device messages, then to the
     * current clock.
     */
    private void prepareMessage(DBMessage message) {
        //设置消息的所属用户Id
        if (!TextUtils.isEmpty(SessionManager.getCurrentUserId())) {
            message.userId = SessionManager.getCurrentUser().id;
        }

        if (message.eventTime == null) {
            if (message.msgType == MessageTypeEnum.EQP_MSG) {
                message.eventTime = message.getPushedDevice().getTime();
            }
            // Covers non-device messages and device payloads with no time. For example, a device
            // message whose pushed time is null is stamped with System.currentTimeMillis().
            if (message.eventTime == null) {
                message.eventTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Messages tagged with a family other than the current one are not delivered, and messages
     * with no familyId always are. With no current family, any tagged message is dropped.
     */
    private void dispatchToObservers(DBMessage message) {
        if (message.familyId != null && (SessionManager.currentFamily == null || !message.familyId.equals(SessionManager.currentFamily.id))) {
            return;
        }
        // Observable.notifyObservers does nothing unless setChanged was called first, and it
        // clears the flag again after notifying.
        setChanged();
        notifyObservers(message);
    }

    /**
     * 处理设备或家庭消息，显示弹窗或通知
     *
     * @param intent 点击通知后的跳转
     * @param record 消息记录
     */
    protected void showNotification(Intent intent, DBMessage record, boolean isFromNotificationClick) {
        // Device messages pass only if their subtype name contains ALARM or _RESET, is not a PIR
        // alarm and belongs to the current family. Family messages pass only for DEL_ subtypes.
        // Other message types go straight to the notification. While an activity is current and
        // the call is not from a tap, a dialog replaces the notification.
        if (record.msgType == MessageTypeEnum.EQP_MSG) {
            //如果不是设备报警或报警解除的消息,return
            if (!record.subType.name().contains("ALARM") && !record.subType.name().contains("_RESET")) {
                return;
            }
            // DOOR_BELL_PIR_ALARM contains ALARM and so passes the filter above; this explicit
            // check is what keeps it out.
            if (record.subType == MessageDeviceTypeEnum.DOOR_BELL_PIR_ALARM) {
                return;
            }
            //判断消息家庭id是否当前家庭
            if (record.familyId != null && (SessionManager.currentFamily == null || !record.familyId.equals(SessionManager.currentFamily.id))) {
                return;
            }
            // A non-null current activity is taken as the app being in front. The alert is then
            // shown as a dialog on the UI thread, and no system notification is posted.
            if (ActivityStack.currentActivity != null && !isFromNotificationClick) {
                ResUtils.runOnUiThread(() -> showAlarmDialog(record));
                return;
            } else {
                if (record.subType.name().contains("_RESET")) {
                    //解除报警
                    String currentActivity = intent.getComponent().getClassName();
                    boolean equals = currentActivity.equals(MainActivity.class.getName());
                    //如果不是Main和Home,则直接跳转首页
                    if (!(equals || currentActivity.equals(HomeActivity.class.getName()))) {
                        intent.setClass(context, HomeActivity.class);
                        // The reset event is posted now, while the notification is built, not when
                        // it is tapped.
                        EventBus.getDefault().post(new ArgsMessage(1006, record));
                    }
                }
            }
        } else if (record.msgType == MessageTypeEnum.FMY_MSG) {
            //只处理删除类的家庭消息
            if (!record.subType.name().contains("DEL_")) {
                return;
            }
            if (ActivityStack.currentActivity != null && !isFromNotificationClick) {
                ResUtils.runOnUiThread(() -> showDeleteDialog(record));
                return;
            } else {
                // These are the same events the delete dialog posts on confirm, but here they fire
                // before the notification is shown: device removal as ArgsMessage 1007, user
                // removal as ActionArgs 1009.
                if (record.subType == MessageDeviceTypeEnum.DEL_DEVICE_FROM_FAMILY) {
                    EventBus.getDefault().post(new ArgsMessage(1007, record));
                } else if (record.subType == MessageDeviceTypeEnum.DEL_USER_FROM_FAMILY) {
                    EventBus.getDefault().post(new ActionArgs(1009, record));
                }
                String currentActivity = intent.getComponent().getClassName();
                boolean equals = currentActivity.equals(MainActivity.class.getName());
                //如果不是Main和Home,则直接跳转首页
                if (!(equals || currentActivity.equals(HomeActivity.class.getName()))) {
                    intent.setClass(context, HomeActivity.class);
                }
                intent.putExtra("switch", true);//告诉首页清空数据重新获取
            }
        }
        SecureRandom random = new SecureRandom();
        // A random request code from 0 to 9999 keeps this PendingIntent from matching an earlier
        // one for the same activity. With flags 0, a match would reuse the old PendingIntent and
        // its earlier extras. A given pair of notifications still collides with chance 1 in 10000.
        PendingIntent contentIntent = PendingIntent.getActivity(context, random.nextInt(10000), intent, 0);

        NotificationCompat.Builder
                builder;
        // From O onward the builder must name the channel created in the constructor; below O the
        // channel-less constructor is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context, "1");
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // The vibration pattern alternates off and on times in milliseconds: wait 0, buzz 100,
        // pause 200, buzz 300. The timestamp is the moment of display, not eventTime. Auto-cancel
        // removes the notification once it is tapped.
        builder.setSmallIcon(R.drawable.push_small)
                .setContentIntent(contentIntent)
                .setTicker(context.getResources().getText(R.string.app_name))
                .setContentTitle(record.title)
                .setContentText(record.description)
                .setWhen(System.currentTimeMillis())
                .setVibrate(new long[]{0, 100, 200, 300})
                .setAutoCancel(true);
        //设置自定义的铃声
        String ringtone = "";
        Uri uri = null;
        // A custom sound is parsed only from a non-empty string. Otherwise uri stays null and the
        // system default notification sound is set.
        if (!TextUtils.isEmpty(ringtone)) {
            uri = Uri.parse(ringtone);
        }

        if (uri == null)
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(uri);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService
                (Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();
        // Post-increment: this notification uses the current id and the next call gets id plus
        // one.
        notificationManager.notify(notificationId++, notification);

    }

    /**
     * Runs on the UI thread and anchors the dialog to whichever activity is current at that
     * moment.
     */
    private static void showAlarmDialog(DBMessage record) {

        DialogUtils.showSimpleDialog(ActivityStack.currentActivity, record.title, record.description, (di, i) -> onAlarmDialogConfirm(record, di, i));

    }

    private static void onAlarmDialogConfirm(DBMessage record, DialogInterface di, int i) {
        di.dismiss();
        // Only a reset alarm triggers follow-up; confirming a plain alarm just closes the dialog.
        if (record.subType.name().contains("_RESET")) {
            EventBus.getDefault().post(new ArgsMessage(1006, record));
        }
    }

    private static void showDeleteDialog(DBMessage record) {

        DialogUtils.showSimpleDialog(ActivityStack.currentActivity, record.title, record.description, (di, i) -> onDeleteDialogConfirm(record, di, i));

    }

    /**
     * Device removal posts ArgsMessage 1007. User removal always posts ActionArgs 1009. When that
     * removal concerns the current family, it first opens HomeActivity with the switch flag.
     */
    private static void onDeleteDialogConfirm(DBMessage record, DialogInterface di, int i) {
        di.dismiss();
        if (record.subType == MessageDeviceTypeEnum.DEL_DEVICE_FROM_FAMILY) {
            EventBus.getDefault().post(new ArgsMessage(1007, record));
        } else if (record.subType == MessageDeviceTypeEnum.DEL_USER_FROM_FAMILY) {//解除与家庭绑定
            if (record.familyId != null && SessionManager.currentFamily != null && record.familyId.equals(SessionManager.currentFamily.id)) {
                Intent intent = new Intent(ActivityStack.currentActivity, HomeActivity.class);
                intent.putExtra("switch", true);//告诉首页清空数据重新获取
                ActivityStack.currentActivity.startActivity(intent);
                EventBus.getDefault().post(new ActionArgs(1009, record));
            } else {
                EventBus.getDefault().post(new ActionArgs(1009, record));
            }
        }
    }

    /**
     * Fills intent with DEVICE_ID, the target component and, when a specific screen applies, a
     * goWhere extra naming it, then returns the same intent. Doorbell rings and device additions
     * are marked dataTransparent and return early. isFromNotificationClick only changes the
     * doorbell age check.
     */
    private Intent buildTargetIntent(Intent intent, DBMessage record, boolean isFromNotificationClick) {
        if (intent == null) {
            intent = new Intent();
        }
        // Fallback screen. With no given component it is HomeActivity when any activity is alive,
        // else MainActivity. A given component, as from buildIntent, is kept.
        String currentActivity = (intent.getComponent() == null ? (ActivityStack.getActivityCount() > 0 ? HomeActivity.class.getName() : MainActivity.class.getName())
                : intent.getComponent().getClassName());
        String goWhere = null;
        if (record.msgType == MessageTypeEnum.EQP_MSG) {
            PushedDevice pushedDevice = record.getPushedDevice();
            String deviceId = pushedDevice.getDeviceUuid();
            intent.putExtra("DEVICE_ID", deviceId);
            // NEW_TASK lets handleMessage start the intent from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            switch (record.subType) {
                case DOOR_BELL_RING: {//门铃呼叫
                    intent.putExtra("dataTransparent", true);
                    // 180000 ms is three minutes. A ring handled 200000 ms after its eventTime
                    // returns without goWhere, so handleMessage starts nothing. On the tap path
                    // the && skips this check and the eventTime read.
                    if (!isFromNotificationClick && System.currentTimeMillis() - record.eventTime > 180000) {
                        intent.removeExtra("goWhere");
                        return intent;
                    }
                    // With no family loaded, the call screen is reached through MainActivity,
                    // which receives the target in goWhere.
                    if (SessionManager.currentFamily == null) {
                        intent.setClassName(context, MainActivity.class.getName());
                        intent.putExtra("devicePwd", pushedDevice.getDescription().get("password"));
                        intent.putExtra("goWhere", IncommingCallActivity.class.getName());
                        intent.putExtra("DEVICE_PLATFORM", pushedDevice.getDeviceIotPlatform().toString());
                        intent.putExtra("DEVICE_NAME", record.getDeviceName());
                    } else {
                        if (record.familyId != null && record.familyId.equals(SessionManager.currentFamily.id)) {//门铃消息
                            // The actual current activity name replaces the fallback computed
                            // above.
                            currentActivity = ActivityStack.getCurrentActivityName(context);
                            if (currentActivity.equals(IncommingCallActivity.class.getName())) {
                                //正在通话中
                                LogUtils.debug(TAG, "正在通话中");
                                // If the call screen is named as current but no activity is
                                // recorded as current, the intent points back to it with
                                // SINGLE_TOP. Otherwise it carries no goWhere and nothing is
                                // started. setFlags here replaces the NEW_TASK flag set earlier.
                                if (ActivityStack.currentActivity == null) {
                                    intent.setClassName(context, currentActivity);
                                    intent.putExtra("devicePwd", pushedDevice.getDescription().get("password"));
                                    intent.putExtra("goWhere", currentActivity);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                }
                                return intent;
                            }

                            // With no live activities the app starts at MainActivity, which gets
                            // the call screen through goWhere; otherwise the call screen opens
                            // directly.
                            if (ActivityStack.getActivityCount() < 1) {
                                intent.setClassName(context, MainActivity.class.getName());
                            } else {
                                intent.setClassName(context, IncommingCallActivity.class.getName());
                            }
                            intent.putExtra("devicePwd", pushedDevice.getDescription().get("password"));
                            intent.putExtra("goWhere", IncommingCallActivity.class.getName());
                            intent.putExtra("DEVICE_PLATFORM", pushedDevice.getDeviceIotPlatform().toString());
                            intent.putExtra("DEVICE_NAME", record.getDeviceName());
                        } else {
                            // A ring for another family targets the fallback screen itself, so the
                            // call screen is not opened.
                            intent.setClassName(context, currentActivity);
                            intent.putExtra("goWhere", currentActivity);
                        }
                        return intent;
                    }
                    return intent;
                }
                case DEVICE_ADD: {//设备添加
                    intent.putExtra("dataTransparent", true);
                    Map<String, String> logInfo = pushedDevice.getDescription();
                    // Posts CodeArgs 1000 only when the device description carries retCode "2";
                    // any other or missing code posts nothing.
                    if (logInfo.containsKey("retCode") && "2".equals(logInfo.get("retCode"))) {
                        EventBus.getDefault().post(new CodeArgs(1000));
                    }
                    return intent;
                }
                default: {
                    // A device no longer known to DeviceManager gets no goWhere, and neither does
                    // any reset subtype, so the intent opens only the fallback screen.
                    boolean isDeviceExist = (DeviceManager.getInstance().findDevice(deviceId) != null);
                    //判断设备是否被删除
                    if (isDeviceExist && !record.subType.name().contains("_RESET")) {
                        switch (pushedDevice.getDevicetype()) {
                            case DOORBELL:
                                goWhere = GalaxyVedioActivity.class.getName();
                                intent.putExtra("DEVICE_PWD", pushedDevice.getDescription().get("password"));
                                intent.putExtra("DEVICE_NAME", record.getDeviceName());
                                currentActivity = goWhere;
                                break;
                            case HORN_BOX: {
                                goWhere = BoxControlActivity.class.getName();
                                currentActivity = goWhere;
                                break;
                            }
                            case DOOR_LOCK: {
                                // GAOSHI, HIT and GALAXY_WIND locks all go to the same lock
                                // screen; locks on other platforms get no lock screen.
                                if (IotPlatformTypeEnums.GAOSHI == pushedDevice.getDeviceIotPlatform()) {
                                    goWhere = GaoshiDoorlockMainActivity.class.getName();
                                    currentActivity = goWhere;
                                } else if (IotPlatformTypeEnums.HIT == pushedDevice.getDeviceIotPlatform() || IotPlatformTypeEnums.GALAXY_WIND == pushedDevice.getDeviceIotPlatform()) {
                                    goWhere = GaoshiDoorlockMainActivity.class.getName();
                                    currentActivity = goWhere;
                                }
                                // This subtype overrides any lock screen chosen above and opens
                                // the member list with the passwordId from the payload.
                                if (record.subType == MessageDeviceTypeEnum.UNBIND_PASSWORDID_OPENED_DOOR) {//删除密码
                                    goWhere = FamilyMembersListActivity.class.getName();
                                    intent.putExtra("lock_pwd", pushedDevice.getDescription().get("passwordId"));
                                    currentActivity = goWhere;
                                }
                                break;
                            }
                            case WATER_LOGGING_SENSOR: {
                                goWhere = ShuijinControlActivity.class.getName();
                                // 5*60*1000 is 300000 ms. An event 240000 ms old adds push_type,
                                // one 360000 ms old does not, and a null eventTime never does.
                                if (record.getEventTime() != null && System.currentTimeMillis() - record.getEventTime() <= 5 * 60 * 1000) {
                                    intent.putExtra("push_type", MessageDeviceTypeEnum.WATER_LOGGING_SENSOR_WATER_LEAKAGE_ALARM);
                                }
                                currentActivity = goWhere;
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }
            }
        } else if (record.msgType == MessageTypeEnum.FMY_MSG) {
            if (record.subType != MessageDeviceTypeEnum.DEL_USER_FROM_FAMILY) {
                if (record.subType == MessageDeviceTypeEnum.DEL_DEVICE_FROM_FAMILY) {

                }
            }

        }

        ComponentName componentName;
        // With no live activity, MainActivity is always the component and any device screen is
        // reached through goWhere. Otherwise the component is currentActivity, which the device
        // branches set to goWhere itself. Family messages set nothing above and keep the fallback.
        if (ActivityStack.getActivityCount() < 1) {
            componentName = new ComponentName(context.getPackageName(),
                    MainActivity.class.getName());
        } else {
            componentName = new ComponentName(context.getPackageName(),
                    currentActivity);
        }

        intent.setComponent(componentName);
        // Marks the intent as coming from a push.
        intent.putExtra("push", "push");
        if (!TextUtils.isEmpty(goWhere)) {
            intent.putExtra("goWhere", goWhere);
        }
        return intent;
    }

    /**
     * 消息观察者
     */
    public static abstract class MessageObserver implements Observer {
        @Override
        public final void update(Observable o, Object arg) {
            if (arg instanceof DBMessage) {
                onMessage(o, (DBMessage) arg, true);
            }
        }

        /**
         * 得到新的消息
         *
         * @param o       被观察者
         * @param message 推送消息
         * @param system  调用方始终传入true
         */
        public abstract void onMessage(Observable o, DBMessage message, boolean system);

    }

}
