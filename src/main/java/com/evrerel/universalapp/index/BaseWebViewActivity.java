/*
 * Activity that offers each back press to every attached BaseStubFragment in turn. The first one
 * to return true consumes it; otherwise the default back handling runs.
 */
package com.evrerel.universalapp.index;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.evrerel.universalapp.base.view.BaseStubFragment;

/**
 * Web页Activity基类：返回键先交给页面Fragment处理
 */
public class BaseWebViewActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseStubFragment && ((BaseStubFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
