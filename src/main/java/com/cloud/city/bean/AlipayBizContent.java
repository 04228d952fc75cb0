/*
 * Carries four order fields for a payment request and turns them into a JSON object string through
 * toString.
 */
package com.cloud.city.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayBizContent {
    /**
     * The fields have package access, so other classes in this package can read and write them
     * without the setters.
     */
    String subject;
    String out_trade_no;
    /**
     * The amount is a String and goes into the JSON unchanged, so a caller passing "0.01" gets
     * "0.01" as a quoted string, with no rounding here.
     */
    String total_amount;
    String product_code;

    public AlipayBizContent(String subject, String out_trade_no, String total_amount, String product_code) {
        this.subject = subject;
        this.out_trade_no = out_trade_no;
        this.total_amount = total_amount;
        this.product_code = product_code;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getProduct_code() {
        return product_code;
    }

    public String getSubject() {
        return subject;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public void setProduct_code(String product_code) {
        this.product_code = product_code;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    @Override
    public String toString() {
        // org.json drops a key whose value is null, so an unset field is left out of the result
        // rather than written as null.
        JSONObject jo = new JSONObject();
        try {
            jo.put("subject",subject);
            jo.put("out_trade_no",out_trade_no);
            jo.put("total_amount",total_amount);
            jo.put("product_code",product_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }
}
