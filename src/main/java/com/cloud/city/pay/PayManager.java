/*
 * Runs a payment from start to finish for three channel keys: "wx_pay", "xy_wx_pay" and "ali_pay".
 * startPay checks that a handler exists, stores the caller's PayListener under a new key, and
 * posts a signed request to the server for the chosen platform. For the two wx keys, the returned
 * PayBean goes to the handler picked by its plateform code. For "ali_pay", the returned order
 * string is run on a worker thread and the result goes straight to the listener. Handlers are
 * initialised with this manager as their listener, so a handler's success comes back through
 * onPayCompleted and is confirmed by queryOrder before the caller hears of it; server and network
 * failures go through onPayFailed.
 */
package com.cloud.city.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.b;
import com.cloud.city.bean.BaseResult;
import com.cloud.city.bean.PayBean;
import com.cloud.city.bean.ResponseBean;
import com.cloud.city.callback.JsonCallback;
import com.cloud.city.pay.noop.EmptyPayProvider;
import com.cloud.city.pay.switfpass.SwiftPassPayProvider;
import com.cloud.city.pay.wechat.WeChatPayProvider;
import com.cloud.city.util.PreferenceStore;
import com.cloud.city.util.SignUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PayManager implements PayListener {

    /**
     * 每个交易标识对应一个监听器
     */
    private HashMap<String, PayListener> listeners = new HashMap<>();

    /**
     * 支付渠道标示 --- PayHandler
     */
    private HashMap<String, PayHandler> handlers = new HashMap<>();

    /**
     * Shared instance. Each call hands it the calling Activity, which later payments use.
     */
    private static PayManager instance = null;

    /**
     * The Context given to handlers at init and pay, and to the ali_pay step. getInstance replaces
     * it on every call, so payments use the most recent Activity.
     */
    private Activity activity;

    /**
     * Grows by one for each startPay and is never reset, which keeps listener keys distinct even
     * when the same listener object pays twice.
     */
    private int payCount = 0;

    /**
     * An instance built directly has no handlers. getHandler registers one only while the map is
     * empty, so the rest must be added with registerHandler.
     */
    public PayManager(Activity context) {
        this.activity = context;
    }

    /**
     * Only the first call creates the instance and registers all three channel keys, each
     * initialised with that call's Activity.
     */
    public static PayManager getInstance(Activity context) {
        if (instance == null) {
            instance = new PayManager(context);
            instance.registerHandler("wx_pay");
            instance.registerHandler("xy_wx_pay");
            instance.registerHandler("ali_pay");
        }
        instance.activity = context;
        return instance;
    }

    /**
     * Maps the server's platform code to a handler key: 1 gives "wx_pay", and any other value,
     * such as 0 or 2, gives "xy_wx_pay".
     */
    private String getChannelName(int code) {
        String handlerString = "xy_wx_pay";
        switch (code) {
            case 1:
                handlerString = "wx_pay";
                break;
        }
        return handlerString;
    }

    private String addListener(PayListener listener) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        // The key combines a running count of payments and the listener hash. For example, for the
        // third payment and a hash of 42, the key is "pay_2_42".
        String tag = "pay_" + (payCount++) + "_" + listener.hashCode();
        synchronized (listeners) {
            listeners.put(tag, listener);
        }
        return tag;
    }

    /**
     * 发送支付请求
     */
    private void requestPayment(String platform, String shopId, String payMoney,String orderId,final String listenerKey) {
        String userId = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        Map<String, String> params = new HashMap<>();
        params.put("Merchant_Id", TextUtils.isEmpty(shopId) ? "-1" : shopId);
        params.put("PayMoney", payMoney);
        params.put("Order_Id", TextUtils.isEmpty(orderId) ? "-1" : orderId);
        params.put("User_Id", TextUtils.isEmpty(userId) ? "-1" : userId);
        params.put("OpenId",String.valueOf(0));
        params.put("Extend",String.valueOf(0));
        params.put("Sign", SignUtil.sign(params));
        if ("wx_pay".equals(platform) || "xy_wx_pay".equals(platform)) {
            requestWeChatPayment(params, orderId, listenerKey);
        } else if ("ali_pay".equals(platform)) {
            requestAliPayment(params, orderId, listenerKey);
        }
    }

    private void requestWeChatPayment(Map<String, String> params, final String orderId, final String listenerKey) {
        OkHttpUtils.post().url("https://pay.shop.example/api/WechatPay/WechatReadyPayment").params(params).build().execute(
                new JsonCallback<ResponseBean<PayBean>>(
                        new Gson(),
                        new TypeToken<ResponseBean<PayBean>>(){}.getType()
                ) {
                    // With code 200 and data present, the handler is chosen from the PayBean's own
                    // plateform code, not from the platform passed to startPay, and it receives
                    // the current activity and the listener key. A null response or null data is
                    // reported as -200.
                    @Override
                    public void onResponse(ResponseBean<PayBean> response, int id) {
                        if (response != null) {
                            if (response.getCode() == 200) {
                                PayBean payBean = response.getData();
                                if (payBean != null) {
                                    String handlerCode = getChannelName(payBean.getPlateform());
                                    PayHandler payHandler = getHandler(handlerCode);
                                    payHandler.pay(activity, payBean, listenerKey);
                                } else {
                                    onPayFailed(listenerKey, -200, "无法支付，请确保网络正常！", TextUtils.isEmpty(orderId) ? "-1" : orderId);
                                }
                            } else {
                                // A non-200 code is reported with that code.
                                onPayFailed(listenerKey, response.getCode(), "无法支付，请确保网络正常！", TextUtils.isEmpty(orderId) ? "-1" : orderId);
                            }
                        } else {
                            onPayFailed(listenerKey, -200, "无法支付，请确保网络正常！", TextUtils.isEmpty(orderId) ? "-1" : orderId);
                        }
                    }

                    // The base class only logs the error, which is then reported to the listener
                    // as -200.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        onPayFailed(listenerKey, -200, "无法支付，请确保网络正常！", TextUtils.isEmpty(orderId) ? "-1" : orderId);
                    }
                }, null
        );
    }

    /**
     * 支付宝
     */
    private void requestAliPayment(Map<String, String> params,final String orderId,final String listenerKey) {
        OkHttpUtils.post().url("https://pay.shop.example/api/AliPay/AliPayReadyPayment").params(params).build().execute(
                new JsonCallback<ResponseBean<String>>(
                        new Gson(),
                        new TypeToken<ResponseBean<String>>() {
                        }.getType()
                ) {
                    @Override
                    public void onResponse(final ResponseBean<String> response, int id) {
                        if (response != null) {
                            if (response.getCode() == 200) {
                                // The payment step runs on its own thread rather than the one that
                                // delivered the response, so the listener callbacks below also run
                                // on that thread.
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        b alipay = new b(activity);
                                        Map<String, String> result = alipay.b(response.getData(), true);
                                        final String resultStatus = result.get("resultStatus");
                                        // Status "9000" is reported as completed at once, with the
                                        // order id ("-1" if empty) as the trade number and no
                                        // queryOrder step.
                                        if ("9000".equals(resultStatus)) {
                                            if (listeners.get(listenerKey) != null) {
                                                listeners.get(listenerKey).onPayCompleted(listenerKey, TextUtils.isEmpty(orderId) ? "-1" : orderId);
                                                listeners.remove(listenerKey);
                                            }
                                        } else {
                                            // A status that is null or not a number leaves the
                                            // code at -1, and the result's "memo" becomes the
                                            // message.
                                            int errorCode = -1;
                                            try {
                                                errorCode = Integer.parseInt(resultStatus);
                                            } catch (Exception e) {}
                                            if (listeners.get(listenerKey) != null) {
                                                listeners.get(listenerKey).onPayFailed(listenerKey, errorCode, result.get("memo"), TextUtils.isEmpty(orderId) ? "-1" : orderId);
                                                listeners.remove(listenerKey);
                                            }
                                        }
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else {
                                onPayFailed(listenerKey, response.getCode(), "无法支付，请确保网络正常！", TextUtils.isEmpty(orderId) ? "-1" : orderId);
                            }
                        } else {
                            onPayFailed(listenerKey, -200, "无法支付，请确保网络正常！", TextUtils.isEmpty(orderId) ? "-1" : orderId);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        onPayFailed(listenerKey, -200, "无法支付，请确保网络正常！", TextUtils.isEmpty(orderId) ? "-1" : orderId);
                    }
                }, null
        );
    }

    /**
     * Removal is synchronized on the map, as in addListener.
     */
    private void removeListener(String key) {
        synchronized (listeners) {
            listeners.remove(key);
        }
    }

    /**
     * Confirms a payment with the server by order id before success is passed on. Code 200 leads
     * to dispatchPaySuccess with the order id as the trade number. Another code is reported with
     * that code, and a null response or a network error is reported as -200. The non-200 and null
     * branches pass orderId unchanged, while onError turns an empty one into "-1".
     */
    private void queryOrder(final String listenerKey, final String orderId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("transaction_id", TextUtils.isEmpty(orderId) ? "-1" : orderId);
        params.put("Extend", "0");
        params.put("PaySource", "0");
        params.put("Sign", SignUtil.sign(params));
        OkHttpUtils.post().url("https://pay.shop.example/api/WechatPay/WechatOrderQuery").params(params).build().execute(
                new JsonCallback<BaseResult>(
                        new Gson(),
                        new TypeToken<BaseResult>() {
                        }.getType()
                ) {

                    @Override
                    public void onResponse(BaseResult response, int id) {
                        if (response != null) {
                            if (response.getCode() == 200) {
                                dispatchPaySuccess(listenerKey, orderId);
                            } else {
                                onPayFailed(listenerKey, response.getCode(), "查询订单支付状态出现错误", orderId);
                            }
                        } else {
                            onPayFailed(listenerKey, -200, "无法查询订单支付状态，请确保网络正常！", orderId);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        onPayFailed(listenerKey, -200, "无法查询订单支付状态，请确保网络正常！", TextUtils.isEmpty(orderId) ? "-1" : orderId);
                    }
                }, null
        );
    }

    /**
     * Only registers the requested key when no handler exists yet. Otherwise an unregistered key
     * returns null, which startPay turns into an IllegalArgumentException.
     */
    private PayHandler getHandler(String payment) {
        if (handlers == null) {
            handlers = new HashMap<>();
        }
        if (handlers.size() <= 0) {
            registerHandler(payment);
        }
        return handlers.containsKey(payment) ? handlers.get(payment) : null;
    }

    /**
     * If the key is still registered, that listener is told and then removed. If not, for example
     * because it was already removed, every remaining listener is told with this key and none is
     * removed.
     */
    private void dispatchPaySuccess(final String listenerKey, final String tradeNo) {
        if (listeners != null) {
            if (listeners.containsKey(listenerKey)) {
                listeners.get(listenerKey).onPayCompleted(listenerKey, tradeNo);
                removeListener(listenerKey);
            } else {
                Collection<String> keys = listeners.keySet();
                for (String key : keys) {
                    listeners.get(key).onPayCompleted(listenerKey, tradeNo);
                }
            }
        }
    }

    /**
     * 创建支付对应的handler
     */
    private PayHandler createHandler(@NonNull final String payment) {
        if ("wx_pay".equals(payment)) {
            // 微信支付
            return new WeChatPayProvider();
        } else if ("ali_pay".equals(payment)) {
            return new EmptyPayProvider();
        } else if ("xy_wx_pay".equals(payment)) {
            return new SwiftPassPayProvider();
        }
        return null;
    }

    /**
     * 转发处理Intent
     */
    public void forwardIntent(Intent intent) {
        if (handlers != null) {
            Collection<String> keys = handlers.keySet();
            for (String key : keys) {
                PayHandler handler = handlers.get(key);
                if (handler != null && handler.isAvailable()) {
                    handler.handleIntent(intent);
                }
            }
        }
    }

    /**
     * Uses the same routing as dispatchPaySuccess: a registered key's listener is told and then
     * removed, while an unknown key goes to all remaining listeners without any removal.
     */
    @Override
    public void onPayFailed(String listenerKey, int errorCode, String errorMsg, String orderId) {
        if (listeners != null) {
            if (listeners.containsKey(listenerKey)) {
                listeners.get(listenerKey).onPayFailed(listenerKey, errorCode, errorMsg, orderId);
                removeListener(listenerKey);
            } else {
                Collection<String> keys = listeners.keySet();
                for (String key : keys) {
                    listeners.get(key).onPayFailed(listenerKey, errorCode, errorMsg, orderId);
                }
            }
        }
    }

    /**
     * Handlers report success here. Instead of telling the caller at once, the order id is checked
     * with queryOrder, which then leads to dispatchPaySuccess or onPayFailed.
     */
    @Override
    public void onPayCompleted(final String listenerKey, final String orderId) {
        queryOrder(listenerKey, orderId);
    }

    /**
     * The handler check comes before addListener, so a wrong platform throws without leaving a
     * listener behind.
     */
    public void startPay(@NonNull String plateform, String shopId, String payMoney,String orderId, PayListener payListener) {
        PayHandler payHandler = getHandler(plateform);
        if (payHandler == null) {
            throw new IllegalArgumentException("handlePay 支付平台传入错误");
        }
        // On API levels above 9, the calling thread's StrictMode policy is set to permit all
        // operations.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        String listenerKey = addListener(payListener);
        requestPayment(plateform, shopId, payMoney, orderId, listenerKey);
    }

    /**
     * 注册指定支付方式handler
     */
    public boolean registerHandler(String payment) {
        if (handlers == null) {
            handlers = new HashMap<>();
        }
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        if (!handlers.containsKey(payment)) {
            PayHandler handler = createHandler(payment);
            handler.init(activity, this);
            handlers.put(payment, handler);
        }
        return true;
    }
}
