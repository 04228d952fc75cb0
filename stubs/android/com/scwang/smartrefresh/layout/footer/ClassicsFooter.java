/*
 * Stand-in for the SmartRefreshLayout pull-to-refresh library's footer (not served by any
 * registry): a line of text (laid out by SmartRefreshLayout) shown while loading more.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.TextView;

public class ClassicsFooter extends TextView {

    public ClassicsFooter(Context context) {
        super(context);
        setText("正在加载...");
    }
}
