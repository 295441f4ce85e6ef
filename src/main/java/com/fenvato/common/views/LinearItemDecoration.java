/*
 * RecyclerView asks getItemOffsets for each child during layout, and the returned rect becomes
 * that child's trailing gap.
 */
package com.fenvato.common.views;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表的条目间距：竖直方向在条目下方、水平方向在条目右侧留出 space 像素，最后一项除外
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int orientation;

    public LinearItemDecoration(int space, int orientation) {
        this.space = space;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // Items with no adapter position and the last item get no offset; with 5 items, positions
        // 0 to 3 get the gap and 4 gets none.
        if (position == RecyclerView.NO_POSITION || position >= count - 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Any orientation other than HORIZONTAL is handled as vertical.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }
}
