/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.OnLoadMoreListener),
 * which no registry here serves: the callback of a load more at the end of the list.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the list reaches its end, by a scroll or by a pull up there.
 */
public interface OnLoadMoreListener {

    /**
     * The listener loads the next page and then calls refreshLayout.finishLoadMore().
     */
    void onLoadMore(RefreshLayout refreshLayout);
}
