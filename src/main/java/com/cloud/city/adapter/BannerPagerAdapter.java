/*
 * Feeds an auto-rotating banner with advertisement images. setData stores the list, picks the play
 * delay from its size and refreshes the banner. getView builds a full-size, center-cropped
 * ImageView for each page, loads the ad's asset URL through Glide, and on a click passes the ad at
 * that position to the listener. The RollPagerView is kept so that setData can change its delay.
 */
package com.cloud.city.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cloud.city.OnItemClickListener;
import com.cloud.city.R;
import com.cloud.city.bean.AdvertisingResult;
import com.cloud.city.util.DisplayUtil;
import com.jude.rollviewpager.RollPagerView;

import java.util.List;

public class BannerPagerAdapter extends com.jude.rollviewpager.adapter.LoopPagerAdapter {

    private RollPagerView rollPagerView;

    private List<AdvertisingResult> advertisements;

    private OnItemClickListener<AdvertisingResult> itemClickListener;


    /**
     * The listener is raw-typed here but stored in a field typed for AdvertisingResult. It may be
     * null, and then clicks do nothing.
     */
    public BannerPagerAdapter(RollPagerView rollPagerView, OnItemClickListener itemClickListener) {
        super(rollPagerView);

        this.rollPagerView = rollPagerView;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getRealCount() {
        // A null list counts as zero pages, so setData(null) leaves the banner empty.
        return advertisements == null ? 0 : advertisements.size();
    }

    @Override
    public View getView(ViewGroup container, final int position) {

        final ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(advertisements.get(position));
                }
            }
        });

        // The image loads into a custom target rather than the view. onLoadStarted shows the
        // placeholder drawable that Glide passes in, and onResourceReady swaps in the loaded
        // image.
        Glide
                .with(DisplayUtil.getAppContext())
                .load(advertisements.get(position).getAsset_URL())//url地址
                .placeholder(R.mipmap.default_img)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
                            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
                        view.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        view.setImageDrawable(drawable);
                    }
                });
        return view;
    }

    public void setData(List<AdvertisingResult> advertisements) {
        this.advertisements = advertisements;

        // Example: three ads give a 5000 ms delay between pages, while one ad or none sets the
        // delay to 0.
        if (getRealCount() > 1) {
            rollPagerView.setPlayDelay(5000);
        } else {
            rollPagerView.setPlayDelay(0);
        }

        notifyDataSetChanged();
    }
}
