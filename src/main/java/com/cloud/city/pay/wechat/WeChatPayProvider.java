package com.cloud.city.pay.wechat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cloud.city.bean.PayBean;
import com.cloud.city.pay.PayHandler;
import com.cloud.city.pay.PayListener;
import com.d.a.a.g.b;
import com.d.a.a.g.d;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayProvider implements PayHandler, b {
    private boolean initialized = false;
    private boolean ready = false;
    private com.d.a.a.g.a api;
    private boolean paying = false;
    private PayListener callback;

    @Override
    public void pay(Context activity, PayBean payBean, String key) {
        // parseKey and parseTradeNo read "k" and "trade_no" back from the response's g field. A
        // failed put is swallowed and simply leaves that key out.
        JSONObject extData = new JSONObject();
        try {
            extData.put("k", key);
            extData.put("data", payBean.getExtData());
            extData.put("trade_no",payBean.getOut_trade_no());
        } catch (Exception ex) {
        }
        com.d.a.a.f.a req = new com.d.a.a.f.a();
        req.c = "YOUR_WX_APP_ID";
        api.a(req.c);
        req.d = payBean.getPartnerid();      //商家id
        req.e = payBean.getPrepayid();    //预支付订单
        req.f = payBean.getNoncestr();     //随机字符串
        req.g = payBean.getTimestamp();   //时间戳
        req.h = payBean.getPackage_1();      //扩展字段
        req.i = payBean.getSign();

        req.j = extData.toString();
        Log.d("wx_pay_call", "正常调起支付");
        // Set before the request goes out, so isAvailable reports true from here until a non-null
        // response arrives.
        paying = true;
        api.a(req);
    }

    @Override
    public void init(Context context, PayListener callback) {
        // Only the first call takes effect. Later calls keep the first api and the first listener,
        // even if a different callback is passed.
        if (!initialized) {
            api = d.a(context, "YOUR_WX_APP_ID");
            api.a("YOUR_WX_APP_ID");
            initialized = true;
            ready = true;
            this.callback = callback;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // Requires init first, since api stays null until then.
        api.a(intent, this);
    }

    @Override
    public void a(com.d.a.a.c.a baseReq) {
        Log.d("request", baseReq.a() + "");

    }

    @Override
    public void a(com.d.a.a.c.b baseResp) {
        if (baseResp != null) {
            // Cleared for every non-null response, including ones that produce no listener
            // callback.
            this.paying = false;
            Log.d("wx_pay_call", "onPayFinish, errCode = " + baseResp.a);
            // Only codes -2, -1 and 0 on a com.d.a.a.f.b response reach the listener. Any other
            // value is logged and then dropped.
            if (baseResp.a() == 5) {
                switch (baseResp.a) {

                    case -2:
                        if (baseResp instanceof com.d.a.a.f.b) {
                            notifyFailure(-2,"用户取消支付",(com.d.a.a.f.b)baseResp);
                            Log.d("wx_pay_call", "用户取消支付");
                        }
                        break;
                    case -1:
                        if (baseResp instanceof com.d.a.a.f.b) {
                            notifyFailure(-1,"请app客服",(com.d.a.a.f.b)baseResp);
                            Log.d("wx_pay_call", "可能的原因：签名错误、未注册APPID、项目设置APPID不正确、注册的APPID与设置的不匹配、其他异常");
                        }
                        break;
                    case 0:
                        if (baseResp instanceof com.d.a.a.f.b) {
                            com.d.a.a.f.b baseResp2=(com.d.a.a.f.b)baseResp;
                            reportSuccess(parseKey(baseResp2),parseTradeNo(baseResp2));
                        }
                        break;
                }
            }

        }
    }
    /**
     * Returns null when g is not valid JSON, and "" when the JSON has no "k" entry, because
     * optString returns "".
     */
    private String parseKey(com.d.a.a.f.b baseResp){
        String out=null;
        if (baseResp instanceof com.d.a.a.f.b) {
            JSONObject extData = null;
            try {
                extData = new JSONObject(((com.d.a.a.f.b) baseResp).g);
            } catch (JSONException ex) {

            }
            if (extData != null) {
                out=extData.optString("k");
            }
        }
        return out;
    }
    private String parseTradeNo(com.d.a.a.f.b baseResp){
        String out=null;
        if (baseResp instanceof com.d.a.a.f.b) {
            JSONObject extData = null;
            try {
                extData = new JSONObject(((com.d.a.a.f.b) baseResp).g);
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

        if (callback != null) {
            callback.onPayFailed(k,code, msg, payChannel);
        }
    }

    private void notifyFailure(int code, String  msg, com.d.a.a.f.b baseResp2) {

        // A failure reports the response's e field as the pay channel.
        reportResult(parseKey(baseResp2), code, msg, baseResp2.e);
    }

    private void reportSuccess(String k,String tradNo) {
        if (callback != null) {
            callback.onPayCompleted(k,tradNo);
        }
    }
}
