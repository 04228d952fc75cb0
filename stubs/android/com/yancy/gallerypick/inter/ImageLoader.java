/*
 * Stand-in for the GalleryPick image picker's thumbnail loader interface (not served by any
 * registry).
 */
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

public interface ImageLoader {
    void displayImage(Activity activity, Context context, String path, GalleryImageView imageView, int width, int height);
}
