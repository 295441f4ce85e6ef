/*
 * Shows one fragment chosen at launch. The "classname" extra carries the fragment's Class, which
 * is instantiated through its no-argument constructor and given the optional "bundle" extra as its
 * arguments. The fragment is then loaded into a full-screen FrameLayout built in code.
 */
package com.fenvato.common.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvato.cmdc.R;
import com.fenvato.common.base.BaseActivity;
import com.fenvato.common.base.BaseFragment;

public class CommenFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout containerView = new FrameLayout(this);
        containerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container needs the fl_content id so that loadRootFragment can target it.
        containerView.setId(R.id.fl_content);
        setContentView(containerView);
        Class fragmentClazz = (Class) getIntent().getSerializableExtra("classname");
        Bundle fragmentArgs = getIntent().getBundleExtra("bundle");
        if (fragmentClazz == null) {
            // A missing class throws. Failures while instantiating, casting to BaseFragment or
            // loading only print the stack trace and close the activity.
            throw new RuntimeException("CommenFragmentActivity FRAGMENT_CLASS_NAME can not null");
        }
        try {
            BaseFragment mFragment = (BaseFragment) fragmentClazz.newInstance();
            if (fragmentArgs != null) {
                mFragment.setArguments(fragmentArgs);
            }
            loadRootFragment(R.id.fl_content, mFragment);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }
}
