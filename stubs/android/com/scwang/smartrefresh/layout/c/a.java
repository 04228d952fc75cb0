/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library's load-more listener (not served by
 * any registry).
 */
package com.scwang.smartrefresh.layout.c;

import com.scwang.smartrefresh.layout.a.h;

public interface a {

    /** The content was pulled up at its end. */
    void a(h refreshLayout);
}
