/*
 * Stand-in for the GalleryPick image picker (not served by any registry). It opens the system's
 * image picker (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE, writing through the
 * configured FileProvider authority) from a headless fragment, Relay, added to the calling
 * activity, so the result comes back to the picker. Picked images are copied into the configured
 * folder under external storage (where the app's FileProvider paths point), cropped when asked,
 * and handed to the callback as file paths on the main thread.
 */
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The system picker and camera screens stand in for the library's own image grid, so any limit on
 * the number of picks and any crop happen only after the user returns.
 */
public class GalleryPick {

    private static GalleryPick instance;
    private GalleryConfig config;

    public static GalleryPick getInstance() {
        if (instance == null) {
            instance = new GalleryPick();
        }
        return instance;
    }

    public GalleryPick setGalleryConfig(GalleryConfig galleryConfig) {
        config = galleryConfig;
        return this;
    }

    /** Opens the system's image picker. */
    public void open(Activity activity) {
        open(activity, false);
    }

    /** Opens the camera. */
    public void openCamera(Activity activity) {
        open(activity, true);
    }

    private void open(Activity activity, boolean camera) {
        Relay relay = new Relay();
        relay.config = config;
        relay.camera = camera;
        activity.getFragmentManager().beginTransaction().add(relay, "gallery_pick").commitAllowingStateLoss();
    }

    /** Starts the system screen and takes its result; removes itself once it has it. */
    public static class Relay extends Fragment {

        private static final int PICK = 1;
        private static final int CAMERA = 2;

        GalleryConfig config;
        boolean camera;
        private File photo;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (config == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            config.callback.onStart();
            try {
                if (camera) {
                    photo = File.createTempFile("IMG_", ".jpg", folder(getActivity()));
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(getActivity(), config.providerAuthority, photo));
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, CAMERA);
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, config.multiSelect);
                    startActivityForResult(intent, PICK);
                }
            } catch (IOException e) {
                onActivityResult(0, Activity.RESULT_FIRST_USER, null);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            final IHandlerCallBack callback = config.callback;
            if (resultCode != Activity.RESULT_OK) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError();
                }
                callback.onFinish();
                return;
            }
            final List<Uri> uris = new ArrayList<>();
            int max = config.multiSelect ? config.maxSize : 1;
            if (requestCode == CAMERA) {
                uris.add(Uri.fromFile(photo));
            } else if (data != null && data.getClipData() != null) {
                ClipData clip = data.getClipData();
                // The system picker sets no limit on the number picked, so items past max are
                // dropped here without notice. With maxSize 3 and five images picked, only the
                // first three are kept.
                for (int i = 0; i < clip.getItemCount() && uris.size() < max; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data != null && data.getData() != null) {
                uris.add(data.getData());
            }
            final Context context = getActivity().getApplicationContext();
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<String> paths = new ArrayList<>();
                    try {
                        for (Uri uri : uris) {
                            paths.add(toFile(context, uri));
                        }
                    } catch (IOException e) {
                        paths.clear();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (paths.isEmpty()) {
                                callback.onError();
                            } else {
                                callback.onSuccess(paths);
                            }
                            callback.onFinish();
                        }
                    });
                }
            }).start();
        }

        private File folder(Context context) throws IOException {
            File dir = new File(Environment.getExternalStorageDirectory(), config.filePath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return dir;
        }

        /** The image at uri as a file of its own in the folder, cropped when asked. */
        private String toFile(Context context, Uri uri) throws IOException {
            File file;
            if ("file".equals(uri.getScheme())) {
                file = new File(uri.getPath());
            } else {
                file = File.createTempFile("IMG_", ".jpg", folder(context));
                try (InputStream in = context.getContentResolver().openInputStream(uri);
                     OutputStream out = new FileOutputStream(file)) {
                    if (in == null) {
                        throw new IOException("cannot read " + uri);
                    }
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            if (file.length() == 0) {
                throw new IOException("no image in " + uri);
            }
            return config.crop ? crop(context, file) : file.getPath();
        }

        /** Crops the middle of the image to the configured aspect and scales it to the output size. */
        private String crop(Context context, File file) throws IOException {
            Bitmap source = BitmapFactory.decodeFile(file.getPath());
            if (source == null) {
                throw new IOException("not an image: " + file);
            }
            // The centred region is cropped automatically, with no screen where the user chooses
            // it, unlike the library's crop step. For example, a 4000x3000 image at aspect 1:1 has
            // 4000 > 3000, so width becomes 3000 and the crop starts at x = (4000 - 3000) / 2 =
            // 500.
            float aspect = config.aspectX / config.aspectY;
            int width = source.getWidth();
            int height = source.getHeight();
            if (width > height * aspect) {
                width = Math.max(1, Math.round(height * aspect));
            } else {
                height = Math.max(1, Math.round(width / aspect));
            }
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            if (config.outputX > 0 && config.outputY > 0) {
                cropped = Bitmap.createScaledBitmap(cropped, config.outputX, config.outputY, true);
            }
            File out = File.createTempFile("CROP_", ".jpg", folder(context));
            try (OutputStream stream = new FileOutputStream(out)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            }
            return out.getPath();
        }
    }
}
