/*
 * Stand-in for the SwiftPass pay SDK's constants (not served by any registry; a billing
 * stand-in).
 */
package com.switfpass.pay;

public class MainApplication {

    /** The trade type of an in-app WeChat payment. */
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
