package com.evrerel.universalapp.base.view;

import android.support.v4.app.Fragment;

/**
 * 配网流程页面（BackHandledFragment）的基类
 */
public abstract class BaseFragment extends Fragment {
}
