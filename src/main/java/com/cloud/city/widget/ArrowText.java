/*
 * FrameLayout that stacks an ArrowBackgroud behind a centred, small, bold TextView to form a
 * labelled bubble. Alpha changes and click listeners are passed on to the children instead of the
 * frame itself.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cloud.city.R;
import com.cloud.city.util.DisplayUtil;

public class ArrowText extends FrameLayout {

    ArrowBackgroud background;

    private int padding;

    private TextView tv;

    public ArrowText(@NonNull Context context) {
        this(context, null);
    }

    public ArrowText(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        padding = DisplayUtil.dp2px(2);
        background = new ArrowBackgroud(getContext());
        addView(background);

        tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        tv.setTextColor(getResources().getColor(R.color.B1));

        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        // The 6 dp bottom padding matches the default arrow height, so the text is centred in the
        // body above the arrow.
        tv.setPadding(0, 0, 0, DisplayUtil.dp2px(6));
        tv.getPaint().setFakeBoldText(true);

        addView(tv);
    }

    /**
     * Applies alpha to both children, while the frame's own alpha is left unchanged.
     */
    public void setAlpha(float alpha) {
        background.setAlpha(alpha);
        tv.setAlpha(alpha);
    }

    /**
     * The listener is attached to the background, which fills the frame. The TextView on top is
     * not clickable by default, so taps on the text reach the background.
     */
    public void setOnClickListener(OnClickListener l) {
        background.setOnClickListener(l);
    }

    public void setText(String text) {
        tv.setText(text);
    }

}
