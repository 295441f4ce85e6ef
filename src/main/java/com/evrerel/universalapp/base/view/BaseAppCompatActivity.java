/*
 * Base activity that fixes the setup order for subclasses. onCreate sets the enter animation,
 * calls super, sets the layout, wraps the loading target view and passes launch extras to initData
 * before initView runs. Subclasses choose the layout, transition and target view through abstract
 * methods. It also keeps one reusable progress dialog, dismissed in onDestroy, and a network-error
 * overlay driven through LoadingViewHelper.
 */
package com.evrerel.universalapp.base.view;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.base.view.loading.LoadingViewHelper;
import com.evrerel.universalapp.util.ToastUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

/**
 * activity基类：布局、初始化顺序、切换动画、加载状态与进度框
 */
public abstract class BaseAppCompatActivity extends RxAppCompatActivity {

    /**
     * 进入/退出的动画方式
     */
    public enum TransitionMode {
        LEFT, BOTTOM
    }

    private LoadingViewHelper loadingViewHelper;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is chosen before super.onCreate. BOTTOM keeps both sides still; any
        // other mode slides in from the left.
        if (isTransitionEnabled()) {
            enterTransition();
        }
        super.onCreate(savedInstanceState);
        // A layout id of 0 skips setContentView, leaving the content to the subclass.
        if (getContentViewLayoutId() != 0) {
            setContentView(getContentViewLayoutId());
        }
        // Without a target view loadingViewHelper stays null, and showLoading then does nothing in
        // either direction.
        if (getLoadingTargetView() != null) {
            loadingViewHelper = new LoadingViewHelper(getLoadingTargetView());
        }
        // 启动参数先于界面：initData 读取启动 Intent 的 extras，initView 用到其中的值
        Bundle extras = getIntent().getExtras();
        // initData is skipped entirely when the activity was started without extras, so initView
        // must cope with fields initData would have set.
        if (extras != null) {
            initData(extras);
        }
        initView();
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish so it replaces the default closing
        // animation for this finish.
        super.finish();
        if (isTransitionEnabled()) {
            exitTransition();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a showing dialog before the window is torn down; with no dialog, or one
        // already hidden, nothing happens.
        showProgressDialog(false, null);
        super.onDestroy();
    }

    private void enterTransition() {
        if (getTransitionMode() == TransitionMode.BOTTOM) {
            overridePendingTransition(R.anim.enter_stay_still, R.anim.enter_stay_still);
        } else {
            overridePendingTransition(R.anim.enter_left_to_right_less, R.anim.enter_stay_still);
        }
    }

    private void exitTransition() {
        if (getTransitionMode() == TransitionMode.BOTTOM) {
            overridePendingTransition(R.anim.enter_stay_still, R.anim.exit_up_to_down_z_top);
        } else {
            overridePendingTransition(R.anim.enter_stay_still, R.anim.exit_left_to_right);
        }
    }

    protected abstract TransitionMode getTransitionMode();

    protected abstract boolean isTransitionEnabled();

    protected abstract int getContentViewLayoutId();

    protected abstract void initView();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract View getLoadingTargetView();

    protected abstract boolean isStatusBarTranslucent();

    /**
     * 显示或隐藏网络错误view（点击重试）
     */
    protected void showLoading(boolean show, View.OnClickListener listener) {
        if (loadingViewHelper == null) {
            return;
        }
        if (show) {
            loadingViewHelper.showNetworkError(listener);
        } else {
            loadingViewHelper.hideNetworkError();
        }
    }

    protected void showToast2(String text) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showToast(this, text);
        }
    }

    /**
     * 显示或隐藏进度框
     */
    protected void showProgressDialog(boolean show, String message) {
        if (show) {
            // The dialog is created once, cannot be cancelled by the user, and is reused; later
            // calls only replace its message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(message);
            // A dialog that is already showing just gets the new message, and no dialog is shown
            // while the activity is finishing.
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
            }
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void setWindowBackground(Drawable drawable) {
        getWindow().setBackgroundDrawable(drawable);
    }
}
