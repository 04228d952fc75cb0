/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library's load-more listener (not served by
 * any registry).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    /** The content was pulled up at its end. */
    void onLoadmore(RefreshLayout refreshLayout);
}
