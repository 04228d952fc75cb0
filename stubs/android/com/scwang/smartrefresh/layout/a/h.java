/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library's layout interface (not served by
 * any registry), as handed to the listeners.
 */
package com.scwang.smartrefresh.layout.a;

public interface h {

    /** Ends loading more after delay ms. */
    void g(int delay);
}
