/*
 * Stand-in for the Tiny image compression library (not served by any registry). Each image is
 * decoded with BitmapFactory and written as a JPEG to a new temporary file (the source is never
 * touched), lowering the quality, and then with isKeepSampling the size, until it is within the
 * target size. The work runs on one worker thread shared by all calls, so images are compressed
 * one at a time; the callback gets the output paths on the main thread.
 */
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileBatchCallback;
import com.zxy.tiny.callback.FileCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Tiny {

    private static Tiny instance;

    public static Tiny getInstance() {
        if (instance == null) {
            instance = new Tiny();
        }
        return instance;
    }

    public Job source(String path) {
        return new Job(new String[]{path});
    }

    public Job source(String[] paths) {
        return new Job(paths);
    }

    /** File compression options. */
    public static class FileCompressOptions {
        /** The decoding config. */
        public Bitmap.Config config = Bitmap.Config.ARGB_8888;
        /** The target size in KB; 0 for none. */
        public float size;
        /** Whether to scale the image down when the lowest quality is still above the target. */
        public boolean isKeepSampling;
    }

    /** The images to compress, their options and the callback. */
    public static class Job {

        private static final Handler MAIN = new Handler(Looper.getMainLooper());
        private static final Executor WORKER = Executors.newSingleThreadExecutor();

        private final String[] paths;
        private FileCompressOptions options = new FileCompressOptions();

        Job(String[] paths) {
            this.paths = paths;
        }

        /** As a single file. */
        public Job asFile() {
            return this;
        }

        /** As a batch. */
        public Job batchAsFile() {
            return this;
        }

        public Job withOptions(FileCompressOptions fileOptions) {
            options = fileOptions;
            return this;
        }

        public void compress(final FileCallback callback) {
            batchCompress(new FileBatchCallback() {
                @Override
                public void callback(boolean success, String[] outFiles, Throwable t) {
                    callback.callback(success, success ? outFiles[0] : null, t);
                }
            });
        }

        public void batchCompress(final FileBatchCallback callback) {
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    String[] outFiles = new String[paths.length];
                    Throwable error = null;
                    try {
                        for (int i = 0; i < paths.length; i++) {
                            outFiles[i] = compress(paths[i]);
                        }
                    } catch (IOException | RuntimeException e) {
                        error = e;
                    }
                    final boolean success = error == null;
                    final String[] result = success ? outFiles : null;
                    final Throwable t = error;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callback(success, result, t);
                        }
                    });
                }
            });
        }

        private String compress(String path) throws IOException {
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inPreferredConfig = options.config;
            Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
            if (bitmap == null) {
                throw new IOException("not an image: " + path);
            }
            long target = (long) (options.size * 1024);
            int quality = 90;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while (true) {
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                if (target <= 0 || bytes.size() <= target) {
                    break;
                }
                if (quality > 30) {
                    quality -= 10;
                } else if (options.isKeepSampling && bitmap.getWidth() > 1 && bitmap.getHeight() > 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 3 / 4,
                            bitmap.getHeight() * 3 / 4, true);
                } else {
                    break;
                }
            }
            File out = File.createTempFile("tiny_", ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                bytes.writeTo(stream);
            }
            return out.getPath();
        }
    }
}
