/*
 * Lets a page pick images from the gallery or the camera, compress them with Tiny and upload them,
 * and keeps string values in PreferenceStore. Picks go through GalleryPick with the same builder
 * setup and report paths through ResultCallback. compressAndUpload and compressAndUploadAll hand
 * Tiny's output files to uploadFile. uploadFile posts each file as a multipart form with OkHttp
 * and reports the server's Data field, or "" on failure. Upload results arrive on OkHttp's
 * background threads, not on the caller's thread.
 */
package com.cloud.city.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.cloud.city.callback.ResultCallback;
import com.cloud.city.util.gallerypick.GlideImageLoader;
import com.yancy.gallerypick.config.GalleryConfig;
import com.zxy.tiny.Tiny;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePicker {

    /**
     * Compresses one image and uploads the result. A missing file or a failed compression yields
     * "".
     */
    public static void compressAndUpload(final int type, final String relativePath, final ResultCallback<String> callback) {
        Log.v("webview", "upload start: " + relativePath);
        File file = new File(relativePath);
        if (!file.exists()){
            callback.onResult("");
            return;
        }

        // Output uses RGB_565, two bytes per pixel with no alpha; the single-image size target is
        // 500, against 400 for batches.
        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.isKeepSampling = true;
        options.config = Bitmap.Config.RGB_565;
        options.size = 500f;

        // Tiny calls back once compression ends; on success the compressed file's path, not
        // relativePath, goes to uploadFile.
        Tiny.getInstance().source(relativePath)
                .asFile()
                .withOptions(options)
                .compress(new com.zxy.tiny.callback.FileCallback() {
                    @Override
                    public void callback(boolean isSuccess, String outfile, Throwable throwable) {
                        if (isSuccess) {
                            uploadFile(type, outfile, callback);
                        } else {
                            callback.onResult("");
                        }
                    }
                });
    }

    /**
     * An empty or null array, or a failed compression, yields null. The final callback fires only
     * once every upload has reported, including failures that report "".
     */
    public static void compressAndUploadAll(final int type, final String[] relativePaths, final ResultCallback<List<String>> callback) {
        if (relativePaths == null || relativePaths.length == 0){
            callback.onResult(null);
            return;
        }

        Tiny.FileCompressOptions options = new Tiny.FileCompressOptions();
        options.isKeepSampling = true;
        options.config = Bitmap.Config.RGB_565;
        options.size = 400f;

        // batchCompress reports once for the whole array; a failure or a null result sends null
        // and starts no upload.
        Tiny.getInstance().source(relativePaths)
                .batchAsFile()
                .withOptions(options)
                .batchCompress(new com.zxy.tiny.callback.FileBatchCallback() {
                    @Override
                    public void callback(boolean isSuccess, String[] outfile, Throwable t) {

                        if (isSuccess && outfile != null) {

                            // Shared by every per-file callback. Its order is the order in which
                            // uploads finish, not the order of relativePaths.
                            final List<String> resultUrlList = new ArrayList<>();

                            for (int i = 0; i < outfile.length; i++) {
                                ResultCallback<String> singleCallback = new ResultCallback<String>() {

                                    @Override
                                    public void onResult(String data) {

                                        // Uploads report on their own threads, so the add and the
                                        // count are taken together.
                                        synchronized (resultUrlList) {
                                            resultUrlList.add(data);

                                            // The size reaching outfile.length means every upload
                                            // has reported. With 3 files, the third result to
                                            // arrive, from whichever file, sends the list.
                                            if (resultUrlList.size() == outfile.length) {
                                                callback.onResult(resultUrlList);
                                            }
                                        }
                                    }
                                };

                                uploadFile(type, outfile[i], singleCallback);
                            }
                        } else {
                            callback.onResult(null);
                        }
                    }
                });


    }

    /**
     * Opens the gallery. Only onSuccess reports, so a cancel or an error never calls back, and a
     * null callback is allowed.
     */
    public static void pickMultiple(final Activity activity, int width, int height, final int count, final ResultCallback<List<String>> callback) {

        com.yancy.gallerypick.inter.IHandlerCallBack listener = new com.yancy.gallerypick.inter.IHandlerCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> pathList) {

                if (callback != null) {
                    callback.onResult(pathList);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {

            }
        };

        /**
         * 已经选中的图片
         */
        ArrayList<String> selected = new ArrayList<>();
        // The pathList given is empty, so no image starts as selected, and the camera entry is
        // shown.
        GalleryConfig.Builder builder = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())
                .iHandlerCallBack(listener)
                .provider("com.cloud.city.fileprovider")
                .filePath("/Gallery/Pictures")
                .pathList(selected)
                .isShowCamera(true);

        // A count of 1 or less means single select. If width and height are both positive,
        // cropping is on with that aspect and output size, e.g. 300 by 300; otherwise there is no
        // crop.
        if (count > 1){
            builder.multiSelect(true, count).crop(false);
        } else if(width > 0 && height > 0) {
            builder.crop(true, width, height, width, height);
        } else {
            builder.crop(false);
        }

        GalleryConfig galleryConfig = builder.build();

        com.yancy.gallerypick.config.GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(activity);
    }

    /**
     * Reports only the first path of a non-empty result; an exception from the callback is caught
     * and printed, not thrown.
     */
    public static void pickSingle(final Activity activity, int width, int height, final ResultCallback<String> callback) {

        com.yancy.gallerypick.inter.IHandlerCallBack listener = new com.yancy.gallerypick.inter.IHandlerCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<String> pathList) {

                if (callback != null && pathList != null && !pathList.isEmpty()) {
                    try {
                        callback.onResult(pathList.get(0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError() {

            }
        };

        /**
         * 已经选中的图片
         */
        ArrayList<String> selected = new ArrayList<>();
        GalleryConfig.Builder builder = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())
                .iHandlerCallBack(listener)
                .provider("com.cloud.city.fileprovider")
                .filePath("/Gallery/Pictures")
                .pathList(selected)
                .isShowCamera(true);

        if(width > 0 && height > 0) {
            builder.crop(true, width, height, width, height);
        } else {
            builder.crop(false);
        }

        GalleryConfig galleryConfig = builder.build();

        // Unlike pickMultiple, this opens the camera rather than the gallery.
        com.yancy.gallerypick.config.GalleryPick.getInstance().setGalleryConfig(galleryConfig).openCamera(activity);
    }

    /**
     * Copies each top-level key of a JSON object into PreferenceStore as text; input that does not
     * parse as a JSON object stores nothing.
     */
    public static void storeJsonValues(String dataJson) {

        JSONObject dataObj = null;
        try {
            dataObj = new JSONObject(dataJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (dataObj != null) {
            Iterator<String> keys = dataObj.keys();
            while (keys.hasNext()){
                String key = keys.next();
                // optString turns numbers and nested values into text, e.g. {"n":5} stores "5"
                // under "n".
                PreferenceStore.putString(key, dataObj.optString(key));
            }
        }

    }

    public static String getStoredValue(String key) {
        return PreferenceStore.getString(key);
    }

    /**
     * The image goes in the form field "headImage" under its file name, with a text field beside
     * it, and type is sent as a query parameter.
     */
    private static void uploadFile(int type, String relativePath, final ResultCallback<String> callback) {
        File file = new File(relativePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("headImage", file.getName(), requestFile)
                .addFormDataPart("imagetype", "multipart/form-data")
                .build();

        Request request = new Request.Builder()
                .url("https://api.app.example/api/CommonBusiness/ImageFileUpload?type=" + type)
                .post(requestBody)
                .build();

        // A new client is built for each upload, with a 30 second write timeout and OkHttp's
        // defaults for the other timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult("");
                Log.e("webview", "upload error: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.body() != null) {
                    // string() reads the whole body and can be called only once, so the text is
                    // kept in bodyStr.
                    String bodyStr = response.body().string();
                    try {
                        JSONObject obj = new JSONObject(bodyStr);
                        Log.d("webview","网络code：" + response.code() + ", 业务Code: "+ obj.optString("Code") + ", Message: " + obj.optString("Message"));
                        // response.code() is only logged, so any JSON body reports its Data field
                        // whatever the status; optString gives "" when Data is missing.
                        callback.onResult(obj.optString("Data"));
                        Log.w("webview", "upload success, url = " + obj.optString("Data"));
                    } catch (JSONException e) {
                        // A non-JSON body is a failed upload and reports "".
                        e.printStackTrace();
                        callback.onResult("");
                    }
                }
            }
        });
    }
}
