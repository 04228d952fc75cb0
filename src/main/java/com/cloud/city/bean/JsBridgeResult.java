package com.cloud.city.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answers handed to the page through the JS bridge: a JSON text
 * {"status": "success" | "fail" | "param_fail", "data": "<data>"}. data is kept as a string, even
 * when it holds JSON text itself.
 */
public class JsBridgeResult {

    public static String generateSuccessResult(String data) {
        return generate("success", data);
    }

    public static String generateFailResult(String data) {
        return generate("fail", data);
    }

    /**
     * The page sent missing or bad parameters.
     */
    public static String generateParamFailResult(String data) {
        return generate("param_fail", data);
    }

    private static String generate(String status, String data) {
        try {
            JSONObject object = new JSONObject();
            object.put("status", status);
            object.put("data", data == null ? "" : data);
            return object.toString();
        } catch (JSONException e) {
            // Only thrown for non-finite numbers, which are never put here.
            throw new IllegalStateException(e);
        }
    }
}
