/*
 * Overlays a small red oval counter on another view. The constructor styles and hides the badge,
 * then moves the target into a new FrameLayout at the target's old slot and adds itself above it.
 * applyPosition turns the position constant and margins into FrameLayout gravity and margins.
 * setCount decides the shown text and the visibility.
 */
package com.fenvato.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标：构造时把目标 View 包进一个 FrameLayout，角标叠在目标上；count 为 0 时隐藏
 */
public class BadgeView extends TextView {

    /**
     * Values read by applyPosition; any other int falls through to the top-right case.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private int count;
    private int position = POSITION_TOP_RIGHT;
    private int horizontalMargin;
    private int verticalMargin;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        // 3dp turned into pixels for the screen density, e.g. 6px at density 2; only left and
        // right padding is set.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setVisibility(GONE);
        attachTo(target);
    }

    private void attachTo(View target) {
        // With no target or no parent the badge stays unattached, and every later applyPosition
        // call returns at once.
        ViewGroup parent = target == null ? null : (ViewGroup) target.getParent();
        if (parent == null) {
            return;
        }
        // Slot and params are read before removeView so the container takes the target's exact
        // place and size in the parent, with the badge added after the target so it draws on top.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyPosition();
    }

    public void setBadgePosition(int position) {
        this.position = position;
        applyPosition();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        this.horizontalMargin = horizontal;
        this.verticalMargin = vertical;
        applyPosition();
    }

    public void setTextSize(int sp) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    private void applyPosition() {
        // Without FrameLayout params, the position and margin setters only store their values.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (position) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        // The same margins apply on both sides, so for top-right they push the badge in from the
        // right and top edges.
        lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        setLayoutParams(lp);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // Negative counts clamp to 0, e.g. setCount(-3) stores 0 and hides the badge.
        this.count = Math.max(count, 0);
        // Above 99 the text is capped, e.g. 150 shows "99+" while getCount still returns 150.
        setText(this.count > 99 ? "99+" : String.valueOf(this.count));
        setVisibility(this.count > 0 ? VISIBLE : GONE);
    }

    public void addCount(int increment) {
        // Goes through setCount, so 3 plus -5 ends at 0, not -2.
        setCount(count + increment);
    }
}
