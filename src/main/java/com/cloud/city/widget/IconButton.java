/*
 * A vertical, centred button with an icon above a text label, both inflated from a layout
 * resource; each setter changes one of the two children.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.city.R;

/**
 * 带图标的自定义按钮
 */
public class IconButton extends LinearLayout {
    private ImageView icon;
    private TextView text;

    public IconButton(Context context) {
        super(context);
        initView(context);
    }

    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with attachToRoot adds the layout's children directly to this view and returns
     * this view, where both ids are then looked up.
     */
    private void initView(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        View view = LayoutInflater.from(context).inflate(R.layout.icon_bottom_view, this, true);
        icon = view.findViewById(R.id.iv);
        text = view.findViewById(R.id.tv);
    }

    /**
     * Only the icon's enabled state changes; the label and this layout keep theirs.
     */
    public void setIconBtnEnable(boolean enabled) {
        icon.setEnabled(enabled);
    }

    public void setIv(int resId) {
        icon.setImageResource(resId);
    }

    public void setTvColor(int color) {
        text.setTextColor(color);
    }

    public void setTvText(int resId) {
        text.setText(resId);
    }
}
