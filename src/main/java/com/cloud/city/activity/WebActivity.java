/*
 * Shows a page given by the "url" intent extra in a progress WebView and answers page requests
 * that arrive by name over a JavaScript bridge, covering image picking and upload, login data,
 * navigation, sharing, payments, phone calls, location and scanning. setupWebView installs a view
 * client, a chrome client and one dispatcher for every bridge name; onCreate must run it after
 * ButterKnife binds the views and before the first load. Work that finishes elsewhere (pickers,
 * downloads, payments, sharing) is posted to the activity's Handler before the page is answered or
 * a dialog is touched. State is shared across callbacks: the static pickedPaths set links the
 * pickers to the request interceptor, currentUrl and needsReload link onPageFinished to the back
 * and refresh buttons, and pendingPhone carries a number across the permission dialog.
 */
package com.cloud.city.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.share.android.model.UserInfo;
import cn.jiguang.share.wechat.Wechat;

import com.cloud.city.R;
import com.cloud.city.base.BaseActivity;
import com.cloud.city.bean.JsBridgeResult;
import com.cloud.city.callback.ResultCallback;
import com.cloud.city.pay.PayListener;
import com.cloud.city.pay.PayManager;
import com.cloud.city.share.SNSPlatform;
import com.cloud.city.share.ShareDialog;
import com.cloud.city.statusbar.StatusBarUtils;
import com.cloud.city.util.DisplayUtil;
import com.cloud.city.util.ImagePicker;
import com.cloud.city.util.ImageSaver;
import com.cloud.city.util.IntentNavigator;
import com.cloud.city.util.LoginReporter;
import com.cloud.city.util.PreferenceStore;
import com.tamic.jswebview.browse.CallBackFunction;
import com.tamic.jswebview.browse.JsWeb.CustomWebChromeClient;
import com.tamic.jswebview.browse.JsWeb.CustomWebViewClient;
import com.tamic.jswebview.browse.JsWeb.JavaCallHandler;
import com.tamic.jswebview.browse.JsWeb.JsHandler;
import com.tamic.jswebview.view.ProgressBarWebView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose title bar, edit button and WebView are bound by ButterKnife, so none of the view
 * fields may be used before bind runs in onCreate.
 */
public class WebActivity extends BaseActivity {

    @BindView(R.id.web_titlebar)
    View mTitleBar;
    @BindView(R.id.web_title_text)
    TextView mTitleBarText;
    @BindView(R.id.edit)
    TextView edit;
    @BindView(R.id.progress_webview)
    ProgressBarWebView mProgressBarWebView;

    /**
     * Built with no Looper during construction, which happens on the main thread, so every
     * Runnable posted here runs on the UI thread where views and the bridge callback are used.
     */
    private Handler handler = new Handler();
    /**
     * Analytics tag of the page now open; it is ended before a new one starts and again in
     * onDestroy, so each onPageStart gets exactly one onPageEnd.
     */
    private String pageTitleTag = null;
    /**
     * True only after the page has acknowledged the "enable" call; reset to false each time the
     * edit menu is set up.
     */
    boolean editMode = false;
    /**
     * Last finished URL that began with "http"; pages not starting with it never overwrite it.
     */
    String currentUrl;
    /**
     * Set when the last finished page did not start with "http"; back and refresh then reload
     * currentUrl instead of relying on history.
     */
    boolean needsReload;

    /**
     * Number kept while the CALL_PHONE request (request code 1) is pending, dialed from
     * onRequestPermissionsResult on a grant.
     */
    private String pendingPhone;

    /**
     * Static and synchronized because pickers add to it while the interceptor reads it from the
     * WebView's request thread; entries stay until the process ends and are shared by every
     * WebActivity.
     */
    private static final Set<String> pickedPaths = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Trims each path, as the interceptor trims before its lookup, so stray whitespace on either
     * side still matches; null paths are skipped.
     */
    private static void rememberPickedPath(String path) {
        if (path != null) {
            pickedPaths.add(path.trim());
        }
    }

