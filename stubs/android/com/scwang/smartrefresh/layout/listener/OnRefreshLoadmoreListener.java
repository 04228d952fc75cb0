/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library's refresh and load-more listener
 * (not served by any registry).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadmoreListener extends OnLoadmoreListener {

    /** The content was pulled down at its start, or autoRefresh() was called. */
    void onRefresh(RefreshLayout refreshLayout);
}
