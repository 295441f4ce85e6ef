package com.evrerel.universalapp.base.view;

/**
 * 容器视图接口
 * 实现{@link android.app.Activity} 或 {@link android.app.Fragment}
 */
public interface ContainerView {
}