    /**
     * One listener for the back, close and refresh views, told apart by view id.
     */
    @OnClick({R.id.web_back, R.id.close, R.id.refresh})
    void OnClick(View view) {
        switch (view.getId()) {
            case R.id.web_back:
                if (mProgressBarWebView.getWebView() != null) {
                    // Finishes only when there is no history and either no http URL has loaded or
                    // no reload is pending. Example: needsReload true, currentUrl set, canGoBack
                    // false, so the else branch runs: goBack does nothing and currentUrl is loaded
                    // again.
                    if ((TextUtils.isEmpty(currentUrl) || !needsReload) && !mProgressBarWebView
                            .getWebView().canGoBack()) {
                        finish();
                    } else {
                        mProgressBarWebView.getWebView().goBack();
                        if(needsReload){
                            // After leaving a page that did not start with "http", loads the last
                            // http URL so the user lands on a real page instead of the entry
                            // before it.
                            mProgressBarWebView.getWebView().loadUrl(currentUrl);
                        }
                    }
                }
                break;
            case R.id.close:
                finish();
                break;
            case R.id.refresh:
                // Same recovery as back: when the last page did not start with "http", it steps
                // back and reloads the stored http URL, because reload would only repeat that
                // page.
                if(!TextUtils.isEmpty(currentUrl) && needsReload){
                    mProgressBarWebView.getWebView().goBack();
                    mProgressBarWebView.getWebView().loadUrl(currentUrl);
                }else{
                    mProgressBarWebView.getWebView().reload();
                }
                break;
            default:
                break;
        }
    }

