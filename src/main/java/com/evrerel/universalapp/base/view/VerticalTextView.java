/*
 * Shows a TextView's text turned a quarter turn. It lays the text out horizontally, swaps width
 * and height while measuring and framing, then rotates the canvas before drawing. Bottom vertical
 * gravity gives bottom-to-top text; any other gravity gives top-to-bottom.
 */
package com.evrerel.universalapp.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 设置TextView垂直方向
 */
public class VerticalTextView extends TextView {
    final boolean topDown;

    public VerticalTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final int gravity = getGravity();
        // Bottom is swapped for top, keeping the horizontal bits; for example,
        // BOTTOM|CENTER_HORIZONTAL becomes TOP|CENTER_HORIZONTAL with topDown false.
        if (Gravity.isVertical(gravity)
                && (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP);
            topDown = false;
        } else {
            topDown = true;
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The specs are passed swapped. For example, a 100x400 slot is measured as 400x100, which
        // might give 300x40, and is then reported as 40x300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(final int l, final int t, final int r, final int b) {
        // Keeps the top-left corner but swaps the size, so getWidth and getHeight give the
        // unrotated text box that draw relies on.
        return super.setFrame(l, t, l + (b - t), t + (r - l));
    }

    @Override
    public void draw(final Canvas canvas) {
        if (topDown) {
            // Top-down text is shifted right by the box height and turned clockwise; bottom-up
            // text is shifted down by its width and turned counter-clockwise.
            canvas.translate(getHeight(), 0);
            canvas.rotate(90);
        } else {
            canvas.translate(0, getWidth());
            canvas.rotate(-90);
        }
        canvas.clipRect(0, 0, getWidth(), getHeight(), Region.Op.REPLACE);
        super.draw(canvas);
    }
}
