// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry here), written from its callers:
// the view pulled down above the content.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    /**
     * @param isDragging true while the finger pulls, false while the header settles by itself
     * @param percent    offset / height (1 = fully shown)
     */
    void onMoving(boolean isDragging, float percent, int offset, int height);

    /** The refresh started (true) or ended (false). */
    void onRefreshing(boolean refreshing);
}
