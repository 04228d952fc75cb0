/*
 * Stand-in for the JAnalytics login event (not served by any registry).
 */
package cn.jiguang.analytics.android.api;

import java.util.Map;

public class LoginEvent {

    private String loginWay;
    private boolean success;
    private Map<String, String> extra;

    public LoginEvent setLoginMethod(String way) {
        loginWay = way;
        return this;
    }

    public LoginEvent setLoginSuccess(boolean isSuccess) {
        success = isSuccess;
        return this;
    }

    public LoginEvent addExtMap(Map<String, String> kvPair) {
        extra = kvPair;
        return this;
    }

    @Override
    public String toString() {
        return loginWay + " " + success + " " + extra;
    }
}
