/*
 * Turns fragment lifecycle callbacks into a lazy-loading scheme, with subclasses supplying the
 * layout, loading view, view setup, data loader and visibility hooks. onViewCreated wraps the
 * loading view in a LoadingViewHelper, reads screen metrics and calls initViews. onActivityCreated
 * and the first true visible hint both pass through loadDataOnce, so loadData first runs once both
 * have happened. After that, resume, pause and hint changes become onVisible and onInvisible
 * calls, gated by the visible hint.
 */
package com.evrerel.universalapp.base.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrerel.universalapp.base.view.loading.LoadingViewHelper;
import com.evrerel.universalapp.util.AppLogger;
import com.evrerel.universalapp.util.ToastUtils;
import com.trello.rxlifecycle2.components.RxFragment;

import java.lang.reflect.Field;

/**
 * 懒加载fragment基类
 */
public abstract class BaseLazyFragment extends RxFragment {

    private static AppLogger logger = AppLogger.getLogger(BaseLazyFragment.class.getSimpleName());
    /**
     * Static and shared by every instance: each onCreate overwrites it, so it holds the class name
     * of the most recently created fragment.
     */
    protected static String tag = null;

    protected int screenWidth = 0;
    protected int screenHeight = 0;
    protected float density = 0.0f;

    protected Context context = null;

    private boolean firstResume = true;
    private boolean firstVisible = true;
    private boolean firstHidden = true;

    // set true on the first call of loadDataOnce, data is loaded on later calls
    private boolean dataLoaded;
    private LoadingViewHelper loadingView = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        // The layout is inflated with a null parent, so its root's layout_ attributes are not
        // applied; a zero id falls back to the platform default view.
        if (getLayoutId() != 0) {
            return inflater.inflate(getLayoutId(), null);
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getLoadingView is called twice here, so it should return the same view both times; if it
        // returns null, showLoadingState later only logs an error.
        if (getLoadingView(view) != null) {
            loadingView = new LoadingViewHelper(getLoadingView(view));
        }

        DisplayMetrics dm = new DisplayMetrics();
        // Needs an attached activity; screenWidth, screenHeight and density stay 0 until this
        // runs.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        initViews(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Sets the platform Fragment's private mChildFragmentManager field to null by reflection
        // after detach. The field is found by name at run time, so if it is absent or inaccessible
        // the exception is rethrown unchecked and the detach fails.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadDataOnce();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume is skipped because the first showing goes through setUserVisibleHint
        // and loadDataOnce; later resumes call onVisible only while the hint is true.
        if (firstResume) {
            firstResume = false;
            return;
        }

        if (getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            onInvisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Example: hints false, true, false, true give onFirstHidden, loadDataOnce,
            // onInvisible, onVisible.
            if (firstVisible) {
                firstVisible = false;
                loadDataOnce();
            } else {
                onVisible();
            }
        } else {
            if (firstHidden) {
                firstHidden = false;
                onFirstHidden();
            } else {
                onInvisible();
            }
        }
    }

    /**
     * 第一次调用只做标记，之后的调用加载数据
     */
    private synchronized void loadDataOnce() {
        // Reached from onActivityCreated and from the first true hint; whichever of the two comes
        // second runs loadData, and any further onActivityCreated call loads again.
        if (!dataLoaded) {
            dataLoaded = true;
        } else {
            loadData();
        }
    }

    /**
     * The first time fragment is not visible, a lifecycle call onFirstHidden.
     */
    private void onFirstHidden() {
    }

    /**
     * 加载数据的方法
     */
    protected abstract void loadData();

    /**
     * 返回一个View，该View将显示进度条，错误信息或数据
     *
     * @param localView 根视图
     * @return 一个View
     */
    protected abstract View getLoadingView(View localView);

    /**
     * 加载和绑定视图控件
     *
     * @param rootView 根视图
     */
    protected abstract void initViews(View rootView);

    /**
     * Fragment不可见的时候调用
     */
    protected abstract void onInvisible();

    /**
     * Fragment完全可见的时候调用
     */
    protected abstract void onVisible();

    /**
     * 获取到Fragment创建view的layout布局ID
     *
     * @return 布局ID, 比如R.layout.xxx_layout
     */
    protected abstract int getLayoutId();

    /**
     * 显示或隐藏进度条
     *	show status of loading dialog
     */
    protected void showLoading(boolean show, @Nullable final String loadingMessage) {

    }

    /**
     * 显示Toast提示
     */
    protected void showToastMessage(String message) {
        // TextUtils.isEmpty counts null as empty, so a null or empty message shows nothing;
        // context is the activity stored in onAttach.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showToast(context, message);
        }
    }

    /**
     * 显示或隐藏网络错误view
     */
    protected void showLoadingState(boolean show, View.OnClickListener listener) {
        if (loadingView == null) {
            logger.logError("You must return a right target view for loading");
            return;
        }
        if (show) {
            loadingView.showNetworkError(listener);

        } else {
            loadingView.hideNetworkError();
        }
    }

}
