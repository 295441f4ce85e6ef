/*
 * Static shortcuts that reach the application's resources, the toast helper and the handler
 * through the BaseApplication singleton, so callers need no Context. Resource lookups pick the
 * overload that suits the API level, and the showToast overloads forward to the shared ToastUtils
 * instance. The remaining helpers resolve a mipmap by name, post work to the application's
 * handler, or remove text selection from an EditText. Every call dereferences
 * BaseApplication.getInstance(), so it needs a live application.
 */
package com.fenvato.common.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenvato.common.base.BaseApplication;

public class ResUtils {
    /**
     * 得到资源 集中处理
     **/
    public static Resources getResources2() {
        return getApp().getResources();
    }

    public static String getString4(int id) {
        return getApp().getString(id);
    }

    /**
     * 默认大小
     * dimen.xml
     */
    public static int getDimensionPixelSize2(int dimenID) {
        return getResources2().getDimensionPixelSize(dimenID);
    }

    public static Drawable getDrawable2(int resId) {
        // From API 21 the overload that takes a theme is used, with a null theme; older releases
        // only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getResources2().getDrawable(resId, null);
        } else {
            return getResources2().getDrawable(resId);
        }
    }


    public static int getColor2(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources2().getColor(resId, null);
        } else {
            return getResources2().getColor(resId);
        }
    }

    public static void showToast(String info) {
        ToastUtils.getInstance().showToast(info);
    }

    public static void showToast(int stringId) {
        ToastUtils.getInstance().showToast(getString4(stringId));
    }

    public static void showToast(String info, final int duration) {
        ToastUtils.getInstance().showToast(info, duration);
    }

    public static void showToast(int stringId, final int duration) {
        ToastUtils.getInstance().showToast(stringId, duration);
    }

    public static BaseApplication getApp() {
        return BaseApplication.getInstance();
    }


    /**
     * 获取MipmapId的方法：通过文件名获取资源id
     * @param name 文件名称
     * @param defaultId 匹配不到的话给的默认id
     * @return int id
     */
    public static int getMipmapId(String name,int defaultId) {
        // Starting from defaultId means an empty name, a lookup that throws, or getIdentifier
        // returning 0 for an unknown name all give defaultId. For example, name "missing" with
        // defaultId 7 returns 7.
        int id = defaultId;
        try {
            if (!TextUtils.isEmpty(name)) {
                id = getApp().getResources().getIdentifier(name, "mipmap", getApp().getPackageName());
            }
        } catch (Exception e) {
            id = defaultId;
        }
        //找不到时使用默认id
        if (id == 0) {
            id = defaultId;
        }
        return id;
    }


    public static void runOnUiThread(Runnable runnable) {
        // This posts rather than runs, so the runnable executes later on that handler's looper,
        // even when called from that same thread.
        getApp().getMainHandler().post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayInMillis) {
        getApp().getMainHandler().postDelayed(runnable, delayInMillis);
    }


    public static void disableTextSelection(EditText editText) {
        if (editText == null) {
            return;
        }
        // 禁用长按
        editText.setLongClickable(false);
        //禁止 全屏显示
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here cancels the action mode, so no copy, paste or select menu
                // appears.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }
}
