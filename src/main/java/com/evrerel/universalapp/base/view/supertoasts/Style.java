/*
 * Mutable public-field settings a toast reads at show time. Defaults are text size 14 and duration
 * 2000 ms; all other fields start at zero or null.
 */
package com.evrerel.universalapp.base.view.supertoasts;

/**
 * 提示框的样式：外框、文字、颜色、动画、位置、时长
 */
public class Style {

    /** 外框：1 小圆角，2 大圆角，3 纯色，4 资源背景；0 时由 ToastDrawables 按系统版本选择 */
    public int frame;
    public int type;
    public String message;
    public int messageTextSize = 14;
    public int color;
    public int animations;
    public int gravity;
    public int xOffset;
    public int yOffset;
    public int duration = 2000;
    public int iconPosition;
    public int iconResource;
}
