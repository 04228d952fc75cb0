/*
 * Stand-in for the GalleryPick image picker's thumbnail view (not served by any registry).
 */
package com.yancy.gallerypick.widget;

import android.content.Context;
import android.widget.ImageView;

public class GalleryImageView extends ImageView {

    public GalleryImageView(Context context) {
        super(context);
    }
}
