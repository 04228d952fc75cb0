package com.cloud.city.pay;

/**
 * Pay Callback Interface
 */

public interface PayListener {
    /**
     * 支付失败
     */
    void onPayFailed(String listenerKey,int errorCode, String errorMsg, String orderId);

    /**
     * 支付成功
     */
    void onPayCompleted(String listenerKey, String tradeNo);
}
