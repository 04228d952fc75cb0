package com.cloud.city.share;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.model.UserInfo;

/**
 * Share and platform sign-in over the share SDK. Results may arrive on any thread, so callers post
 * them to the main thread themselves.
 */
public class SNSPlatform {

    public interface NotiyShareEvent {
        void onSucc();

        void onError(int code, String message);
    }

    public interface NotiyUserInfo {
        void onNotiy(UserInfo userInfo, String accessToken);

        void onError(int code, String message);
    }

    private static SNSPlatform instance;

    /**
     * The first call sets up the SDK with the application context.
     */
    public static synchronized SNSPlatform getInstance(Context context) {
        if (instance == null) {
            JShareInterface.init(context);
            instance = new SNSPlatform();
        }
        return instance;
    }

    /**
     * Names of the platforms the SDK can share to.
     */
    public List<String> getPlatformList() {
        return new ArrayList<>(JShareInterface.getPlatformList());
    }

    /**
     * Shares share_title, share_text, share_url and the picture at image_path, if any, from args.
     * share_type is not passed on.
     */
    public void shareToPlatform(String platform, HashMap<String, Object> args, final NotiyShareEvent event) {
        JShareInterface.share(platform, stringArg(args, "share_title"), stringArg(args, "share_text"),
                stringArg(args, "share_url"), stringArg(args, "image_path"), new JShareInterface.ShareListener() {
                    @Override
                    public void onComplete() {
                        event.onSucc();
                    }

                    @Override
                    public void onError(int code, String message) {
                        event.onError(code, message);
                    }
                });
    }

    public void getUserInfo(String platformName, final NotiyUserInfo notiy) {
        JShareInterface.getUserInfo(platformName, new JShareInterface.AuthListener() {
            @Override
            public void onComplete(UserInfo userInfo, String accessToken) {
                notiy.onNotiy(userInfo, accessToken);
            }

            @Override
            public void onError(int code, String message) {
                notiy.onError(code, message);
            }
        });
    }

    private static String stringArg(HashMap<String, Object> args, String key) {
        Object value = args == null ? null : args.get(key);
        return value == null ? null : value.toString();
    }
}
