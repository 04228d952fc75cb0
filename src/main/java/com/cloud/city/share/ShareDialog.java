/*
 * Builds a title-less dialog whose content is one vertical LinearLayout: a heading row made in the
 * constructor, then one clickable row per platform added by setSharePlateFormList. The click
 * handlers read listener and shareArgs at tap time rather than when the rows are built, so
 * setShareArgs and setOnClickListener may be called before or after the list is set, and later
 * calls replace what taps receive.
 */
package com.cloud.city.share;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Lists the share platforms, one row each under a "分享到" heading. A tap hands the row's position,
 * the share args and the platform name to the listener; the dialog stays open until the caller
 * dismisses it.
 */
public class ShareDialog extends Dialog {

    public interface OnClickListener {
        void OnClick(View view, int position, HashMap<String, Object> args, String platform);
    }

    private final LinearLayout rows;
    private HashMap<String, Object> shareArgs;
    private OnClickListener listener;

    public ShareDialog(Context context) {
        super(context);
        // This has to come before setContentView below, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.addView(createRow("分享到"));
        setContentView(rows);
    }

    public void setShareArgs(HashMap<String, Object> args) {
        shareArgs = args;
    }

    public void setSharePlateFormList(List<String> platforms) {
        // Removes the rows of any earlier list but keeps child 0, the heading; when only the
        // heading is present the count is 0 and nothing is removed.
        rows.removeViews(1, rows.getChildCount() - 1);
        for (int i = 0; i < platforms.size(); i++) {
            // These are copied into finals so that each handler keeps its own row; position counts
            // platform rows from 0, so the heading is not counted.
            final int position = i;
            final String platform = platforms.get(i);
            TextView row = createRow(platform);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.OnClick(view, position, shareArgs, platform);
                    }
                }
            });
            rows.addView(row);
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    private TextView createRow(String text) {
        TextView row = new TextView(getContext());
        // 16 dp is turned into pixels for the screen density, so at density 2.0 each side gets 32
        // px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getContext().getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.setText(text);
        return row;
    }
}
