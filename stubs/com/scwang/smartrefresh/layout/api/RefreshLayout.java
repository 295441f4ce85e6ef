// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by any registry here), written from its callers:
// the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends a running refresh: the header goes back. */
    RefreshLayout finishRefresh();

    /** Ends a running load: the footer goes back. */
    RefreshLayout finishLoadMore();
}
