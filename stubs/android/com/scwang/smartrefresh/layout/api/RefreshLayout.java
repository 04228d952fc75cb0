/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library's layout interface (not served by
 * any registry), as handed to the listeners.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends loading more after delay ms. */
    void finishLoadmore(int delay);
}
