/*
 * Sends a WeChat pay request through the WeChat Open SDK and converts the pay response into
 * listener calls. init must run first: it creates and registers the API object once and keeps the
 * first listener. pay packs the caller's key, the bean's extra data and its out_trade_no into a
 * JSON extData string, fills a PayReq from the bean's order fields and sets paying before sending.
 * WeChat's result intent is passed to handleIntent, which routes it to onResp. There paying is
 * cleared and the key and trade number are read back from the response's extData.
 */
package com.cloud.city.pay.wechat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cloud.city.bean.PayBean;
import com.cloud.city.pay.PayHandler;
import com.cloud.city.pay.PayListener;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayProvider implements PayHandler, IWXAPIEventHandler {
    private boolean initialized = false;
    private boolean ready = false;
    private com.tencent.mm.opensdk.openapi.IWXAPI api;
    private boolean paying = false;
    private PayListener callback;

    @Override
    public void pay(Context activity, PayBean payBean, String key) {
        // parseKey and parseTradeNo read "k" and "trade_no" back from the response's extData field. A
        // failed put is swallowed and simply leaves that key out.
        JSONObject extData = new JSONObject();
        try {
            extData.put("k", key);
            extData.put("data", payBean.getExtData());
            extData.put("trade_no",payBean.getOut_trade_no());
        } catch (Exception ex) {
        }
        com.tencent.mm.opensdk.modelpay.PayReq req = new com.tencent.mm.opensdk.modelpay.PayReq();
        // The app id is fixed and registered again on every payment; api must already exist, so
        // calling pay before init throws a NullPointerException.
        req.appId = "YOUR_WX_APP_ID";
        api.registerApp(req.appId);
        req.partnerId = payBean.getPartnerid();      //商家id
        req.prepayId = payBean.getPrepayid();    //预支付订单
        req.nonceStr = payBean.getNoncestr();     //随机字符串
        req.timeStamp = payBean.getTimestamp();   //时间戳
        req.packageValue = payBean.getPackage_1();      //扩展字段
        // The bean's sign is passed through unchanged; no signature is computed in this class.
        req.sign = payBean.getSign();

        req.extData = extData.toString();
        Log.d("wx_pay_call", "正常调起支付");
        // Set before sendReq, so isAvailable reports true from here until onResp receives any
        // non-null response.
        paying = true;
        api.sendReq(req);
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
        // Requires init to have run, since api is null until then.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq baseReq) {
        Log.d("request", baseReq.getType() + "");

    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp baseResp) {
        if (baseResp != null) {
            // Cleared for every non-null response, whatever its type or code, before the filtering
            // below.
            this.paying = false;
            Log.d("wx_pay_call", "onPayFinish, errCode = " + baseResp.errCode);
            // Only codes -2, -1 and 0 on a PayResp response reach the listener. Any other
            // value is logged and then dropped.
            if (baseResp.getType() == 5) {
                switch (baseResp.errCode) {

                    case -2:
                        if (baseResp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
                            notifyFailure(-2,"用户取消支付",(com.tencent.mm.opensdk.modelpay.PayResp)baseResp);
                            Log.d("wx_pay_call", "用户取消支付");
                        }
                        break;
                    case -1:
                        if (baseResp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
                            notifyFailure(-1,"请app客服",(com.tencent.mm.opensdk.modelpay.PayResp)baseResp);
                            Log.d("wx_pay_call", "可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常");
                        }
                        break;
                    case 0:
                        if (baseResp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
                            com.tencent.mm.opensdk.modelpay.PayResp baseResp2=(com.tencent.mm.opensdk.modelpay.PayResp)baseResp;
                            // Success takes the trade number from the "trade_no" entry that pay
                            // put into extData.
                            reportSuccess(parseKey(baseResp2),parseTradeNo(baseResp2));
                        }
                        break;
                }
            }

        }
    }
    /**
     * Returns null when extData is not valid JSON, and "" when the JSON has no "k" entry, because
     * optString returns "".
     */
    private String parseKey(com.tencent.mm.opensdk.modelpay.PayResp baseResp){
        String out=null;
        if (baseResp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
            JSONObject extData = null;
            try {
                extData = new JSONObject(((com.tencent.mm.opensdk.modelpay.PayResp) baseResp).extData);
            } catch (JSONException ex) {

            }
            if (extData != null) {
                out=extData.optString("k");
            }
        }
        return out;
    }
    /**
     * Same parsing as parseKey but for "trade_no": null on invalid JSON and "" when the entry is
     * missing. A bean with a null out_trade_no leaves the entry out, because JSONObject.put with a
     * null value removes the mapping.
     */
    private String parseTradeNo(com.tencent.mm.opensdk.modelpay.PayResp baseResp){
        String out=null;
        if (baseResp instanceof com.tencent.mm.opensdk.modelpay.PayResp) {
            JSONObject extData = null;
            try {
                extData = new JSONObject(((com.tencent.mm.opensdk.modelpay.PayResp) baseResp).extData);
            } catch (JSONException ex) {

            }
            if (extData != null) {
                out=extData.optString("trade_no");
            }
        }
        return out;
    }

    @Override
    public boolean isAvailable() {
        return paying;
    }

    private void reportResult(String k,int code, String  msg, String payChannel) {

        // With no listener stored by init, the failure is dropped silently.
        if (callback != null) {
            callback.onPayFailed(k,code, msg, payChannel);
        }
    }

    private void notifyFailure(int code, String  msg, com.tencent.mm.opensdk.modelpay.PayResp baseResp2) {

        // A failure reports the response's prepayId field as the pay channel.
        reportResult(parseKey(baseResp2), code, msg, baseResp2.prepayId);
    }

    private void reportSuccess(String k,String tradNo) {
        // With no listener stored by init, the success is dropped silently.
        if (callback != null) {
            callback.onPayCompleted(k,tradNo);
        }
    }
}
