package com.fenvato.smarthome.moudle.home;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.igexin.sdk.PushManager;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BaseFragment;
import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.BadgeUtils;
import com.fenvato.common.utils.JsonUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.utils.ThreadPools;
import com.fenvato.common.views.BadgeView;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.event.StatusArgs;
import com.fenvato.smarthome.entity.EUser;
import com.fenvato.smarthome.entity.db.DBMessage;
import com.fenvato.smarthome.manager.MessageManager;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.home.finder.FinderFragment;
import com.fenvato.smarthome.moudle.home.main.MainFragment;
import com.fenvato.smarthome.moudle.home.message.MessageFragment;
import com.fenvato.smarthome.moudle.home.mine.MineFragment;
import com.fenvato.smarthome.push.NotificationHelper;
import com.fenvato.smarthome.push.PushIntentService;
import com.fenvato.smarthome.push.PushService;
import com.fenvato.smarthome.storage.AppSp;
import com.tencent.bugly.beta.Beta;

import java.util.Observable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页Activity
 */
public class HomeActivity extends BaseActivity {
    RadioGroup radioGroup;

    SparseArray<BaseFragment> fragmentCache = new SparseArray<>(3);
    private long lastBackPressTime;
    int checkedTabId;

    BadgeView msgBadge;

    @Override
    protected void onCreate(Bundle prefs) {
        super.onCreate(prefs);
        setContentView(R.layout.activity_home);
        // Registered before checkLoginUser, so registration also happens when the activity
        // finishes early.
        EventBus.getDefault().register(this);
        // When restored with no session user, the user is reloaded from the stored JSON. If that
        // fails, the activity finishes and skips all setup.
        if (checkLoginUser(prefs))
            return;
        initMessageBadge();
        initTabs();
        // After a restore the fragments already exist, so they are only created on a fresh start.
        MainFragment mainFragment = findFragment(MainFragment.class);
        if (mainFragment == null) {
            initFragments();
        }
        Beta.checkUpgrade(false, true);
    }

    /**
     * 初始化推送服务（异步操作）
     */
    private void initPushAsync() {
        ThreadPools.execute(this::initPush);
    }

