/*
 * Builds, but does not show, a centered Toast with a custom layout holding a text line and an
 * optional icon; the two-argument overload delegates with no icon and a short duration.
 */
package com.evrerel.universalapp.base.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerel.universalapp.R;
import com.evrerel.universalapp.util.AppLogger;

/**
 * @deprecated
 * 生成带图标的toast
 */
@Deprecated
public class ToastHelper {
    private static final AppLogger logger = AppLogger.getLogger(ToastHelper.class.getSimpleName());

    /**
     * @deprecated
     */
    @Deprecated
    public static Toast makeToast(Context context, String tipsText, int iconId, int duration) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent because its root becomes the Toast's own view
        // through setView.
        View toastLayout = inflater.inflate(R.layout.layout_toast_common, null);

        TextView tipsTextView = (TextView) toastLayout.findViewById(R.id.tv_tip);
        tipsTextView.setText(tipsText);
        ImageView tipsIconView = (ImageView) toastLayout.findViewById(R.id.image_view_tip_icon);
        // Both -1, which the short overload passes, and 0 mean no icon, and the icon view is then
        // GONE so it takes no space; any other id is shown.
        if (iconId != -1 && iconId != 0) {
            tipsIconView.setImageResource(iconId);
            tipsIconView.setVisibility(View.VISIBLE);
        } else {
            tipsIconView.setVisibility(View.GONE);
        }
        toast.setView(toastLayout);
        //setGravity方法用于设置位置，此处为居中
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static Toast makeToast(Context context, String tipsText) {
        return makeToast(context, tipsText, -1, Toast.LENGTH_SHORT);
    }
}
