/*
 * Downloads an image through Glide as encoded bytes and writes them into an AppImages folder under
 * the app's cache root, reporting the saved path or "" through ResultCallback. downloadAndSave
 * names the file after the URL's last segment and hands the bytes to saveBytes. saveBytes chooses
 * cacheRoot on the first save and reuses it for later saves.
 */
package com.cloud.city.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.cloud.city.callback.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSaver {

    /**
     * Set on the first save and kept for the rest of the process, so later saves skip the storage
     * check that chose it.
     */
    static String cacheRoot;

    public static void downloadAndSave(final Context context, final String url, final ResultCallback<String> callback) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .toBytes()
                .into(new com.bumptech.glide.request.target.SimpleTarget<byte[]>() {

                    @Override
                    public void onResourceReady(byte[] bytes, com.bumptech.glide.request.animation.GlideAnimation<? super byte[]> animation) {
                        try {
                            // lastIndexOf keeps the slash, so "a/b/c.png" gives "/c.png". A URL
                            // with no slash makes substring(-1) throw, and the catch reports "".
                            String fileName = url.substring(url.lastIndexOf("/"));
                            ImageSaver.saveBytes(context, fileName, bytes, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult("");
                        }
                    }
                });

    }

    private static void saveBytes(Context context, String fileName, byte[] byteRaw, ResultCallback<String> callback) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            FileOutputStream fos = null;

            try {

                if (TextUtils.isEmpty(cacheRoot)) {
                    if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                        cacheRoot = context.getExternalCacheDir().getPath();
                    } else {
                        cacheRoot = context.getCacheDir().getPath();
                    }
                }

                String dirPath = cacheRoot + "/AppImages/";

                Log.d("imgsaver", "savaBitmap --- " + dirPath);

                File dirFile = new File(dirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }

                fileName = dirPath + fileName;
                // FileOutputStream replaces any file already at this path.
                fos = new FileOutputStream(fileName);
                fos.write(byteRaw);

                // Success reports the full path; an IOException reports "".
                if (callback != null) {
                    callback.onResult(fileName);
                }
            } catch (IOException e) {
                e.printStackTrace();

                if (callback != null) {
                    callback.onResult("");
                }

            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Nothing is written here; the callback gets the name taken from the URL, not a path.
            DisplayUtil.showToast("请检查SD卡是否可用");

            if (callback != null) {
                callback.onResult(fileName);
            }
        }
    }

}
