/*
 * Stand-in for the SwiftPass pay SDK's entry (not served by any registry; a billing stand-in). No
 * payment is made: the handler registered under PayHandlerManager.PAY_RESULT gets a Message with
 * what -1 (not paid) and a memo as obj, unless a test has set another answer with setAnswer.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;

public class PayPlugin {

    private static int what = -1;
    private static String memo = "支付未完成";

    public static void unifiedAppPay(Activity activity, RequestMsg msg) {
        Log.d("SwiftPass", "pay " + msg);
        Handler handler = PayHandlerManager.getHandler(PayHandlerManager.PAY_RESULT);
        if (handler != null) {
            handler.obtainMessage(what, memo).sendToTarget();
        }
    }

    /** For tests: the answer of every later pay, e.g. what 0 for paid; -1 restores unpaid. */
    public static void setAnswer(int answerWhat, String answerMemo) {
        what = answerWhat;
        memo = answerMemo;
    }
}
