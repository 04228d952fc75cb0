/*
 * Builds the page addresses for store detail, circle store, cashier code and product detail by
 * formatting ids into fixed query strings. The first three also append the user sign read from
 * PreferenceStore, or the literal "-10086" when that is empty. The product page uses only the
 * product id.
 */
package com.cloud.city.callback;

import android.text.TextUtils;

import com.cloud.city.util.PreferenceStore;

public class UrlBuilder {

    public static String getStoreDetailUrl(String shopId) {
        String userIdSign = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        // %s turns a null shopId into the text "null".
        return String.format("https://h5.shop.example/html/storeDetail/storeDetail.html?mid=%s&u=%s"
                , shopId, TextUtils.isEmpty(userIdSign) ? "-10086" : userIdSign);
    }

    public static String getCircleStoreUrl(String shopId) {
        String userIdSign = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        return String.format("https://h5.shop.example/html/circleStore/circleStore.html?cid=%s&u=%s"
                , shopId, TextUtils.isEmpty(userIdSign) ? "-10086" : userIdSign);
    }

    /**
     * Here the user sign goes first (uid) and the shop id second (mid), the reverse of the two
     * builders above.
     */
    public static String getCashierCodeUrl(String shopId) {
        String userIdSign = PreferenceStore.getStringOrEmpty("FC9BACBFB3F3AFE0BF13FCBDB4BCD6B5");
        return String.format("https://h5.shop.example/html/cashierCode/scanScode.html?uid=%s&mid=%s"
                , TextUtils.isEmpty(userIdSign) ? "-10086" : userIdSign, shopId);
    }

    public static String getProductDetailUrl(String productId) {
        return String.format("http://h5.shop.example/html/productDetail/productDetail.html?pid=%s", productId);
    }
}
