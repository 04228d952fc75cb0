/*
 * Shows a full-screen pager on a black background with images whose URLs arrive in the "images"
 * extra, opening at the "position" extra (default 0). Each page is an ImageView that Glide loads
 * with a placeholder. A tap closes the screen, and a long press downloads the image and shows a
 * toast with the saved path. Fade transitions are set when the screen opens and when it is
 * destroyed.
 */
package com.cloud.city.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cloud.city.R;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.ImageSaver;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity {

    /**
     * Builds a fresh ImageView for each page; a null list gives zero pages.
     */
    public class ImageAdapter extends StaticPagerAdapter {

        private ArrayList<String> images;

        @Override
        public View getView(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(ImagePagerActivity.this);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // SimpleTarget sets the drawable directly: onLoadStarted shows the placeholder and
            // onResourceReady shows the loaded image.
            Glide.with(ImagePagerActivity.this)
                    .load(images.get(position))
                    .placeholder(R.mipmap.default_img)
                    .into(new SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                        @Override
                        public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                            imageView.setImageDrawable(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            imageView.setImageDrawable(placeholder);
                        }
                    });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Saves the URL of this page; the toast appears only when a non-empty path
                    // comes back.
                    ImageSaver.downloadAndSave(ImagePagerActivity.this, images.get(position), new ResultCallback<String>() {
                        @Override
                        public void onResult(String result) {
                            if (!TextUtils.isEmpty(result)) {
                                DisplayUtil.showToast("图片已保存到" + result);
                            }
                        }
                    });
                    // Returning true consumes the long press, so no tap follows and the screen
                    // stays open.
                    return true;
                }
            });

            return imageView;
        }

        /**
         * Notifying after replacing the list makes the pager read the page count again.
         */
        public void setImages(ArrayList<String> images) {
            this.images = images;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return images == null ? 0 : images.size();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RollPagerView mRollViewPager = new RollPagerView(this);
        mRollViewPager.setBackgroundColor(0xff000000);
        setContentView(mRollViewPager);
        // Opening transition: this screen enters without animation while the previous one runs
        // alpha_show.
        overridePendingTransition(0, R.anim.alpha_show);
        StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));

        ArrayList<String> imgList = getIntent().getStringArrayListExtra("images");
        int position = getIntent().getIntExtra("position", 0);
        ImageAdapter adapter = new ImageAdapter();
        adapter.setImages(imgList);
        mRollViewPager.setAdapter(adapter);
        // The starting page is set on the inner ViewPager after the adapter is attached, so the
        // position refers to the loaded list.
        mRollViewPager.getViewPager().setCurrentItem(position);
        mRollViewPager.setHintPadding(0, 0, 0, DisplayUtil.dp2px(25.0F));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing transition: the screen coming back runs alpha_hide.
        this.overridePendingTransition(R.anim.alpha_hide, 0);
    }
}
