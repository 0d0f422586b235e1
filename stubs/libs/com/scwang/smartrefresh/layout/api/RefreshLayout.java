/* Stand-in for SmartRefreshLayout 1.x's RefreshLayout, written for this project (see SmartRefreshLayout). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(int delayed);

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed);
}
