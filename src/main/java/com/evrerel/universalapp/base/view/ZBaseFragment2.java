/*
 * Keeps the hosting ZBaseActivity as activityHost while attached and shows the network error view
 * through LoadingViewHelper. The remaining BaseView methods, bindLifecycle included, are left to
 * concrete subclasses.
 */
package com.evrerel.universalapp.base.view;

import android.app.Activity;
import android.view.View;

/**
 * fragment基类
 */
public abstract class ZBaseFragment2 extends BaseLazyFragment implements BaseView {
    protected ContainerView activityHost;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ZBaseActivity) {
            activityHost = (ContainerView) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (null != activityHost) {
            activityHost = null;
        }
    }

    @Override
    public void showNetError(View.OnClickListener listener) {
        showLoadingState(true, listener);
    }

}
