/*
 * Keeps a process-wide stack of activities, which callers push and remove, and uses it to find the
 * top screen and to close screens. The public currentActivity field, when set, takes priority over
 * the stack top in both lookups. startActivityAndCloseOthers uses those lookups to open one screen
 * and finish all the others.
 */
package com.fenvato.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Stack;

/**
 * @Description: 栈管理类
 **/
public class ActivityStack {

    /**
     * Read before the stack by the lookups below; while it is null they fall back to the stack
     * top.
     */
    public static Activity currentActivity;

    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * 给栈添加Activity
     *
     * @param activity activity
     */
    public static void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /**
     * 将该Activity从activityStack移除
     *
     * @param activity activity
     */
    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 获取栈中Activity的数量
     *
     * @return size
     */
    public static int getActivityCount() {
        return activityStack.size();
    }

    /**
     * 结束所有Activity
     */
    public static void finishAllActivities() {
        // Finishing does not remove entries; clear afterwards empties the stack in one step.
        for (Activity aty : activityStack) {
            if (!aty.isFinishing()) {
                aty.finish();
            }
        }
        activityStack.clear();
    }

    public static Stack<Activity> getActivityStack() {
        // Returns the live stack, so changes made by the caller affect every lookup here.
        return activityStack;
    }

    /**
     * @return 获取当前的activity名字
     */

    public static String getCurrentActivityName(Context context) {
        // The context argument is not used. With no current activity and an empty stack, the
        // result is an empty string.
        if (currentActivity != null) {
            return currentActivity.getClass().getName();
        } else {
            Stack<Activity> activityStack = getActivityStack();
            if (activityStack.size() > 0) {
                return activityStack.peek().getClass().getName();
            }
            return "";
        }
    }

    /**
     * 获取栈顶activity
     *
     * @return activity
     */
    public static Activity getTopActivity() {
        Activity activity = null;
        if (currentActivity != null) {
            activity = currentActivity;
        } else {
            Stack<Activity> activityStack = getActivityStack();
            if (activityStack.size() > 0) {
                activity = activityStack.peek();
            }
        }
        return activity;
    }

    /**
     * 跳转到另一个界面并且关闭其他界面, 如果要跳转的界面已经是当前界面, 则不做处理
     *
     * @param fromActivity     该界面的activity
     * @param cls              需要跳转到的界面
     */
    public static synchronized void startActivityAndCloseOthers(Activity fromActivity, Class<? extends Activity> cls) {
        if (cls.getName().equals(getCurrentActivityName(fromActivity))) {
            return;
        }
        fromActivity.startActivity(new Intent(fromActivity, cls));
        // Iterates over a copy because removeActivity changes the live stack, which would break
        // iteration over it directly. Instances of the target class, if any, are kept.
        Stack<Activity> activityStack = new Stack<Activity>();
        activityStack.addAll(getActivityStack());
        for (Activity activity : activityStack) {
            if (!activity.getClass().getName().equals(cls.getName())) {
                removeActivity(activity);
                activity.finish();
            }
        }
    }
}
