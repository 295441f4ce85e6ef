/*
 * Keeps a process-wide record of activities. pushActivity adds an activity to a stack that is
 * created on the first push, and removeActivity takes out the given activity only when both it and
 * the stack are non-null.
 */
package com.evrerel.universalapp.base;

import android.app.Activity;

import com.evrerel.universalapp.util.AppLogger;

import java.util.Stack;

/**
 * activity 管理类
 */

public class ActivityStackManager {

    private final static AppLogger logger = AppLogger.getLogger(ActivityStackManager.class.getSimpleName());

    private ActivityStackManager() {
    }

    private static ActivityStackManager instance;

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * Static and left null until the first pushActivity call, so calling removeActivity before any
     * push does nothing.
     */
    private static Stack<Activity> activityStack;

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (null != activity && activityStack != null) {
            activityStack.remove(activity);
        }
    }

}
