/*
 * Adds space pixels to the left of every item except adapter position 0, so gaps appear only
 * between items.
 */
package com.evrerel.universalapp.smarthome.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 横向提示列表的条目间距：除第一项外，每项左侧留出space像素
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views without an adapter position get NO_POSITION (-1), which is not 0, so they also
        // receive the space.
        outRect.left = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
    }
}
