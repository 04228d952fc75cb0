/*
 * Stand-in for the Alipay SDK's pay task (not served by any registry; a billing stand-in). No
 * payment is made: every pay call answers unpaid (resultStatus "6001", cancelled) unless a test
 * has set another answer with setAnswer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class b {

    private static String resultStatus = "6001";
    private static String memo = "支付未完成";

    public b(Activity activity) {
    }

    /** Pays orderInfo; answers resultStatus, memo and result. */
    public Map<String, String> b(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", memo);
        result.put("result", "");
        return result;
    }

    /** For tests: the answer of every later pay call, e.g. "9000"; "6001" restores unpaid. */
    public static void setAnswer(String status, String answerMemo) {
        resultStatus = status;
        memo = answerMemo;
    }
}
