/*
 * Stand-in for the GalleryPick image picker's configuration (not served by any registry). The
 * stand-in picks through the system's own screens, so it keeps no image loader, no preselection
 * and no camera tile.
 */
package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

import java.util.ArrayList;

public class GalleryConfig {

    IHandlerCallBack callback;
    String providerAuthority;
    String filePath = "/Gallery/Pictures";
    boolean multiSelect;
    int maxSize = 1;
    boolean crop;
    float aspectX = 1;
    float aspectY = 1;
    int outputX;
    int outputY;

    public static class Builder {

        private final GalleryConfig config = new GalleryConfig();

        public Builder imageLoader(ImageLoader imageLoader) {
            return this;
        }

        public Builder iHandlerCallBack(IHandlerCallBack callback) {
            config.callback = callback;
            return this;
        }

        /** The FileProvider authority the camera writes through. */
        public Builder provider(String providerAuthority) {
            config.providerAuthority = providerAuthority;
            return this;
        }

        /** The folder, under the app's external files folder, for photos and picked copies. */
        public Builder filePath(String filePath) {
            config.filePath = filePath;
            return this;
        }

        public Builder pathList(ArrayList<String> selected) {
            return this;
        }

        public Builder isShowCamera(boolean showCamera) {
            return this;
        }

        public Builder multiSelect(boolean multiSelect, int maxSize) {
            config.multiSelect = multiSelect;
            config.maxSize = maxSize;
            return this;
        }

        public Builder crop(boolean crop) {
            config.crop = crop;
            return this;
        }

        /** Crops to the aspect aspectX:aspectY, scaled to outputX x outputY. */
        public Builder crop(boolean crop, float aspectX, float aspectY, int outputX, int outputY) {
            config.crop = crop;
            config.aspectX = aspectX;
            config.aspectY = aspectY;
            config.outputX = outputX;
            config.outputY = outputY;
            return this;
        }

        public GalleryConfig build() {
            return config;
        }
    }
}
