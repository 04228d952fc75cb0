/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library's refresh and load-more listener
 * (not served by any registry).
 */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

public interface d extends a {

    /** The content was pulled down at its start, or o() was called. */
    void b(h refreshLayout);
}
