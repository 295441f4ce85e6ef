/*
 * Builds a toast from a mutable Style. The setters only record values in the Style and return this
 * for chaining. bindView copies those values onto a white-text TextView just before display, and
 * show wraps that view in a system Toast, mapping duration and gravity to Toast's coarser options.
 */
package com.evrerel.universalapp.base.view.supertoasts;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrerel.universalapp.base.view.supertoasts.utils.ToastDrawables;

/**
 * 提示框的基础部分：按 Style 生成文字视图，并以系统 Toast 显示
 */
public class BaseSuperToast {

    protected final Context mContext;
    protected final Style mStyle;
    protected final TextView mView;

    /**
     * The Style passed in is written directly, including type, so toasts sharing one Style share
     * every change.
     */
    protected BaseSuperToast(Context context, Style style, int type) {
        mContext = context;
        mStyle = style;
        mStyle.type = type;
        mView = new TextView(context);
        mView.setTextColor(Color.WHITE);
        // 12 dp of horizontal padding and half that vertically.
        int padding = ToastDrawables.dpToPx(12);
        mView.setPadding(padding, padding / 2, padding, padding / 2);
    }

    public BaseSuperToast setText(String message) {
        mStyle.message = message;
        return this;
    }

    public BaseSuperToast setDuration(int duration) {
        mStyle.duration = duration;
        return this;
    }

    public BaseSuperToast setFrame(int frame) {
        mStyle.frame = frame;
        return this;
    }

    public BaseSuperToast setTextSize(int textSize) {
        mStyle.messageTextSize = textSize;
        return this;
    }

    public BaseSuperToast setColor(int color) {
        mStyle.color = color;
        return this;
    }

    public BaseSuperToast setAnimations(int animations) {
        mStyle.animations = animations;
        return this;
    }

    public BaseSuperToast setGravity(int gravity, int xOffset, int yOffset) {
        mStyle.gravity = gravity;
        mStyle.xOffset = xOffset;
        mStyle.yOffset = yOffset;
        return this;
    }

    public BaseSuperToast setIconResource(int iconPosition, int iconResource) {
        mStyle.iconPosition = iconPosition;
        mStyle.iconResource = iconResource;
        return this;
    }

    public int getAnimations() {
        return mStyle.animations;
    }

    public String getText() {
        return mStyle.message;
    }

    public View getView() {
        return mView;
    }

    protected void bindView() {
        mView.setText(mStyle.message);
        mView.setTextSize(mStyle.messageTextSize);
        mView.setBackground(ToastDrawables.createFrameDrawable(mStyle, mStyle.color));
        // Only a positive iconResource is drawn, and it goes into the left compound drawable slot.
        if (mStyle.iconResource > 0) {
            mView.setCompoundDrawablesWithIntrinsicBounds(mStyle.iconResource, 0, 0, 0);
        }
    }

    public void show() {
        bindView();
        Toast toast = new Toast(mContext);
        toast.setView(mView);
        // Durations above 2000 ms become LENGTH_LONG and anything else LENGTH_SHORT, so the
        // default of 2000 gives a short toast.
        toast.setDuration(mStyle.duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        // gravity 1 places the toast at top center; any other value, including the default 0,
        // places it at bottom center.
        toast.setGravity(mStyle.gravity == 1 ? Gravity.TOP | Gravity.CENTER_HORIZONTAL : Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                mStyle.xOffset, mStyle.yOffset);
        toast.show();
    }
}
