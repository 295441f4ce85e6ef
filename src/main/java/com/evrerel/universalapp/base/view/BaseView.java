package com.evrerel.universalapp.base.view;

import android.support.annotation.NonNull;
import android.view.View;

import com.trello.rxlifecycle2.LifecycleTransformer;

import io.reactivex.annotations.CheckReturnValue;

/**
 * 定义视图接口类
 * 实现类为Activity或fragment
 */
public interface BaseView extends ContainerView{

    /**
     * 绑定activity或fragment的生命周期事件
     * @param event An event
     * @param <T> class of observable
     * @param <R> class of event
     * @return transformer
     */
    @CheckReturnValue
    <T, R> LifecycleTransformer<T> bindLifecycle(@NonNull R event);

    /**
     * 显示网络错误view
     *
     * @param listener 监听重新加载
     */
    void showNetError(View.OnClickListener listener);

    /**
     * 显示Toast提示
     *
     * @param info 显示的信息
     */
    void showToast(String info);

    /**
     * 显示错误信息
     *
     * @param s 错误信息
     */
    void showErrorMessage(String s);

    /**
     * 隐藏加载视图
     */
    void hideLoading();
}
