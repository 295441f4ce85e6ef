/*
 * Draws a divider drawable after each visible RecyclerView child; getItemOffsets reserves height
 * pixels below (vertical) or to the right (otherwise) of each item, and onDraw paints the drawable
 * into that gap, indenting its start edge by inset.
 */
package com.evrerel.universalapp.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 列表分割线：drawableRes绘制，左侧缩进insetPx，线高heightPx
 */
public class MissionItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Compared against LinearLayout.VERTICAL; any other value is treated as horizontal.
     */
    private final int orientation;
    private final Drawable divider;
    private final int inset;
    private final int height;

    public MissionItemDecoration(Context context, int orientation, int drawableRes, int insetPx, int heightPx) {
        this.orientation = orientation;
        // When this is null, onDraw skips drawing while getItemOffsets still reserves the gap.
        this.divider = ContextCompat.getDrawable(context, drawableRes);
        this.inset = insetPx;
        this.height = heightPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayout.VERTICAL) {
            // The gap goes under the item; with heightPx 2 every item gets 2 px of bottom space,
            // including the last.
            outRect.set(0, 0, 0, height);
        } else {
            outRect.set(0, 0, height, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayout.VERTICAL) {
                // Example: parent width 1080, paddings 0, inset 48, height 2 and child bottom 300
                // give bounds (48, 300, 1080, 302).
                divider.setBounds(parent.getPaddingLeft() + inset, child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + height);
            } else {
                divider.setBounds(child.getRight(), parent.getPaddingTop() + inset, child.getRight() + height, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(canvas);
        }
    }
}
