/*
 * Keeps the last response body and ETag for each request URL as one "body^ETag" string, both in a
 * 50-entry memory LRU and in a 20 MiB disk LRU. saveResponse writes both layers under the MD5 of
 * the URL. getCacheDigest reads memory first and falls back to disk, and JsonCallback turns the
 * result into an IF-MATCH header. One instance is created lazily from the application context, and
 * if the disk cache cannot be opened, both reads and writes do nothing.
 */
package com.cloud.city.net.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;

import com.cloud.city.CustomApplication;
import com.cloud.city.util.TraceLog;
import com.zhy.http.okhttp.cache.CacheProvider;
import com.google.common.hash.Hashing;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Request;
import okhttp3.Response;

public class HttpCache implements CacheProvider {

    private DiskLruCache diskCache;
    private LruCache<String, String> memoryCache;

    /**
     * Uses external cache storage when it is mounted or not removable, and the app's internal
     * cache dir otherwise; files go in a "network" subfolder.
     */
    private HttpCache(Context context) {
        String cachePath;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable()) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }

            // The app version code is passed as the cache version, so a new app version starts
            // with an empty cache. Each entry holds one value, and the limit is 20 * 1024 * 1024 =
            // 20,971,520 bytes.
            diskCache = DiskLruCache.open(
                    new File(cachePath, "network"),
                    getAppVersionCode(context),
                    1,
                    20 * 1024 * 1024L);
        } catch (IOException e) {
            // On failure diskCache stays null, which makes getCacheDigest return null and
            // saveResponse return early.
            TraceLog.warn("open DiskLruCache --> " + e.getMessage());
        }

        // 缓存50个请求的摘要
        memoryCache = new LruCache<>(50);
    }

    /**
     * Returns 1 if the package lookup fails.
     */
    private int getAppVersionCode(Context context) {
        int versionCode = 1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static HttpCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Gives the 32-character lowercase hex MD5 of the URL, which fits DiskLruCache's key rules
     * whatever characters the URL contains.
     */
    private String hashKey(String key) {
        return Hashing.md5().hashString(key, Charset.defaultCharset()).toString();
    }

    // 读取请求的缓存摘要，先查内存再查磁盘，格式为 响应内容^ETag
    @Override
    public String getCacheDigest(Request request) throws IOException {
        if (memoryCache == null || diskCache == null) {
            return null;
        }
        String cacheDigest = null;
        String hashKey = hashKey(request.url().toString());

        // 先从内存中获取
        cacheDigest = memoryCache.get(hashKey);
        TraceLog.warn("get memory cache --- " + cacheDigest);

        // An empty or missing memory entry leads to a disk read. A disk hit is returned directly,
        // and memoryCache is filled only by saveResponse.
        if (TextUtils.isEmpty(cacheDigest)) { // 内存中没有取到，读取磁盘
            DiskLruCache.Snapshot cacheSnapshot = diskCache.get(hashKey);
            TraceLog.warn("get disk cache --- cacheSnapshot is null : " + (cacheSnapshot == null));
            if (cacheSnapshot != null) {
                cacheDigest = cacheSnapshot.getString(0);
                TraceLog.warn("get disk cache --- " + cacheDigest);
                if (!TextUtils.isEmpty(cacheDigest)) {
                    return cacheDigest;
                }
            }
            // An empty memory value, or an empty or missing disk value, becomes null here.
            cacheDigest = null;
        }

        return cacheDigest;
    }

    /**
     * Synchronized so that two saves cannot open editors on the disk cache at the same time.
     */
    public synchronized void saveResponse(Response response, String body) throws IOException {
        if (memoryCache == null || diskCache == null) {
            return;
        }

        // Empty bodies are not stored, so an empty response never replaces an earlier digest.
        if (TextUtils.isEmpty(body)) {
            return;
        }

        String hashKey = hashKey(response.request().url().toString());

        // 格式 响应内容^ETag
        String responseDigest = body + "^" + response.header("ETag");
        memoryCache.put(hashKey, responseDigest);
        DiskLruCache.Editor editor = diskCache.edit(hashKey);
        try {
            editor.set(0, responseDigest);
            editor.commit();
        } finally {
            // If set or commit throws, this aborts the edit so the entry is not left open; after a
            // successful commit it does nothing.
            editor.abortUnlessCommitted();
        }
    }

    /**
     * Errors on closing are ignored, and a cache that is already closed or was never opened is
     * left alone.
     */
    public void close() {
        if (diskCache != null) {
            if (!diskCache.isClosed()) {
                try {
                    diskCache.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs class
     * initialisation once, so only one instance is built.
     */
    private static class InstanceHolder {
        static HttpCache instance = new HttpCache(CustomApplication.getAppContext());
    }
}
