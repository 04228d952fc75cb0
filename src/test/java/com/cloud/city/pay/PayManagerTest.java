/*
 * Calls the pay page's handlers through PageBridge and checks each answer's status and data. For a
 * failed payment, data is JSON carrying errorcode and orderid. The WeChat paths are observed
 * through logs: tag wx_pay_call counts pay requests, and tag SwiftPass records which channel the
 * server picked. Alipay and SwiftPass results come from answers set on b and PayPlugin. The
 * answers are set to unpaid after every test, and Backend.reset with a fresh PageBridge before
 * each test keeps orders and page answers apart.
 */
package com.cloud.city.pay;

import static com.cloud.city.PageBridge.assertAnswer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.b;
import com.cloud.city.Await;
import com.cloud.city.PageBridge;
import com.cloud.city.backend.Backend;
import com.cloud.city.wxapi.WXPayEntryActivity;
import com.switfpass.pay.activity.PayPlugin;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The page's pay handlers through PayManager, the pay endpoints and the billing stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    /**
     * Bridge to the pay page, created again before each test so answers from one test are not read
     * in the next.
     */
    private PageBridge page;

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void openPayPage() {
        Backend.reset();
        page = new PageBridge("http://h5.shop.example/html/pay/pay.html");
    }

    @After
    public void unpaidAgain() {
        // Resets the b and PayPlugin answers to unpaid, so a paid answer set in one test does not
        // carry over into the next.
        b.setAnswer("6001", "支付未完成");
        PayPlugin.setAnswer(-1, "支付未完成");
    }

    @Test
    public void missingParamsAndARefusingServerAnswerParamFail() throws Exception {
        // A missing merchant id, an empty object and a zero amount each fail at once with empty
        // data.
        assertAnswer("param_fail", "", page.call("wechat_pay", "{\"money\":\"1\"}"));
        assertAnswer("param_fail", "", page.call("wechat_xy_pay", "{}"));
        assertAnswer("param_fail", "", page.call("alipay", "{\"mid\":\"s01\",\"money\":\"0\"}"));

        // Merchant s99 is refused by the server. Its error code 404 reaches the page, and orderid
        // is -1 because no order was made.
        JSONObject refused = page.call("wechat_pay", "{\"mid\":\"s99\",\"money\":\"1\"}");
        assertEquals("param_fail", refused.getString("status"));
        JSONObject data = new JSONObject(refused.getString("data"));
        assertEquals(404, data.getInt("errorcode"));
        assertEquals("-1", data.getString("orderid"));
    }

    @Test
    public void weChatResultSucceedsOnlyWhenTheOrderQueryAnswersPaid() throws Exception {
        String pay = "{\"mid\":\"s02\",\"orderid\":\"o-wx\",\"money\":\"12.5\"}";
        // send does not wait for the answer; the value it returns is later passed to answer to
        // read it.
        String unpaid = page.send("wechat_pay", pay);
        Await.until(() -> payRequests() == 1);
        // No SwiftPass log shows that merchant s02 went through plain WeChat.
        assertTrue(ShadowLog.getLogsForTag("SwiftPass").isEmpty());
        // WeChat reports success, but the server has not marked o-wx paid, so the page gets a
        // failure with 402. A success from WeChat alone is not enough; the order query decides.
        weChatAnswersPaid("o-wx");
        JSONObject answer = page.answer(unpaid);
        assertEquals("param_fail", answer.getString("status"));
        assertEquals(402, new JSONObject(answer.getString("data")).getInt("errorcode"));

        // Once the server marks o-wx paid, the same flow ends in success with the order id as
        // data.
        Backend.setPaid("o-wx");
        page.send("wechat_pay", pay);
        Await.until(() -> payRequests() == 2);
        weChatAnswersPaid("o-wx");
        Await.until(() -> "success".equals(page.lastAnswer().optString("status")));
        assertEquals("o-wx", page.lastAnswer().getString("data"));
    }

    @Test
    public void swiftPassIsPickedByTheServerAndLeavesTheUnpaidPageUnanswered() throws Exception {
        page.send("wechat_xy_pay", "{\"mid\":\"s01\",\"orderid\":\"o-xy\",\"money\":\"8\"}");
        Await.until(() -> payRequests() == 1);
        // For merchant s01 the server picks SwiftPass for both handlers, and each log line ends
        // with token- and the order id.
        assertEquals("pay pay.weixin.app wx-backend token-o-xy", ShadowLog.getLogsForTag("SwiftPass").get(0).msg);
        page.send("wechat_pay", "{\"mid\":\"s01\",\"orderid\":\"o-wx\",\"money\":\"8\"}");
        Await.until(() -> payRequests() == 2);
        assertEquals("pay pay.weixin.app wx-backend token-o-wx", ShadowLog.getLogsForTag("SwiftPass").get(1).msg);
        // Idling runs any pending work; with PayPlugin still answering unpaid, the page gets no
        // answer at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.lastAnswer().length());
    }

    @Test
    public void alipayAnswersTheStandInsUnpaidOrPaidResult() throws Exception {
        String pay = "{\"mid\":\"s01\",\"orderid\":\"o-ali\",\"money\":\"5\"}";
        // call returns the answer directly; with b answering 6001, the page gets that code and the
        // order id.
        JSONObject unpaid = page.call("alipay", pay);
        assertEquals("param_fail", unpaid.getString("status"));
        JSONObject data = new JSONObject(unpaid.getString("data"));
        assertEquals(6001, data.getInt("errorcode"));
        assertEquals("o-ali", data.getString("orderid"));

        b.setAnswer("9000", "支付成功");
        assertAnswer("success", "o-ali", page.call("alipay", pay));
    }

    /** Pay requests handed to WeChat or SwiftPass so far. */
    private static long payRequests() {
        // Only log lines with this exact message are counted, so other lines under the tag do not
        // change the count.
        return ShadowLog.getLogsForTag("wx_pay_call").stream().filter(log -> "正常调起支付".equals(log.msg)).count();
    }

    /**
     * WeChat's answer to a payment, sent through its SDK to WXPayEntryActivity: success (errCode 0)
     * for the trade number. The page's listener key is not known here, so extData carries none.
     */
    private static void weChatAnswersPaid(String tradeNo) {
        // errCode 0 is success, and extData names the order by trade_no.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        resp.extData = "{\"trade_no\":\"" + tradeNo + "\"}";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token key and target fields let MMessageActV2.send start WXPayEntryActivity with
        // this bundle.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.cloud.city";
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        args.flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        args.bundle = bundle;
        Application app = RuntimeEnvironment.getApplication();
        // send must report that it started the activity; the started intent is then taken from the
        // application.
        assertTrue(MMessageActV2.send(app, args));
        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        // The activity is built from WeChat's intent and must be finishing after setup, so it
        // handled the answer and closed.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat).setup().get().isFinishing());
    }
}
