/*
 * Stand-in for the JShare share / sign-in SDK (not served by any registry). Sharing hands the
 * text, and the picture if a file is given, to the system's share sheet (ACTION_SEND) and reports
 * success once it is started. Sign-in is not rebuilt: it answers an error, "WeChat not installed"
 * when its app is missing, unless a test has set a signed-in user with setAnswer.
 */
package cn.jiguang.share.android.api;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class JShareInterface {

    public static final int ERROR_UNSUPPORTED_PLATFORM = 1;
    public static final int ERROR_NO_SHARE_TARGET = 2;
    public static final int ERROR_CLIENT_NOT_INSTALLED = 3;
    public static final int ERROR_SIGN_IN_UNAVAILABLE = 4;

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public interface ShareListener {
        void onComplete();

        void onError(int code, String message);
    }

    public interface AuthListener {
        void onComplete(UserInfo userInfo, String accessToken);

        void onError(int code, String message);
    }

    private static Context appContext;
    private static UserInfo signedInUser;
    private static String signedInToken;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static List<String> getPlatformList() {
        return Collections.singletonList(Wechat.Name);
    }

    /**
     * Answers on the calling thread. A picture is sent as the stream through the app's FileProvider
     * (authority "<package>.fileprovider"); without an existing file the share is text only.
     */
    public static void share(String platform, String title, String text, String url, String imagePath,
                             ShareListener listener) {
        if (!getPlatformList().contains(platform)) {
            listener.onError(ERROR_UNSUPPORTED_PLATFORM, "不支持的平台:" + platform);
            return;
        }
        StringBuilder body = new StringBuilder();
        for (String part : new String[]{title, text, url}) {
            if (!TextUtils.isEmpty(part)) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).isFile()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(appContext,
                    appContext.getPackageName() + ".fileprovider", new File(imagePath)));
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(send, platform);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            listener.onError(ERROR_NO_SHARE_TARGET, "没有可用的分享应用");
            return;
        }
        listener.onComplete();
    }

    /**
     * Answers on the calling thread.
     */
    public static void getUserInfo(String platform, AuthListener listener) {
        if (!Wechat.Name.equals(platform)) {
            listener.onError(ERROR_UNSUPPORTED_PLATFORM, "不支持的平台:" + platform);
            return;
        }
        try {
            appContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(ERROR_CLIENT_NOT_INSTALLED, "未安装微信");
            return;
        }
        if (signedInUser == null) {
            listener.onError(ERROR_SIGN_IN_UNAVAILABLE, "微信登录不可用");
            return;
        }
        listener.onComplete(signedInUser, signedInToken);
    }

    /** For tests: the user and access token every later sign-in answers; null restores the error. */
    public static void setAnswer(UserInfo user, String accessToken) {
        signedInUser = user;
        signedInToken = accessToken;
    }
}
