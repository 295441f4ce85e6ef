/*
 * Decides where the app goes after launch, reporting the choice only through LaunchView callbacks.
 * checkLogin restores a saved session from AppSp ("login_user_json" plus "token") and then calls
 * goToLogin or goToHome. dispatchIntent does the same restore only when SessionManager has no
 * user. It then routes by extras: a "goWhere" activity that is listed in PUSH_TARGETS or exported,
 * or a push message in "transmissionContent" that NotificationHelper turns into an intent;
 * anything else goes home. The presenter starts no activity itself; the view does.
 */
package com.fenvato.smarthome.moudle.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.fenvato.common.base.BasePresenter;
import com.fenvato.common.base.LoadingView;
import com.fenvato.common.utils.DateUtils;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.db.DBMessage;
import com.fenvato.smarthome.entity.emun.MessageDeviceTypeEnum;
import com.fenvato.smarthome.manager.FamilyManager;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.manager.UserSessionManager;
import com.fenvato.smarthome.moudle.device.gaoshi.doorlock.GaoshiDoorlockMainActivity;
import com.fenvato.smarthome.moudle.device.hechang.doorbell.IncommingCallActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.BoxControlActivity;
import com.fenvato.smarthome.moudle.device.horn.shuijin.ShuijinControlActivity;
import com.fenvato.smarthome.moudle.device.ixnezo.GalaxyVedioActivity;
import com.fenvato.smarthome.moudle.family.member.lockpwd.FamilyMembersListActivity;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.push.NotificationHelper;
import com.fenvato.smarthome.storage.AppSp;
import com.fenvato.smarthome.storage.szs.HeadInterceptor;
import com.fenvato.smarthome.storage.szs.HttpCallback;

import java.util.Arrays;
import java.util.List;

public class LaunchPresenter extends BasePresenter<LaunchPresenter.LaunchView> {

    // goWhere targets that NotificationHelper.buildTargetIntent routes through MainActivity
    private static final List<String> PUSH_TARGETS = Arrays.asList(
            IncommingCallActivity.class.getName(), GalaxyVedioActivity.class.getName(),
            BoxControlActivity.class.getName(), ShuijinControlActivity.class.getName(),
            GaoshiDoorlockMainActivity.class.getName(), FamilyMembersListActivity.class.getName());

    /**
     * view and context reach BasePresenter, and the methods below read them as the fields view and
     * context.
     */
    public LaunchPresenter(LaunchView view, Context context) {
        super(view, context);
    }


    /**
     * intent must be non-null, since its extras are read without a check.
     */
    public void dispatchIntent(Intent intent) {

        // The proxy toast is only a warning; routing carries on.
        if (StatusBarUtils.isProxy(context)) {
            view.showToast("请注意,当前上网环境为网络代理环境!");
        }
        EUser current = SessionManager.getCurrentUser();
        // A user already in memory is kept, and the stored session is restored only when none is
        // set.
        if (current == null) {
            String userJson = AppSp.getString("login_user_json", "");
            String token = AppSp.getString("token", "");
            // Both stored values must be non-empty. Any exception while parsing or logging in
            // clears the user, so the flow falls through to login.
            if (!DateUtils.isEmpty(userJson) && !DateUtils.isEmpty(token)) {
                try {
                    SessionManager.setCurrentUser(JsonUtils.fromJson(userJson, EUser.class));
                    // the restored session's requests carry the stored token
                    HeadInterceptor.token = token;
                    UserSessionManager.getInstance().loginAndLink();
                    MessageManager.getInstance().syncMessages((HttpCallback) null);
                } catch (Exception e) {
                    SessionManager.setCurrentUser(null);
                }
            }
        }
        if (SessionManager.getCurrentUser() == null) {
            //跳转到登录
            view.goToLogin();
        } else {
            //跳转到首页
            if (SessionManager.currentFamily == null) {
                // Local families are loaded before any target screen opens, when none is current.
                FamilyManager.getInstance().loadLocalFamilies();
            }
            if (intent.hasExtra("goWhere")) {
                String where = intent.getStringExtra("goWhere");

                // A null name, or any class that is neither allow-listed nor exported, goes home
                // instead. A name this package does not declare makes isExportedActivity return
                // false.
                if (where != null && (PUSH_TARGETS.contains(where) || isExportedActivity(where))) {
                    // The original intent is re-aimed rather than replaced, so all its extras
                    // reach the target.
                    intent.setClassName(context, where);
                    view.routeIntent(intent);
                } else {
                    view.goToHome();
                }
            } else {
                // With no "goWhere", the push payload JSON decides. When it yields no message, the
                // user goes home.
                String transmissionContent = intent.getStringExtra("transmissionContent");
                DBMessage pushBean = JsonUtils.fromJson(transmissionContent, DBMessage.class);

                if (pushBean != null) {
                    long now = System.currentTimeMillis();
                    LogUtils.warn("MainActivity", "checkLoginByPush pushBean ："
                            + DateUtils.format(now, "hh:mm:ss  ")
                            + DateUtils.format(pushBean.eventTime, "hh:mm:ss")
                            + "," + (now - pushBean.eventTime));
                    Intent newIntent;
                    //处理门铃接听问题 超过3分钟不再提供可视对讲
                    if (pushBean.subType == MessageDeviceTypeEnum.DOOR_BELL_RING && (now - pushBean.eventTime > 3 * 60 * 1000)) {
                        view.showToast("门铃接听已超时");
                        newIntent = new Intent(context, HomeActivity.class);
                    } else {
                        newIntent = NotificationHelper.getInstance().buildIntent(context, pushBean);
                    }
                    view.routeIntent(newIntent);
                } else {

                    view.goToHome();
                }
            }
        }
    }

    /**
     * Used by GuideActivity's last page and by MainActivity when there are no routing extras. It
     * restores from storage even when a user is already set.
     */
    public void checkLogin() {
        String userJson = AppSp.getString("login_user_json", "");
        String token = AppSp.getString("token", "");
        if (!DateUtils.isEmpty(userJson) && !DateUtils.isEmpty(token)) {
            try {
                SessionManager.setCurrentUser(JsonUtils.fromJson(userJson, EUser.class));
                // the restored session's requests carry the stored token
                HeadInterceptor.token = token;
                UserSessionManager.getInstance().loginAndLink();
                MessageManager.getInstance().syncMessages((HttpCallback) null);
            } catch (Exception e) {
                SessionManager.setCurrentUser(null);
            }
        }

        if (SessionManager.getCurrentUser() == null) {
            //跳转到登录
            view.goToLogin();
        } else {
            //跳转到首页
            view.goToHome();
        }
    }


    /**
     * Looks up this package's manifest entry with flags 0. An undeclared class throws
     * NameNotFoundException and counts as not exported.
     */
    private boolean isExportedActivity(String className) {
        try {
            ActivityInfo info = context.getPackageManager()
                    .getActivityInfo(new ComponentName(context, className), 0);
            return info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Navigation callbacks the presenter drives, plus LoadingView, which supplies showToast.
     */
    public interface LaunchView extends LoadingView {
        void goToLogin();

        void routeIntent(Intent intent);

        void goToHome();
    }
}
