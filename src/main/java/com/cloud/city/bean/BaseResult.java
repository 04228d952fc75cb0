/*
 * Holds the common status part of a response: a numeric code, 200 in the sample, and a message
 * that the sample shows can be null.
 */
package com.cloud.city.bean;

public class BaseResult {

    /**
     * Code : 200
     * Message : null
     */

    private int Code;
    private String Message;

    public BaseResult(int code, String message) {
        Code = code;
        Message = message;
    }

    public int getCode() {
        return Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setCode(int code) {
        Code = code;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
