/*
 * Shows a rating as a horizontal row of five star images, each drawn full, half or empty.
 */
package com.cloud.city.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cloud.city.R;
import com.cloud.city.util.DisplayUtil;

public class ScoreView extends LinearLayout {

    public ScoreView(Context context) {
        super(context);
        initStars();
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initStars();
    }

    public ScoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStars();
    }

    private void initStars() {
        setOrientation(HORIZONTAL);
        LayoutParams imgLp = new LayoutParams(DisplayUtil.dp2px(15), DisplayUtil.dp2px(14));
        imgLp.leftMargin = DisplayUtil.dp2px(1);
        imgLp.rightMargin = DisplayUtil.dp2px(1);
        // The five stars are the only children, and setScorce reads them by index 0 to 4, so no
        // other child may be added before them.
        for (int i=0; i<5; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(imageView, imgLp);
        }
    }

    // rate为0 ~ 5
    public void setScorce(double rate) {
        // Star i (counting from 0) is full once rate reaches i+1 and half once it reaches i+0.5.
        // For example, 3.7 gives three full stars, a half star and an empty one. Values of 5 or
        // more fill every star; values below 0.5 leave every star empty.
        for (int i=0; i<5; i++) {
            ImageView star = (ImageView) getChildAt(i);
            if (rate >= i+1) {
                star.setImageResource(R.mipmap.star);
            } else if (rate >= i + 0.5) {
                star.setImageResource(R.mipmap.star_half);
            } else {
                star.setImageResource(R.mipmap.star_empty);
            }
        }
    }
}
