/*
 * Shrinks an activity's content view to the visible area while the soft keyboard is open and
 * restores it afterwards. attach creates a helper that registers a global layout listener on the
 * first child of the content frame. On each layout pass that changes the visible height, the
 * helper compares that height with the screen height minus any navigation bar to decide whether a
 * keyboard is showing.
 */
package com.fenvato.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 根据键盘弹出后的可视区域高度调整activity内容的高度,使输入框始终在可见区域;
 **/
public class KeyboardHeightHelper {
    private Activity activity;
    private View contentView;
    private FrameLayout.LayoutParams layoutParams;
    private int lastLayoutHeight; // 上次显示的高度;

    public static void attach(Activity activity) {
        if (activity == null) {
            return;
        }

        new KeyboardHeightHelper(activity);
    }

    private KeyboardHeightHelper(Activity activity) {
        this.activity = activity;
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustContentHeight();
                }
            });

        layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int layoutHeight = getVisibleHeight();

        // lastLayoutHeight starts at 0, so the first layout pass always sets a height. Later
        // passes act only on a change, which also keeps the requestLayout below from repeating
        // without end.
        if (layoutHeight != lastLayoutHeight) {
            int fixedHeight = contentView.getRootView().getHeight() - getNavigationBarHeight(activity);
            int keyboard = fixedHeight - layoutHeight;
            // Hiding more than a quarter of the usable height counts as a keyboard. With
            // fixedHeight 1920 and a visible height of 1100, keyboard is 820, which is above 480,
            // so the content gets 1100.
            if (keyboard > fixedHeight / 4) {
                layoutParams.height = fixedHeight - keyboard; // 键盘弹出,可视区高度;
            } else {
                layoutParams.height = fixedHeight; // 初始高度;
            }

            contentView.requestLayout();
            lastLayoutHeight = layoutHeight;
        }
    }

    /**
     * 获取内容的可视高度,4.4及以上加上状态栏所占的高度
     *
     * @return 可视高度
     */
    private int getVisibleHeight() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;

        Rect rect2 = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //4.4及以上
            // Adding the decor frame's top back counts the status bar area as visible.
            return (rect2.bottom - rect2.top) + top;
        }

        return rect2.bottom - rect2.top;
    }

    //获取底部虚拟按键栏高度
    private int getNavigationBarHeight(Activity activity) {
        if (!hasNavigationBar()) {
            return 0;
        }
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
        return rs.getDimensionPixelSize(id);
    }

    // 判断该设备是否含有NavigationBar
    private boolean hasNavigationBar() {
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // getSize leaves out system decorations while getRealSize does not, so differing heights
        // are taken as a navigation bar.
        return realSize.y != size.y;
    }
}
