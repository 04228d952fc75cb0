/*
 * Computes a lowercase hexadecimal SHA-1 signature of request parameters. buildSource sorts the
 * keys and joins them as key=value& pairs, appends a fixed AppToken pair and lowercases the whole
 * string. sign then hashes that string as UTF-8 bytes.
 */
package com.cloud.city.util;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 签名工具类.
 */
public class SignUtil {

    public static String sign(Map<String, String> params) {
        String source = buildSource(params);
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(source.getBytes("utf-8"));
            byte[] digest = sha1.digest();
            StringBuffer hexStr = new StringBuffer();
            String shaHex = "";
            for (int i = 0; i < digest.length; i++) {
                // The & 0xFF keeps negative bytes from sign-extending. A one-digit result is
                // padded: 0x0A gives "a", written as "0a", so the output is always 40 characters.
                shaHex = Integer.toHexString(digest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexStr.append(0);
                }
                hexStr.append(shaHex);
            }
            return hexStr.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String buildSignSource(List<String> sortedKey, Map<String, String> params) {
        StringBuilder sbSignSource = new StringBuilder();
        for (String keyAfterSort : sortedKey) {
            sbSignSource.append(keyAfterSort);
            // Each sorted key scans every entry to find its own value. A null value is written as
            // the text "null" by String.valueOf.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (keyAfterSort.equals(entry.getKey())) {
                    sbSignSource.append("=" + String.valueOf(entry.getValue()) + "&");
                }
            }
        }
        sbSignSource.append("AppToken=YOUR_APP_TOKEN");
        // Lowercasing covers keys, values and the suffix together. For example, {b=X, a=1} becomes
        // "a=1&b=x&" followed by the lowercased AppToken pair, so the case of the input never
        // changes the hash.
        return sbSignSource.toString().toLowerCase();
    }

    private static List<String> sortKeys(List<String> keys) {
        // Sorts in place using String's natural, case-sensitive order, so uppercase keys come
        // before lowercase ones.
        Collections.sort(keys);
        return keys;
    }

    private static String buildSource(Map<String, String> params) {
        List<String> keys = extractKeys(params);
        keys = sortKeys(keys);
        return buildSignSource(keys, params);
    }

    private static List<String> extractKeys(Map<String, String> params) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            keys.add(key);
        }
        return keys;
    }
}
