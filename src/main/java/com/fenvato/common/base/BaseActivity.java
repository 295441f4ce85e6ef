/*
 * Base screen for subclasses to extend. On creation it draws content behind a transparent or
 * translucent status bar, registers a connectivity receiver on Android 7.0+ and subscribes to
 * NetStatusManager; on destruction it undoes both. It hides the soft keyboard on touch release
 * when StatusBarUtils says to. It offers two blocking dialogs: a ProgressDialog rebuilt on each
 * call and a LoadingDialog reused while still showing. Network status pushed to updateNetStatus
 * can become an offline toast.
 */
package com.fenvato.common.base;

import android.app.ProgressDialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.fenvato.cmdc.R;
import com.fenvato.common.network2.NetStatusManager;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.LogUtils;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.common.views.dialog.LoadingDialog;
import com.fenvato.smarthome.receiver.NetConnectionReceiver;

import me.yokeyword.fragmentation.SupportActivity;

public abstract class BaseActivity extends SupportActivity implements NetStatusManager.NetStatusListener, LoadingView {

    public final String TAG = getClass().getSimpleName();
    protected LoadingDialog dialog;
    protected View view;
    protected ProgressDialog progressDialog;
    private NetConnectionReceiver netConnectionReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // API 21+ paints the status bar itself. API 24+ also gets dark status-bar icons and a
        // transparent bar color, while API 21–23 lays content out full screen under the bar. API
        // 19–20 can only request the translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//android 7.0及以上状态栏字体颜色设置为dark
                window.setStatusBarColor(Color.TRANSPARENT);//设置状态栏颜色
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);//android 7.0以下是全透明状态栏
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//设置透明状态栏
        }
        // The receiver is registered before the listener is added, and both are reversed in
        // onDestroy, so each created activity receives updateNetStatus until it is destroyed.
        initNetConnction();
        NetStatusManager.getInstance().addListener(this);
    }

    public void initNetConnction() {
        // The receiver is registered only on Android 7.0+; on older versions the field stays null,
        // which is why onDestroy checks it before unregistering.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (netConnectionReceiver == null) {
                netConnectionReceiver = new NetConnectionReceiver();
            }
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(netConnectionReceiver, intentFilter);
            LogUtils.debug("NetConnection","netconnection receiver registe success");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetStatusManager.getInstance().removeListener(this);
        if (netConnectionReceiver != null) {
            unregisterReceiver(netConnectionReceiver);
            LogUtils.debug("NetConnection","netconnection receiver unregiste success");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指抬起时按需隐藏软键盘
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (StatusBarUtils.shouldHideKeyboard(v, ev)) {
                StatusBarUtils.hideKeyboard(this, v);
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent(ev);
    }

    public void showProgress(String text, boolean isCancelable) {
        // A still-visible dialog is dismissed before a new one is built, so repeated calls leave
        // only one ProgressDialog on screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialog(this);
        //设置对话框标题
        progressDialog.setTitle(text);
        //设置对话框能用“取消”按钮关闭
        progressDialog.setCancelable(isCancelable);
        progressDialog.show();
    }

    public void showProgress() {
        showProgress("", true);
    }

    public void closeProgress() {
        // The dismissed dialog object is kept; the next showProgress call replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ResUtils.showToast(msg);
    }

    @Override
    public void showToast(@StringRes int resId) {
        ResUtils.showToast(resId);
    }

    public void showLongToast(@StringRes int resId) {
        ResUtils.showToast(resId, Toast.LENGTH_LONG);
    }

    @Override
    public void showLoading(String text, boolean cancelable) {
        // Nothing is shown once the activity is finishing or destroyed, since its window can no
        // longer host a dialog.
        if (isDistory()) return;
        // While a loading dialog is visible only its text changes, so stacked calls update one
        // dialog instead of opening a second.
        if (dialog != null && dialog.isShowing()) {
            dialog.setMessage(text);
        } else {
            dialog = DialogUtils.createLoadingDialog(this, text);
        }
        dialog.setTouchOutsideCancelable(cancelable);
        dialog.show();
    }

    @Override
    public void showLoading() {
        showLoading("", true);
    }

    @Override
    public void closeLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isDistory() {
        // Covers the span after finish() is called as well as after destruction.
        return isFinishing() || isDestroyed();
    }

    @Override
    public void updateNetStatus(int status) {
        // The toast shows only while the app is in the foreground.
        if (status == 0 && BaseApplication.getInstance().isAppInForeground()) {
            // Only status 0 produces this message; any other value is ignored.
            showToast(getString(R.string.network_off_line));
        }
    }
}
