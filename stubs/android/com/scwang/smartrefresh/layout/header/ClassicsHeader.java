/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library's header (not served by any
 * registry): a line of text (laid out by SmartRefreshLayout) shown while refreshing.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.widget.TextView;

public class ClassicsHeader extends TextView {

    public ClassicsHeader(Context context) {
        super(context);
        setText("正在刷新...");
    }
}