    private void initPush() {
        // The push SDK is only initialised when its push process is not already running. This runs
        // on a pool thread on every onResume.
        if (!StatusBarUtils.isProcessRunning(getApplicationContext(), "com.fenvato.cmdc:pushservice")) {
            LogUtils.debug(TAG, "initPush ....");
            PushManager.getInstance().initialize(getApplicationContext(), PushService.class);
            PushManager.getInstance().registerPushIntentService(getApplicationContext(), PushIntentService.class);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPushAsync();
    }

    private boolean checkLoginUser(Bundle prefs) {
        if (prefs != null && SessionManager.getCurrentUser() == null) {
            String strUser = AppSp.getString("login_user_json", "");
            EUser user = JsonUtils.fromJson(strUser, EUser.class);
            if (user == null) {
                finish();
                return true;
            }
            SessionManager.setCurrentUser(user);
        }
        return false;
    }

    private void initMessageBadge() {
        NotificationHelper.getInstance().addObserver(messageObserver);
        View target = findViewById(R.id.bt_msg);
        msgBadge = new BadgeView(this, target);
        msgBadge.setBadgeMargin(ResUtils.getDimensionPixelSize2(R.dimen.dp_12), ResUtils.getDimensionPixelSize2(R.dimen.dp_10));
        msgBadge.setBadgePosition(5);
        msgBadge.setTextSize(10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        NotificationHelper.getInstance().deleteObserver(messageObserver);
    }

    private void initTabs() {
        radioGroup = (RadioGroup) findViewById(R.id.rg_home);
        radioGroup.setOnCheckedChangeListener(this::onTabChanged);
    }

    private void onTabChanged(RadioGroup group, int checkedId) {
        // Leaving the message tab ends its edit mode.
        if (checkedTabId == R.id.rb_two) {
            ((MessageFragment) getFragment(R.id.rb_two)).exitEditMode();
        }
        // Light status bar mode is turned off for tabs one and four and turned on for the others.
        if (checkedId == R.id.rb_four || checkedId == R.id.rb_one) {
            StatusBarUtils.setStatusBarLightMode(this, false);
        } else {
            StatusBarUtils.setStatusBarLightMode(this, true);
        }
        // Opening the message tab clears both the in-app badge and the launcher badge.
        if (checkedId == R.id.rb_two) {
            msgBadge.setCount(0);
            BadgeUtils.setBadgeCount(getApplicationContext(), msgBadge.getCount());
        }

        // checkedTabId still holds the previous tab here and is updated only after the switch.
        showHideFragment(getFragment(checkedId), getFragment(checkedTabId));
        checkedTabId = checkedId;
    }

    private void initFragments() {
        // Index 0 shows the main tab first, matching checkedTabId set below.
        loadMultipleRootFragment(R.id.fl_content, 0, getFragment(R.id.rb_one),
                getFragment(R.id.rb_two), getFragment(R.id.rb_three), getFragment(R.id.rb_four));
        checkedTabId = R.id.rb_one;
    }

    public BaseFragment getFragment(int resId) {
        // Cached by radio button id. Restored fragments are looked up by class first, so a
        // recreated activity reuses them instead of adding duplicates. An unknown id returns null.
        BaseFragment fragment = fragmentCache.get(resId);
        if (fragment == null) {
            switch (resId) {
                case R.id.rb_one:
                    fragment = findFragment(MainFragment.class);
                    if (fragment == null) {
                        fragment = new MainFragment();
                    }
                    break;
                case R.id.rb_two:
                    fragment = findFragment(MessageFragment.class);
                    if (fragment == null) {
                        fragment = new MessageFragment();
                    }
                    break;
                case R.id.rb_three:
                    fragment = findFragment(FinderFragment.class);
                    if (fragment == null) {
                        fragment = new FinderFragment();
                    }
                    break;
                case R.id.rb_four:
                    fragment = findFragment(MineFragment.class);
                    if (fragment == null) {
                        fragment = new MineFragment();
                    }
                    break;
                default:
            }
            if (fragment != null) {
                fragmentCache.put(resId, fragment);
            }

        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Two back presses within 2000 ms close every activity; the first press only shows a
            // hint.
            if ((currentTime - lastBackPressTime) < 2000) {
                ActivityStack.finishAllActivities();
            } else {
                lastBackPressTime = currentTime;
                showToast(R.string.exit_app_tips);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 带有推送标记时切换到消息页，否则切换到首页
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // An intent carrying "push" switches to the message tab, and any other intent goes to
            // the main tab. check() fires onTabChanged.
            if (intent.hasExtra("push")) {
                radioGroup.check(R.id.rb_two);
            } else {
                radioGroup.check(R.id.rb_one);
            }
        }
    }

    /**
     * 新消息观察者：在消息页时直接添加消息，否则更新未读角标
     */
    NotificationHelper.MessageObserver messageObserver = new NotificationHelper.MessageObserver() {
        @Override
        public void onMessage(Observable o, DBMessage dbMessage, boolean isFrommQueue) {
            // Dropped when isDistory() is true. Otherwise the update is posted to the UI thread,
            // because it touches views.
            if (isDistory()) {
                return;
            }
            ResUtils.runOnUiThread(() -> updateBadge(dbMessage, isFrommQueue));
        }

        private void updateBadge(DBMessage dbMessage, boolean isFrommQueue) {
            if (checkedTabId == R.id.rb_two) {
                // 如果当前处于消息页，则直接刷新消息
                MessageFragment messageFragment = (MessageFragment) getFragment(R.id.rb_two);
                messageFragment.addMessage(dbMessage);
            } else {
                // Only messages flagged as coming from the queue raise the count, but the launcher
                // badge is synced either way.
                if (isFrommQueue) {
                    msgBadge.addCount(1);
                }
                BadgeUtils.setBadgeCount(getApplicationContext(), msgBadge.getCount());
            }
        }
    };

    /**
     * 未读数变化且当前不在消息页时，以MessageManager的未读数刷新角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StatusArgs statusArgs) {
        // Code 1000 recounts unread messages from MessageManager. This is skipped on the message
        // tab, where the badge is kept at zero.
        if (statusArgs.code == 1000 && checkedTabId != R.id.rb_two) {
            msgBadge.setCount(MessageManager.getInstance().countUnread());
            BadgeUtils.setBadgeCount(getApplicationContext(), msgBadge.getCount());
        }
    }
}
