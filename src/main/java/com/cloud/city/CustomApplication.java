/*
 * Starts analytics and push on launch, tags the device, keeps the push alias in step with one
 * stored preference, and installs a single OkHttp client with request logging for OkHttpUtils.
 * onCreate runs once per process and reads the preference's current value. onParamChanged then
 * handles later changes to it, and both paths go through updateJPush. appContext is filled in
 * onCreate and read statically elsewhere.
 */
package com.cloud.city;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;

import com.cloud.city.net.cache.HttpCache;
import com.cloud.city.util.PreferenceStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.HashSet;
import java.util.Set;

import okhttp3.OkHttpClient;

public class CustomApplication extends Application implements PreferenceStore.OnParamChangeListener {

    /**
     * Null until onCreate runs, then this Application, so static callers get a context that lives
     * as long as the process.
     */
    private static Context appContext;
    private int aliasSequence;

    public static Context getAppContext() {
        return appContext;
    }

    private void updateJPush(String alias) {
        Log.w("appdev", "updateJPush === " + alias);
        // A null or empty alias deletes the alias; any other value replaces it. The same
        // aliasSequence is sent with every call.
        if(TextUtils.isEmpty(alias)) {
            JPushInterface.deleteAlias(this, aliasSequence);
        } else {
            JPushInterface.setAlias(this,aliasSequence, alias);
        }
    }

    @Override
    public void onParamChanged(String key, String newValue) {
        if("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5".equals(key)){
            updateJPush(newValue);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        // 统计SDK设置
        JAnalyticsInterface.setDebugMode(true);
        JAnalyticsInterface.init(this);

        // 初始化极光推送
        JPushInterface.init(this);

        // 设置标签
        Set<String> set = new HashSet<>();
        set.add("test");
        JPushInterface.setTags(this, set, null);

        // The cast keeps only the low 32 bits of the clock, so the value can be negative. It must
        // be set before the updateJPush call below.
        aliasSequence = (int)System.currentTimeMillis();
        PreferenceStore.addListener("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5", this);
        updateJPush(PreferenceStore.getString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5"));

        JPushInterface.getRegistrationID(getApplicationContext());

        // 配置网络请求客户端
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .addInterceptor(new LoggerInterceptor("CustomApplication"))
                .build();

        OkHttpUtils.initClient(mOkHttpClient);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        HttpCache.getInstance().close();
    }
}
