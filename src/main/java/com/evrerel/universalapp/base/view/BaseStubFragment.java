/*
 * Fragment base whose onBackPressed returns false unless overridden; BaseWebViewActivity offers
 * back presses to it first.
 */
package com.evrerel.universalapp.base.view;

import android.support.v4.app.Fragment;

/**
 * 可处理返回键的Fragment基类
 */
public class BaseStubFragment extends Fragment {

    /**
     * 返回键处理，返回true表示已处理
     */
    public boolean onBackPressed() {
        return false;
    }
}
