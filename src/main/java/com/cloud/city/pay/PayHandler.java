/*
 * Contract for one payment channel, which PayManager registers, initialises with a listener, and
 * asks to pay with server-provided data.
 */
package com.cloud.city.pay;

import android.content.Context;
import android.content.Intent;

import com.cloud.city.bean.PayBean;

/**
 * 支付接口类
 */

public interface PayHandler {

    /**
     * 初始化支付
     */
    void init(Context context, PayListener listener);

    /**
     * PayManager.forwardIntent passes each intent to every registered handler whose isAvailable
     * returns true.
     */
    void handleIntent(Intent intent);

    /**
     * 从服务端获取支付信息成功后，开始支付接口调用
     */
    void pay(Context context, PayBean payBean, String listenerKey);

    /**
     * 支付平台是否可用
     */
    boolean isAvailable();
}
