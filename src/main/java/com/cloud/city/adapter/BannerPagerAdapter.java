package com.cloud.city.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.cloud.city.OnItemClickListener;
import com.cloud.city.R;
import com.cloud.city.bean.AdvertisingResult;
import com.cloud.city.util.DisplayUtil;
import com.jude.rollviewpager.RollPagerView;

import java.util.List;

/**
 * Banner pages for a RollPagerView, one full-size ImageView per advertisement. The list is
 * supplied through setData.
 */
public class BannerPagerAdapter extends com.jude.rollviewpager.a.a {

    private RollPagerView rollPagerView;

    private List<AdvertisingResult> advertisements;

    private OnItemClickListener<AdvertisingResult> itemClickListener;


    /**
     * The listener parameter is a raw type and is assigned unchecked to the typed field.
     */
    public BannerPagerAdapter(RollPagerView rollPagerView, OnItemClickListener itemClickListener) {
        super(rollPagerView);

        this.rollPagerView = rollPagerView;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int a() {
        // A null list counts as zero pages, so this is safe before setData is called.
        return advertisements == null ? 0 : advertisements.size();
    }

    @Override
    public View a(ViewGroup container, final int position) {

        final ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes clicks do nothing. The captured position is looked up in
                // whatever list is current at click time.
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(advertisements.get(position));
                }
            }
        });

        // The default_img placeholder shows until the load finishes. Both callbacks set the
        // drawable on the view created above.
        g_2
                .b(DisplayUtil.getAppContext())
                .a(advertisements.get(position).getAsset_URL())//url地址
                .a(R.mipmap.default_img)
                .a(DiskCacheStrategy.ALL)
                .a(new com.bumptech.glide.request.b.g<com.bumptech.glide.load.resource.b.b>() {
                    @Override
                    public void a(com.bumptech.glide.load.resource.b.b resource,
                            com.bumptech.glide.request.a.c<? super com.bumptech.glide.load.resource.b.b> glideAnimation) {
                        view.setImageDrawable(resource);
                    }

                    @Override
                    public void c(Drawable drawable) {
                        view.setImageDrawable(drawable);
                    }
                });
        return view;
    }

    public void setData(List<AdvertisingResult> advertisements) {
        this.advertisements = advertisements;

        // Autoplay uses a 5000 delay only with two or more banners. A single banner or none gets a
        // delay of 0.
        if (a() > 1) {
            rollPagerView.setPlayDelay(5000);
        } else {
            rollPagerView.setPlayDelay(0);
        }

        notifyDataSetChanged();
    }
}
