/*
 * Full-screen launch entry. It first requests storage read and write permission, then routes after
 * one second: to GuideActivity when the installed version code is above the one saved under
 * "GuidUpdate" and no push payload is present, otherwise through LaunchPresenter. If permission is
 * denied, it shows a tip and ends the process after three seconds. Targets started for result come
 * back to onActivityResult, which sends the user home or to login. A result that arrives within
 * 500 ms of a launch is deferred through resumePending and handled in onResume.
 */
package com.fenvato.smarthome.moudle.main;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.utils.ActivityStack;
import com.fenvato.common.utils.PackageUtils;
import com.fenvato.common.utils.PermissionHelper;
import com.fenvato.common.utils.ResUtils;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.manager.SessionManager;
import com.fenvato.smarthome.moudle.home.HomeActivity;
import com.fenvato.smarthome.moudle.login.LoginActivity;
import com.fenvato.smarthome.storage.AppSp;

import java.util.List;

public class MainActivity extends BaseActivity implements LaunchPresenter.LaunchView {

    LaunchPresenter presenter;
    /**
     * Matched in onActivityResult to recognise results from routed launches.
     */
    int requestCode = 100;
    //需要的权限
    final String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Time of the last routeIntent call, used for both 500 ms checks.
     */
    private long lastLaunchTime = 0;
    /**
     * Set when a result arrives too soon, and consumed by onResume.
     */
    boolean resumePending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before content is added, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_common);
        PermissionHelper permissionHelper = new PermissionHelper(this);

        //请求权限
        permissionHelper.requestPermissions(
                (v) -> {
                    onPermissionGranted(v);
                },
                (v) -> {
                    onPermissionDenied(v);
                }
                , permissions);

    }

    private void onPermissionGranted(List<String> permissions) {
        // Routing waits one second after the grant, so the splash layout stays visible.
        ResUtils.runOnUiThreadDelayed(() -> {
            scheduleRoute();
        }, 1000);

    }

    private void scheduleRoute() {
        routeAfterSplash();
    }

    private void onPermissionDenied(List<String> permissions) {

        showToast(R.string.not_authed_main_tips);

        // Waits three seconds so the tip can be read, then finishes and ends the process.
        ResUtils.runOnUiThreadDelayed(() -> {
            exitApp();
        }, 3000);
    }

    private void exitApp() {
        finish();
        System.exit(0);
    }

    private void routeAfterSplash() {
        boolean hasContent = getIntent().hasExtra("transmissionContent");
        boolean hasGoWhere = getIntent().hasExtra("goWhere");
        int guidUpdate = AppSp.getInt("GuidUpdate");
        // For example, installed code 12 against a stored 11 opens the guide. A push payload skips
        // the guide, so a notification still opens its target.
        if (PackageUtils.getVersionCode() > guidUpdate && !hasContent) {
            AppSp.putBoolean("main_page", false);
            startActivity(new Intent(this, GuideActivity.class));
            finish();
        } else {
            presenter = new LaunchPresenter(this, this);
            // With neither extra, this is a plain login check. If either extra is present, the
            // full intent goes to dispatchIntent.
            if (!hasContent && !hasGoWhere) {
                presenter.checkLogin();
            } else {
                presenter.dispatchIntent(getIntent());
            }
        }
    }

    @Override
    public void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public void goToHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void routeIntent(Intent intent) {
        boolean dataTransparent = intent.getBooleanExtra("dataTransparent", false);
        lastLaunchTime = System.currentTimeMillis();
        // With dataTransparent set, only an intent carrying "goWhere" is launched. Otherwise this
        // screen just closes.
        if (dataTransparent) {
            if (intent.hasExtra("goWhere"))
                startActivityForResult(intent, requestCode);
            else
                finish();
        } else {
            // When this is the only activity, it stays beneath the target to receive its result.
            // Otherwise the target replaces it.
            if (ActivityStack.getActivityCount() <= 1) {
                startActivityForResult(intent, requestCode);
            } else {
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A deferred result is acted on only once more than 500 ms have passed since the launch;
        // until then it stays pending.
        if (resumePending && System.currentTimeMillis() - lastLaunchTime > 500) {
            resumePending = false;
            goToHome();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // For example, a result 200 ms after launch becomes pending, while one after 800 ms
            // goes home with a user or to login without one.
            if (System.currentTimeMillis() - lastLaunchTime < 500) {
                resumePending = true;
            } else {
                if (SessionManager.getCurrentUser() != null)
                    goToHome();
                else
                    goToLogin();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent cancels any deferred jump home, and routing runs again after one second.
        resumePending = false;
        ResUtils.runOnUiThreadDelayed(() -> {
            onNewIntentRoute();
        }, 1000);
    }

    private void onNewIntentRoute() {
        routeAfterSplash();
    }
}
