/*
 * A SwipeRefreshLayout that can hand its decision on whether a pull may start a refresh to a
 * callback. When inflated with attributes, it also sets its colours and pull distances.
 */
package com.fenvato.common.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.fenvato.cmdc.R;

public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private CanChildScrollUpCallback mCanChildScrollUpCallback;


    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);//进度颜色

        setColorSchemeResources(R.color.colorPrimary);//进度背景色
        setProgressBackgroundColorSchemeResource(R.color.bg_normal);

        // Distances scale with screen density; for example, density 2.0 gives a 200px end position
        // and a 400px trigger distance. The one-argument constructor applies none of these
        // settings.
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        //设置刷新箭头的位置
        setProgressViewEndTarget(false, (int) (100 * metrics.density));
        //设置滑动到什么距离松开触发刷新,这里设置的距离为 200*density
        setDistanceToTriggerSync((int) (200 * metrics.density));
    }

    public interface CanChildScrollUpCallback {
        boolean isChildScrollUp();
    }

    /**
     * 指定子View是否可下拉的接口
     */
    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        mCanChildScrollUpCallback = canChildScrollUpCallback;
    }

    /**
     * 重写SwipeRefreshLayout 的判断逻辑,设置了回调时由回调决定
     */
    @Override
    public boolean canChildScrollUp() {
        if (mCanChildScrollUpCallback != null) {
            // Returning true means the child can still scroll up, so a downward pull scrolls the
            // child instead of starting a refresh.
            return mCanChildScrollUpCallback.isChildScrollUp();
        }
        return super.canChildScrollUp();
    }
}
