/*
 * Adapts Glide to the gallery picker's ImageLoader interface: it loads the path into the view,
 * centre-cropped, with a placeholder, and does not use the activity, width or height arguments.
 */
package com.cloud.city.util.gallerypick;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.cloud.city.R;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height) {

        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.gallery_pick_photo)
                .centerCrop()
                .into(imageView);

    }

}
