/*
 * Hosts the login flow: the window is flagged secure so its content cannot be captured, a shared
 * container layout is inflated, and the password login fragment becomes its root. If the device
 * appears rooted, a warning dialog is shown whose exit button finishes every activity on the
 * stack.
 */
package com.fenvato.smarthome.moudle.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.DialogUtils;
import com.fenvato.common.utils.StatusBarUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.moudle.login.main.LoginFragment;

public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置该界面显示window时的一些参数
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); //禁止此Activity截屏
        setContentView(R.layout.activity_common);

        loadRootFragment(R.id.fl_content, new LoginFragment());
        //若检测出设备已经Root，显示dialog确认
        if (StatusBarUtils.isDeviceRooted()) {
            DialogUtils.showDialogWithSubtitle(LoginActivity.this, R.string.waring, R.string.root_tips,
                    R.string.exit, (dialog, which) -> exitApp(dialog, which));
        }
    }

    /**
     * Both dialog arguments are unused; the signature only matches the listener lambda.
     */
    private static void exitApp(DialogInterface dialog, int which) {
        ActivityStack.finishAllActivities();
    }

}
