/*
 * Handles connectivity broadcasts in two steps. First it reports the link state: below Android M
 * it shows a toast saying whether Wi-Fi and mobile data are each connected, and from M on it walks
 * the list of all network infos inside a try block that logs any exception. Then, only for
 * CONNECTIVITY_ACTION, it asks NetworkUtils for the current network type and stores it in the
 * NetStatusManager singleton. The first step runs for every delivered intent, whatever its action.
 */
package com.fenvato.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.fenvato.common.network2.NetStatusManager;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.NetworkUtils;

/**
 * 类描述：网络状态检测,真正的判断状态
 */
public class NetConnectionReceiver extends BroadcastReceiver {
    // 自定义一个广播接收者来接收广播,专门用于接收、处理接收到的数据

    private String  logTag = NetConnectionReceiver.class.getSimpleName();

    //接收到广播时，字节将会调用该方法。其中就包含了接收到的数据，用于可以进行相关的处理
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug(logTag,"网络状态发生变化");
        // Below API 23 the state is read per network type, and the four branches below cover every
        // combination of Wi-Fi and mobile being connected or not.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // A null mobile entry counts as disconnected, so Wi-Fi up with no mobile entry lands
            // in the second branch.
            if (wifiInfo.isConnected() && mobileInfo != null && mobileInfo.isConnected()) {
                Toast.makeText(context, "WIFI已连接,移动数据已连接", Toast.LENGTH_SHORT).show();
            } else if (wifiInfo.isConnected() && (mobileInfo == null || !mobileInfo.isConnected())) {
                Toast.makeText(context, "WIFI已连接,移动数据已断开", Toast.LENGTH_SHORT).show();

            } else if (!wifiInfo.isConnected() && mobileInfo != null && mobileInfo.isConnected()) {
                Toast.makeText(context, "WIFI已断开,移动数据已连接", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(context, "WIFI已断开,移动数据已断开", Toast.LENGTH_SHORT).show();

            }
        } else {
//获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
//获取ConnectivityManager对象对应的NetworkInfo对象
            try {
                NetworkInfo[] networkInfos=connMgr.getAllNetworkInfo();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < networkInfos.length; i ++) {
                    NetworkInfo info = networkInfos[i];
                    info.getType();
                    info.isConnected();
                }
            }catch (Exception ex){
                // Logging here instead of rethrowing keeps a failed lookup from stopping the
                // status update that follows.
                LogUtils.errorFromThrowable(logTag,ex);
            }
        }
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int type= NetworkUtils.getNetworkType(context);
            // getInstance() is checked for null, so the status is stored only when it yields an
            // instance.
            if (NetStatusManager.getInstance() != null) {
                NetStatusManager.getInstance().setStatus(type);
            }
        }

    }
}
