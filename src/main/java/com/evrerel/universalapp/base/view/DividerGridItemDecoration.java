/*
 * Draws grid dividers. Each item is offset right and bottom by size pixels, and onDraw fills those
 * two gaps around every visible child with the divider color.
 */
package com.evrerel.universalapp.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrerel.universalapp.R;

/**
 * 网格列表的分割线：每个格子的右边和下边各画一条线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public DividerGridItemDecoration(Context context) {
        paint.setColor(context.getResources().getColor(R.color.sdk_grid_divider));
        // Thickness is the display density truncated to an int, at least 1: density 2.75 gives 2
        // px, and density 0.75 gives 1 px.
        size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right-hand line runs size pixels below the item so it meets the bottom line and
            // fills the corner square.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom() + size, paint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
        }
    }
}