    private void setupWebView() {

        // The anonymous client captures this activity, so its callbacks can read and write the
        // fields above.
        mProgressBarWebView.setWebViewClient(new CustomWebViewClient(mProgressBarWebView.getWebView()) {

            @NonNull
            @Override
            public Map<String, String> onPageHeaders(String url) {
                return null;
            }

            @Override
            public String onPageError(String url) {
                return "";
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {


                // A picked image is exposed to the page as the fixed prefix plus its absolute
                // path. Example: picked "/sdcard/a.jpg" is shown as prefix + "/sdcard/a.jpg";
                // stripping the prefix gives "/sdcard/a.jpg", which is in pickedPaths, so the file
                // is streamed. Paths that were never picked fall through to the normal load.
                if (url.startsWith("http://cloud.city")) {
                    String filePath = url.replace("http://cloud.city", "");
                    FileInputStream fs = null;
                    if (pickedPaths.contains(filePath.trim())) try {
                        fs = new FileInputStream(new File(filePath.trim()));
                        // The MIME type is fixed, whatever format the file has on disk.
                        return new WebResourceResponse("image/jpg", "UTF-8", fs);
                    } catch (FileNotFoundException e) {
                        // A picked file that has since gone away falls through to the default
                        // handling below.
                        e.printStackTrace();
                    }
                }

                return super.shouldInterceptRequest(view, url);
            }

            // Overload used from API 21, where the URL comes inside the request; same prefix check
            // and same pickedPaths lookup as above.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                if (url.startsWith("http://cloud.city")) {
                    String filePath = url.replace("http://cloud.city", "");
                    FileInputStream fs;
                    if (pickedPaths.contains(filePath.trim())) try {
                        fs = new FileInputStream(new File(filePath.trim()));
                        return new WebResourceResponse("image/jpg", "UTF-8", fs);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Hides the edit button at every page start, so a page must send title_menu again
                // to get it back.
                edit.setVisibility(View.GONE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs the asset script read in onCreate after any URL containing this fragment
                // finishes loading; the field is read when the event fires, not when the client
                // was built.
                if(url.contains("jd.com/")){
                    view.loadUrl("javascript:" + headerScript);
                }

                Log.w("WebActivity", "onPageFinished -- " + url);
                // Only http and https pages become currentUrl; any other finished URL marks that a
                // reload is needed.
                if(url != null && url.startsWith("http")) {
                    currentUrl = url;
                    needsReload = false;
                }else{
                    needsReload = true;
                }
            }
        });

        mProgressBarWebView.setWebChromeClient(new CustomWebChromeClient(mProgressBarWebView
                .getProgressBar()) {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Caps the title at 10 characters for the bar and the tag. Example: "ABCDEFGHIJKL"
                // (12 characters) becomes "ABCDEFGHIJ".
                if (null != title && title.length() > 10) {
                    title = title.substring(0, 10);
                }

                // Ends the previous page's analytics session before the new title starts one,
                // keeping starts and ends paired.
                if (!TextUtils.isEmpty(pageTitleTag)) {
                    JAnalyticsInterface.onPageEnd(getBaseContext(), pageTitleTag);
                }

                if(mProgressBarWebView.getWebView() != null) {
                    // Tag is the cut title in brackets followed by the current URL, so the same
                    // title on two URLs gives two tags.
                    pageTitleTag = "【" + title + "】" + mProgressBarWebView.getWebView().getUrl();
                }else{
                    pageTitleTag = "【" + title + "】undefind";
                }
                JAnalyticsInterface.onPageStart(getBaseContext(), pageTitleTag);
                mTitleBarText.setText(title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d("console", consoleMessage.toString());
                return super.onConsoleMessage(consoleMessage);
            }
        });


        // Names the bridge will route to the dispatcher below; a name added here needs a matching
        // branch, or the page gets the final failure reply.
        ArrayList<String> names = new ArrayList<>();
        names.add("pick");
        names.add("photo");
        names.add("login");
        names.add("cache_put");
        names.add("cache_get");
        names.add("jump");
        names.add("hide_title");
        names.add("title_menu");
        names.add("get_client_info");
        names.add("share");
        names.add("wechat_login");
        names.add("wechat_pay");
        names.add("wechat_xy_pay");
        names.add("relogin");
        names.add("token");
        names.add("img_upload");
        names.add("login_out");
        names.add("telphone");
        names.add("location");
        names.add("alipay");
        names.add("scan_code");

        // One dispatcher for every name; jsCallback answers the page call that was made, and
        // several branches answer later from posted Runnables or never answer.
        mProgressBarWebView.registerHandlers(names, new JsHandler() {
            @Override
            public void OnHandler(final String handlerName, String params, final CallBackFunction jsCallback) {
                Log.d("WebActivity", handlerName);
                if ("pick".equals(handlerName)) {

                    // Defaults used when params is empty or is not valid JSON: no size limits and
                    // one image.
                    int width = 0;
                    int height = 0;
                    int maxcount = 1;
                    if (!TextUtils.isEmpty(params)) {
                        try {
                            JSONObject object = new JSONObject(params);
                            width = object.optInt("width", 0);
                            height = object.optInt("height", 0);
                            maxcount = object.optInt("maxcount", 1);
                            // Clamps zero or negative counts to one, so the picker is never asked
                            // for fewer than one image.
                            if (maxcount < 1) {
                                maxcount = 1;
                            }
                        } catch (Exception e) {
                        }
                    }
                    ImagePicker.pickMultiple(WebActivity.this, width, height, maxcount, new ResultCallback<List<String>>() {
                        @Override
                        public void onResult(List<String> paths) {
                            // A null or empty result sends no reply, so the page's callback never
                            // fires for a cancelled pick.
                            if (paths != null && !paths.isEmpty()) {
                                String data = "";
                                // Joins the URLs with "*", with none after the last. Example:
                                // paths "/a.jpg" and "/b.jpg" give prefix + "/a.jpg*" + prefix +
                                // "/b.jpg".
                                for (int i = 0; i < paths.size(); i++) {
                                    // Each path is added to pickedPaths before the reply, so the
                                    // interceptor can serve the URLs as soon as the page uses
                                    // them.
                                    rememberPickedPath(paths.get(i));
                                    if (i == paths.size() - 1) {
                                        data += "http://cloud.city" + paths.get(i);
                                    } else {
                                        data += ("http://cloud.city" + paths.get(i) + "*");
                                    }
                                }
                                jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(data));
                            }
                        }
                    });
                } else if ("photo".equals(handlerName)) {
                    // Same size parsing as pick, without a count; bad JSON leaves both at zero.
                    int width = 0;
                    int height = 0;
                    if (!TextUtils.isEmpty(params)) {
                        try {
                            JSONObject object = new JSONObject(params);
                            width = object.optInt("width", 0);
                            height = object.optInt("height", 0);
                        } catch (Exception e) {

                        }
                    }
                    ImagePicker.pickSingle(WebActivity.this, width, height, new ResultCallback<String>() {
                        @Override
                        public void onResult(String path) {
                            // Registered before the reply so the returned URL is served by the
                            // interceptor.
                            rememberPickedPath(path);
                            jsCallback.onCallBack(JsBridgeResult.generateSuccessResult("http://cloud.city" + path));
                        }
                    });
                } else if ("login".equals(handlerName)) {
                    // An empty params skips all saving, but the activity still finishes below.
                    if (!TextUtils.isEmpty(params)) {
                        try {
                            JSONObject object = new JSONObject(params);
                            // optString returns "" for a missing field, so absent fields are saved
                            // as empty strings, not skipped.
                            PreferenceStore.putString("9F330633FD608537FD5848ACF113C0BD", object.optString("Token"));
                            String memberId = object.optString("Member_Id");
                            PreferenceStore.putString("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5", memberId);
                            PreferenceStore.putString("DE843CFB5579EFF5804D002A722797CC", object.optString("Merchant_Id"));
                            PreferenceStore.putString("CC9D2DAD736D31F027D1B5CC3FE52858", object.optString("Merchant_OId"));
                            PreferenceStore.putString("F6C40449CAE1638D7A1D0DAB543FBE79", object.optString("Cycle_Id"));
                            PreferenceStore.putString("863452650A31C3C66545EEE82E72DB8D", object.optString("Cycle_Name"));
                            Map<String, String> map = new HashMap<>();
                            map.put("id", memberId);
                            // Reports a successful login with the member id; a JSON parse failure
                            // reports failure with the exception message instead.
                            LoginReporter.reportLogin(getBaseContext(), "account", true, map);
                        } catch (JSONException e) {
                            Map<String, String> map = new HashMap<>();
                            map.put("e", e.getMessage());
                            LoginReporter.reportLogin(getBaseContext(), "account", false, map);
                            e.printStackTrace();
                        }
                        // Outside the try, so the raw params text is saved even when it could not
                        // be parsed.
                        PreferenceStore.putString("57F7CBC36DC3CF8F575DE76326A9C85D", params);
                    }
                    // Closes the page without answering the bridge call.
                    finish();
                } else if ("login_out".equals(handlerName)) {
                    // Resets stored preferences through PreferenceStore and closes the page; no
                    // reply is sent.
                    PreferenceStore.initDefaults();
                    finish();
                } else if ("cache_put".equals(handlerName)) {
                    // Both cache branches hand params to ImagePicker as they are; cache_get
                    // answers with whatever it returns for that params string.
                    ImagePicker.storeJsonValues(params);
                    jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(""));
                } else if ("cache_get".equals(handlerName)) {
                    jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(ImagePicker.getStoredValue(params)));
                } else if ("jump".equals(handlerName)) {
                    // Navigation runs in handleJump; this call gets no reply.
                    handleJump(params);
                } else if ("hide_title".equals(handlerName)) {
                    // Hides the title bar; no reply and no way to show it again from here.
                    mTitleBar.setVisibility(View.GONE);
                } else if ("title_menu".equals(handlerName)) {
                    // Expects a JSON array of {menu, command} objects; any parse error, including
                    // an element that is not an object, answers with a parameter failure.
                    try {
                        JSONArray array = new JSONArray(params);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String menu = object.optString("menu");
                            String command = object.optString("command");
                            // Only "edit" entries do anything, and each call replaces the button's
                            // listener, so the last "edit" entry's command wins.
                            setupEditButton(menu, command);
                        }
                        jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(""));
                    } catch (JSONException e) {
                        jsCallback.onCallBack(JsBridgeResult.generateParamFailResult(""));
                    }
                } else if ("get_client_info".equals(handlerName)) {
                } else if ("share".equals(handlerName)) {
                    // Needs a non-empty url; without one nothing is shared and no reply is sent. A
                    // successful share shows a toast but never answers the page.
                    try {
                        JSONObject object = new JSONObject(params);
                        final String title = object.optString("title");
                        final String text = object.optString("text");
                        final String image = object.optString("image");
                        final String url = object.optString("url");

                        if (!TextUtils.isEmpty(url)) {

                            if (TextUtils.isEmpty(image)) {
                                shareLink(url, title, text, "");
                            } else {
                                // The image is downloaded first; the dialog is opened on the UI
                                // thread through the Handler, and an empty saved path falls back
                                // to a share with no image.
                                ImageSaver.downloadAndSave(WebActivity.this, image, new ResultCallback<String>() {
                                    @Override
                                    public void onResult(final String imagePath) {

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (TextUtils.isEmpty(imagePath)) {
                                                    shareLink(url, title, text, "");
                                                } else {
                                                    shareLink(url, title, text, imagePath);
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        jsCallback.onCallBack(JsBridgeResult.generateParamFailResult(""));
                    }
                } else if ("wechat_login".equals(handlerName)) {
                    // Fetches user info for the named platform; on success the fields are sent as
                    // one JSON object, on error only a toast is shown and the page gets no reply.
                    SNSPlatform.getInstance(getBaseContext()).getUserInfo(Wechat.Name, new SNSPlatform.NotiyUserInfo() {
                        @Override
                        public void onNotiy(final UserInfo userInfo, final String accessToken) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject object = new JSONObject();
                                        object.put("openid", userInfo.getOpenid());
                                        object.put("name", userInfo.getName());
                                        object.put("gender", userInfo.getGender());
                                        object.put("imageurl", userInfo.getImageUrl());
                                        object.put("accesstoken", accessToken);
                                        object.put("origin", userInfo.getOriginData());
                                        jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(object.toString()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String message) {
                            Toast.makeText(getBaseContext(), "获取用户信息失败，msg=" + message, Toast.LENGTH_LONG).show();
                        }
                    });
                } else if ("wechat_xy_pay".equals(handlerName)) {
                    // Fields start empty, so bad JSON leaves mid and orderId empty and the check
                    // below rejects the call; a missing money field becomes "0".
                    String mid = "";
                    String orderId = "";
                    String money = "";
                    try {
                        JSONObject object = new JSONObject(params);
                        mid = object.optString("mid");
                        orderId = object.optString("orderid");
                        money = object.optString("money", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Rejects only when both ids are empty; unlike the other two payment branches,
                    // a money value of "0" is allowed here.
                    if (TextUtils.isEmpty(mid) && TextUtils.isEmpty(orderId)) {
                        jsCallback.onCallBack(JsBridgeResult.generateParamFailResult(""));
                    } else {
                        PayManager payManager = PayManager.getInstance(WebActivity.this);
                        // The handler key is registered right before startPay, and the same key is
                        // passed to it.
                        payManager.registerHandler("xy_wx_pay");
                        try {
                            payManager.startPay("xy_wx_pay", mid, money, orderId, new PayListener() {
                                @Override
                                public void onPayCompleted(String listenerKey, String tradeNo) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Success replies with the trade number passed to the
                                            // listener.
                                            jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(tradeNo));
                                        }
                                    });
                                }

                                @Override
                                public void onPayFailed(String channel, final int errorCode, final String msg, final String orderId) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("msg", msg);
                                                object.put("errorcode", errorCode);
                                                object.put("orderid", orderId);
                                                jsCallback.onCallBack(JsBridgeResult.generateParamFailResult(object.toString()));
                                            } catch (JSONException e) {
                                                jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            // An exception thrown while starting the payment is answered with a
                            // plain failure, so the page is not left waiting.
                            jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                        }
                    }
                } else if ("wechat_pay".equals(handlerName)) {
                    String mid = "";
                    String orderId = "";
                    String money = "";
                    try {
                        JSONObject object = new JSONObject(params);
                        mid = object.optString("mid");
                        orderId = object.optString("orderid");
                        money = object.optString("money", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Also rejects a money string equal to "0". Example: "0" fails, while "0.00"
                    // passes this check because the comparison is on the text.
                    if ((TextUtils.isEmpty(mid) && TextUtils.isEmpty(orderId)) || "0".equals(money)) {
                        jsCallback.onCallBack(JsBridgeResult.generateParamFailResult(""));
                    } else {
                        PayManager payManager = PayManager.getInstance(WebActivity.this);
                        payManager.registerHandler("wx_pay");
                        try {
                            payManager.startPay("wx_pay", mid, money, orderId, new PayListener() {
                                @Override
                                public void onPayCompleted(String listenerKey, String tradeNo) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(tradeNo));
                                        }
                                    });
                                }

                                @Override
                                public void onPayFailed(String channel, final int errorCode, final String msg, final String orderId) {
                                    Log.e("WebActivity", "onError --- " + errorCode + " === " + msg);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("msg", msg);
                                                object.put("errorcode", errorCode);
                                                object.put("orderid",orderId);
                                                jsCallback.onCallBack(JsBridgeResult.generateParamFailResult(object.toString()));
                                            } catch (JSONException e) {
                                                jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                        }
                    }
                } else if ("relogin".equals(handlerName)) {
                    // Loads the login page on one of the hosts isOwnPage accepts, then confirms at
                    // once, before that page has loaded.
                    mProgressBarWebView.loadUrl("https://h5.portal.example/html/login/login.html");
                    jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(""));
                } else if ("token".equals(handlerName)) {
                    // Checks the URL shown at the time of the call, so after a redirect to another
                    // host the stored token is refused.
                    if (isOwnPage(mProgressBarWebView.getWebView().getUrl())) {
                        jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(PreferenceStore.getStringOrEmpty("9F330633FD608537FD5848ACF113C0BD")));
                    } else {
                        jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                    }
                } else if ("img_upload".equals(handlerName)) {
                    try {
                        JSONObject object = new JSONObject(params);
                        // optInt gives 0 for a missing type; count defaults to 1.
                        int imageType = object.optInt("type");
                        int count = object.optInt("count", 1);

                        JSONArray paths = object.optJSONArray("path");
                        // "path" may be an array or a single string; for the string form it is
                        // wrapped into a one-element array, so both are handled the same below.
                        if (paths == null || paths.length() == 0) { //兼容模式
                            paths = new JSONArray();
                            paths.put(object.optString("path"));
                        }

                        // With count 1 only the first path is uploaded, even if the array holds
                        // more; the prefix is removed to get the local file path.
                        if (count == 1) {
                            ImagePicker.compressAndUpload(imageType, paths.getString(0).replace("http://cloud.city", ""), new ResultCallback<String>() {
                                @Override
                                public void onResult(final String url) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (TextUtils.isEmpty(url)) {
                                                jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                                            } else {
                                                jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(url));
                                            }
                                        }
                                    });
                                }
                            });
                        } else {
                            // For counts above one, every entry in the array is uploaded, not just
                            // count of them; a count of zero or less gets no reply.
                            if (count > 1) {
                                String[] imagePaths = new String[paths.length()];
                                for (int i = 0; i < paths.length(); i++) {
                                    imagePaths[i] = paths.getString(i).replace("http://cloud.city", "");
                                }
                                ImagePicker.compressAndUploadAll(imageType, imagePaths, new ResultCallback<List<String>>() {
                                    @Override
                                    public void onResult(final List<String> urls) {

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                               // A null or empty list counts as failure; otherwise
                                               // the URLs go back as a JSON array string.
                                               if(urls == null || urls.isEmpty()){
                                                   jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                                               }else{
                                                   JSONArray array = new JSONArray();
                                                   for(String url:urls){
                                                       array.put(url);
                                                   }
                                                   jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(array.toString()));
                                               }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // Bad params JSON, or a non-string path element read by getString, answers
                        // with a parameter failure.
                        jsCallback.onCallBack(JsBridgeResult.generateParamFailResult(""));
                    }
                }else if("telphone".equals(handlerName)){
                    // No reply in any case; an invalid params string only logs the stack trace.
                    try {
                        JSONObject object = new JSONObject(params);
                        String tel = object.optString("tel");
                        callPhone(tel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }else if("location".equals(handlerName)){

                    // Reads the two stored coordinates as strings, empty when never saved, and
                    // returns them as one JSON object.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("longitude", PreferenceStore.getStringOrEmpty("58C163B3CA56D5D7FD30C6E1EBBCFA6D"));
                        object.put("latitude", PreferenceStore.getStringOrEmpty("1EB4890613798CF33A9A74273E50014B"));
                        jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(object.toString()));
                    } catch (JSONException e) {
                        jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                    }

                }else if("alipay".equals(handlerName)){
                    // Same parsing and rules as wechat_pay, including the "0" check on money,
                    // under a different handler key.
                    String mid = "";
                    String orderId = "";
                    String money = "";
                    try {
                        JSONObject object = new JSONObject(params);
                        mid = object.optString("mid");
                        orderId = object.optString("orderid");
                        money = object.optString("money", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if ((TextUtils.isEmpty(mid) && TextUtils.isEmpty(orderId)) || "0".equals(money)) {
                        jsCallback.onCallBack(JsBridgeResult.generateParamFailResult(""));
                    } else {
                        PayManager payManager = PayManager.getInstance(WebActivity.this);
                        payManager.registerHandler("ali_pay");
                        try {
                            payManager.startPay("ali_pay", mid, money, orderId, new PayListener() {
                                @Override
                                public void onPayCompleted(String listenerKey, String tradeNo) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(tradeNo));
                                        }
                                    });
                                }

                                @Override
                                public void onPayFailed(String channel, final int errorCode, final String msg, final String orderId) {
                                    Log.e("WebActivity", "onError --- " + errorCode + " === " + msg);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                JSONObject object = new JSONObject();
                                                object.put("msg", msg);
                                                object.put("errorcode", errorCode);
                                                object.put("orderid", orderId);
                                                jsCallback.onCallBack(JsBridgeResult.generateParamFailResult(object.toString()));
                                            } catch (JSONException e) {
                                                jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                                            }
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            jsCallback.onCallBack(JsBridgeResult.generateFailResult(""));
                        }
                    }
                }else if("scan_code".equals(handlerName)){
                    // Answers success as soon as the scan is started or permission is asked for,
                    // before any scan result exists.
                    openScanner();
                    jsCallback.onCallBack(JsBridgeResult.generateSuccessResult(""));
                }else {
                    // Any name without a branch above is answered with a failure that carries the
                    // name.
                    jsCallback.onCallBack(JsBridgeResult.generateFailResult(handlerName));
                }
            }
        });

        WebSettings settings = mProgressBarWebView.getWebView().getSettings();
        String userAgent = settings.getUserAgentString();
        // Appends an app marker to the default user agent string so pages can see they run inside
        // this activity.
        settings.setUserAgentString(userAgent + "@app/" + "12345");
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes of application cache, stored under the app's cache
        // directory set below.
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowContentAccess(true);
        settings.setAppCacheEnabled(true);

        // These two setters exist only from API 16, so older systems keep their default file
        // access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { // Android 4.1 and above
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(true);
        }
    }

    /**
     * The user's token goes only to pages of the app's own hosts, not to any other site shown here.
     */
    private static boolean isOwnPage(String url) {
        // A null URL gives a null host, and a null host matches neither name. Example: a URL on
        // one of the two listed hosts passes whatever its path or port, while a subdomain of
        // either does not.
        String host = url == null ? null : Uri.parse(url).getHost();
        return "h5.shop.example".equals(host) || "h5.portal.example".equals(host);
    }

    /**
     * Without CALL_PHONE the number is saved and permission asked with request code 1; the call is
     * then placed from onRequestPermissionsResult.
     */
    private void callPhone(String tel) {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            pendingPhone = tel;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
        } else {
            dialPhone(tel);
        }
    }

    /**
     * Shows the edit button only for the "edit" menu and resets editMode, so the first tap always
     * sends "enable".
     */
    private void setupEditButton(String menu, final String command) {
        if ("edit".equals(menu)) {
            edit.setVisibility(View.VISIBLE);
            editMode = false;
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode) {
                        // The label and editMode change only when the page answers through the
                        // JavaCallHandler; a tap the page never answers leaves the button as it
                        // was.
                        mProgressBarWebView.callHandler(command, "diable", new JavaCallHandler() {
                            @Override
                            public void OnHandler(String handlerName, String data) {
                                editMode = false;
                                edit.setText("编辑");
                            }
                        });
                    } else {
                        mProgressBarWebView.callHandler(command, "enable", new JavaCallHandler() {
                            @Override
                            public void OnHandler(String handlerName, String data) {
                                editMode = true;
                                edit.setText("完成");
                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Keys for title, text and image are left out when empty, so the dialog gets only the values
     * that were supplied.
     */
    private void shareLink(String url, String title, String text, String imageUrl) {
        List<String> platformList = SNSPlatform.getInstance(getBaseContext()).getPlatformList();
        HashMap<String, Object> shareMap = new HashMap<>();
        shareMap.put("share_type", 4);
        shareMap.put("share_url", url);
        if (!TextUtils.isEmpty(title)) {
            shareMap.put("share_title", title);
        }
        if (!TextUtils.isEmpty(text)) {
            shareMap.put("share_text", text);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            shareMap.put("image_path", imageUrl);
        }
        final ShareDialog dialog = new ShareDialog(this);
        dialog.setShareArgs(shareMap);
        dialog.setSharePlateFormList(platformList);
        dialog.setOnClickListener(new ShareDialog.OnClickListener() {
            @Override
            public void OnClick(View view, int pos, HashMap<String, Object> args, String platform) {
                // Share results arrive through SNSPlatform callbacks and are posted to the UI
                // thread before the dialog is dismissed and a toast is shown.
                SNSPlatform.getInstance(getBaseContext()).shareToPlatform(platform, args, new SNSPlatform.NotiyShareEvent() {
                    @Override
                    public void onSucc() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                DisplayUtil.showToast("分享成功");
                            }
                        });
                    }

                    @Override
                    public void onError(int code, final String message) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                DisplayUtil.showToast("分享失败," + message);
                            }
                        });
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Without CAMERA permission, asks with request code 2; the scan then starts from
     * onRequestPermissionsResult only on a grant.
     */
    private void openScanner() {
        int hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2);
        } else {
            IntentNavigator.startScan(this);
        }
    }

    /**
     * ACTION_CALL places the call directly; this is reached only when CALL_PHONE is granted, and
     * an empty number is ignored.
     */
    @SuppressLint("MissingPermission")
    private void dialPhone(String tel) {
        if (!TextUtils.isEmpty(tel)) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + tel));
            startActivity(intent);
        }
    }

    /**
     * type defaults to "1". getString throws when the needed id is missing, and the outer catch
     * then just logs it, so the call does nothing. Types other than 1 to 4 are ignored.
     */
    private void handleJump(String json) {
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject object = new JSONObject(json);
                String type = object.optString("type", "1");
                if ("1".equals(type)) {
                    String mid = object.getString("mid");
                    IntentNavigator.openMerchant(getBaseContext(), mid);
                    finish();
                } else if ("2".equals(type)) {
                    // Type 2 keeps this activity open but clears its back history before opening
                    // the new page.
                    mProgressBarWebView.getWebView().clearHistory();
                    String pid = object.getString("pid");
                    IntentNavigator.openWebPage(getBaseContext(), pid);
                } else if ("3".equals(type)) {
                    String cid = object.getString("cid");
                    IntentNavigator.openCycle(getBaseContext(), cid);
                    finish();
                } else if ("4".equals(type)) {
                    String tab = object.getString("tabindex");
                    int tabindex = -1;
                    // A tab index that is not a number falls back to -1 and is still passed on.
                    try {tabindex = Integer.parseInt(tab);} catch (Exception e) {}
                    IntentNavigator.openHome(getBaseContext(), tabindex);
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static and replaced each time onCreate reads the asset; stays as it was when the read fails.
     */
    static String headerScript = "";

    /**
     * Reads line by line and adds "\n" after every line, so the result ends in a newline even if
     * the input did not. An IOException returns what was read so far, and the stream is closed in
     * every case.
     */
    public String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line = "";
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    /**
     * Order matters: the layout is set, then views are bound, then setupWebView uses them, and
     * only then is the URL loaded, so the first page already has the clients and bridge.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        StatusBarUtils.setStatusBarColorCompat(this, DisplayUtil.getColor(R.color.title_bar_color));
        ButterKnife.bind(this);
        setupWebView();

        String url = getIntent().getStringExtra("url");
        // With no URL, only a toast is shown and the activity stays open on a blank WebView.
        if (!TextUtils.isEmpty(url)) {
            mProgressBarWebView.loadUrl(url);
        } else {
            Toast.makeText(this, "请传入一个合法的url", Toast.LENGTH_SHORT).show();
        }
        try {
            // Read after loadUrl starts; loading is asynchronous and onPageFinished uses whatever
            // the field holds when it fires.
            headerScript = readStream(getAssets().open("jd_header.js"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the analytics session still open for the last titled page.
        if (!TextUtils.isEmpty(pageTitleTag)) {
            JAnalyticsInterface.onPageEnd(getBaseContext(), pageTitleTag);
        }
        // Clients are detached before destroy, so their callbacks, which touch this activity's
        // views and fields, stop firing on a finished activity.
        if (mProgressBarWebView.getWebView() != null) {
            mProgressBarWebView.setWebChromeClient(null);
            mProgressBarWebView.setWebViewClient(null);
            mProgressBarWebView.getWebView().clearHistory();
            mProgressBarWebView.removeAllViews();
            mProgressBarWebView.getWebView().destroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 1 comes from callPhone; on a grant the saved number is dialed, otherwise a toast
        // asks for the phone permission.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dialPhone(pendingPhone);
            } else {
                DisplayUtil.showToast("请开启电话权限！");
            }
        }

        // Code 2 comes from openScanner. Because this is a separate if, every code except 2 also
        // reaches super; for example code 1 dials first, then calls super.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                IntentNavigator.startScan(this);
            } else {
                DisplayUtil.showToast("请开启相机权限！");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
