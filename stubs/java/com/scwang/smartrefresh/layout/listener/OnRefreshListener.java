/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.OnRefreshListener),
 * which no registry here serves: the callback of a pull to refresh.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when the user pulls the layout down far enough, or when autoRefresh starts a refresh.
 */
public interface OnRefreshListener {

    /**
     * The listener loads the data and then calls refreshLayout.finishRefresh().
     */
    void onRefresh(RefreshLayout refreshLayout);
}
