/*
 * Starts a WeChat app payment through the SwiftPass plugin and turns the WeChat SDK's pay response
 * into success or failure calls on a PayListener. init must run once first: it creates and
 * registers the WeChat API object and stores the listener. pay registers this object's Handler
 * with PayHandlerManager, builds a RequestMsg from the bean's token id and app id, sets paying and
 * launches the plugin. The host hands WeChat's result intent to handleIntent, which dispatches
 * back into onReq or onResp. The Handler clears paying when the plugin posts message 0 or -1.
 */
package com.cloud.city.pay.switfpass;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cloud.city.bean.PayBean;
import com.cloud.city.pay.PayHandler;
import com.cloud.city.pay.PayListener;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SwiftPassPayProvider implements PayHandler, IWXAPIEventHandler {
    private boolean initialized = false;
    private boolean ready = false;
    private com.tencent.mm.opensdk.openapi.IWXAPI api;
    /**
     * Set by pay and cleared only by the Handler's messages 0 and -1; onResp leaves it untouched,
     * and isAvailable returns it.
     */
    private boolean paying = false;
    private PayListener callback;


    @Override
    public void pay(Context context, PayBean payBean, String key) {
        JSONObject extData = new JSONObject();
        try {
            extData.put("k", key);
            extData.put("data", payBean.getExtData());
        } catch (Exception ex) {
        }
        // Falls back to the fixed app id when the bean's appid is null or empty, since
        // TextUtils.isEmpty treats both alike.
        String wx_appId = TextUtils.isEmpty(payBean.getAppid())?"YOUR_WX_APP_ID": payBean.getAppid();
        Handler  handler=this.handler;
        // Registered under key 9 before launching, so the plugin's result messages reach the
        // handler field below.
        PayHandlerManager.registerHandler(9, handler);
        RequestMsg msg = new RequestMsg();
        msg.setTokenId(payBean.getToken_id());
        msg.setTradeType(MainApplication.WX_APP_TYPE);
        msg.setAppId(wx_appId);
        paying = true;
        // The context is cast to Activity, so a caller passing any other Context gets a
        // ClassCastException here.
        PayPlugin.unifiedAppPay((Activity) context, msg);
        Log.d("wx_pay_call", "正常调起支付");

    }

    @Override
    public void init(Context context, PayListener callback) {
        // Only the first call creates the API and stores the listener; a later call with a
        // different listener keeps the first one.
        if (!initialized) {
            api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            initialized = true;
            ready = true;
            this.callback = callback;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Requires init to have run, since api is null until then; the SDK then calls back into
        // onReq or onResp on this object.
        api.handleIntent(intent, this);
    }

    @Override
    public boolean isAvailable() {
        return paying;
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq baseReq) {
        Log.d("request", baseReq.getType() + "");

    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp baseResp) {
        if (baseResp != null) {
            Log.d("wx_pay_call", "onPayFinish, errCode = " + baseResp.errCode);
            // Only responses of type 5 are examined, and within them only error codes -2, -1 and
            // 0; anything else is logged and dropped.
            if (baseResp.getType() == 5) {
                switch (baseResp.errCode) {
                    case -2:
                        if (baseResp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
                            notifyFailure(-2, "用户取消支付", (com.tencent.mm.opensdk.modelpay.PayResp) baseResp);
                            Log.d("wx_pay_call", "用户取消支付");
                        }
                        break;
                    case -1:
                        if (baseResp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
                            notifyFailure(-1, "请app客服", (com.tencent.mm.opensdk.modelpay.PayResp) baseResp);
                            Log.d("wx_pay_call", "可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常");
                        }
                        break;
                    case 0:
                        if (baseResp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
                            com.tencent.mm.opensdk.modelpay.PayResp baseResp2 = (com.tencent.mm.opensdk.modelpay.PayResp) baseResp;
                            // Success passes the response's prepayId field as the trade number, not a
                            // value parsed from extData.
                            reportSuccess(parseKey(baseResp2), baseResp2.prepayId);


                        }
                        break;
                }
            }

        }
    }

    /**
     * Returns null if extData is not valid JSON, and "" when it parses but has no "k" entry, since
     * optString defaults to "". The instanceof test fails only for a null argument, because the
     * parameter is already typed PayResp.
     */
    private String parseKey(com.tencent.mm.opensdk.modelpay.PayResp baseResp) {
        String out = null;
        if (baseResp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
            JSONObject extData = null;
            try {
                extData = new JSONObject(((com.tencent.mm.opensdk.modelpay.PayResp) baseResp).extData);
            } catch (JSONException ex) {

            }
            if (extData != null) {
                out = extData.optString("k");
            }
        }
        return out;
    }

    /**
     * Failure reports pass the response's prepayId as the payChannel argument of onPayFailed.
     */
    private void notifyFailure(int code, String msg, com.tencent.mm.opensdk.modelpay.PayResp baseResp2) {

        reportResult(parseKey(baseResp2), code, msg, baseResp2.prepayId);
    }

    private void reportResult(String k, int code, String msg, String payChannel) {

        // With no listener stored by init, the failure is dropped silently.
        if (callback != null) {
            callback.onPayFailed(k, code, msg, payChannel);
        }
    }

    private void reportSuccess(String k, String tradNo) {

        // With no listener stored by init, the success is dropped silently.
        if (callback != null) {
            callback.onPayCompleted(k, tradNo);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this provider, so
     * that thread needs one. Any what value other than 0 or -1 is ignored, and both handled cases
     * only clear paying and log msg.obj.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    paying = false;
                    Log.i("demo_pay", "" + msg.obj);
                    break;
                case -1:
                    paying = false;
                    Log.i("demo_pay", "" + msg.obj);
                    break;
            }
        }
    };
}
