/*
 * Implements the payment handler and WeChat SDK event interfaces with empty bodies, so pay, init,
 * handleIntent, onReq and onResp all return without doing anything.
 */
package com.cloud.city.pay.noop;

import android.content.Context;
import android.content.Intent;

import com.cloud.city.bean.PayBean;
import com.cloud.city.pay.PayHandler;
import com.cloud.city.pay.PayListener;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

//空的支付实现类
public class EmptyPayProvider implements PayHandler, IWXAPIEventHandler {
    @Override
    public void pay(Context activity, PayBean payBean, String key) {

    }

    @Override
    public void init(Context context,PayListener callback) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public boolean isAvailable() {
        // Always reports false, whereas the other providers return true while a payment they
        // started is still pending.
        return false;
    }

    @Override
    public void onReq(com.tencent.mm.opensdk.modelbase.BaseReq baseReq) {

    }

    @Override
    public void onResp(com.tencent.mm.opensdk.modelbase.BaseResp baseResp) {

    }
}
