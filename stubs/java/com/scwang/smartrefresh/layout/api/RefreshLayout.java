/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), which no
 * registry here serves: the operations of a refresh layout that the app calls, implemented by
 * SmartRefreshLayout.
 */
package com.scwang.smartrefresh.layout.api;

/**
 * A layout that refreshes its content on a pull down and loads more at the end of its list.
 */
public interface RefreshLayout {

    /**
     * Turns pull to refresh on or off.
     */
    RefreshLayout setEnableRefresh(boolean enabled);

    /**
     * Turns load more at the end of the list on or off.
     */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /**
     * Ends the running refresh and hides its spinner.
     */
    RefreshLayout finishRefresh();

    /**
     * Ends the running load more and hides its spinner.
     */
    RefreshLayout finishLoadMore();

    /**
     * Shows the refresh spinner and calls the refresh listener, as if the user had pulled.
     *
     * @return false when refresh is off or a refresh or load more is already running
     */
    boolean autoRefresh();
}
