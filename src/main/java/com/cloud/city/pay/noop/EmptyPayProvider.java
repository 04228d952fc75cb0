package com.cloud.city.pay.noop;

import android.content.Context;
import android.content.Intent;

import com.cloud.city.bean.PayBean;
import com.cloud.city.pay.PayHandler;
import com.cloud.city.pay.PayListener;
import com.d.a.a.g.b;

//空的支付实现类
public class EmptyPayProvider implements PayHandler, b {
    @Override
    public void pay(Context activity, PayBean payBean, String key) {

    }

    @Override
    public void init(Context context,PayListener callback) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * Always false, so this provider never reports itself available; pay, init and both callbacks
     * do nothing.
     */
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void a(com.d.a.a.c.a baseReq) {

    }

    @Override
    public void a(com.d.a.a.c.b baseResp) {

    }
}
