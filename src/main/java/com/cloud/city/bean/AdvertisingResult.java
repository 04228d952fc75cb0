/*
 * Holds one advertising entry from a server response: a content type code, the content string and
 * an asset URL, with plain getters and setters and no checks.
 */
package com.cloud.city.bean;

public class AdvertisingResult {

    /**
     * Advertising_Content : 图片url或者H5的url。直达客户端的页面，这里为空
     * Advertising_ContentType : 0
     * Asset_URL : http: // img0.imgtn.bdimg.com / it / u = 2425443347, 3556779309 &fm = 21 &gp = 0.jpg
     */

    private String Advertising_Content;
    /**
     * Kept as an int code; the sample shows 0, and nothing here limits which values are allowed.
     */
    private int Advertising_ContentType;
    private String Asset_URL;

    /**
     * Arguments come in the order type, content, asset, which differs from the field order, so
     * pass them in this order.
     */
    public AdvertisingResult(int advertising_ContentType, String advertising_Content, String asset_URL) {
        Advertising_ContentType = advertising_ContentType;
        Advertising_Content = advertising_Content;
        Asset_URL = asset_URL;
    }

    public String getAdvertising_Content() {
        return Advertising_Content;
    }

    public int getAdvertising_ContentType() {
        return Advertising_ContentType;
    }

    public String getAsset_URL() {
        return Asset_URL;
    }

    public void setAdvertising_Content(String advertising_Content) {
        Advertising_Content = advertising_Content;
    }

    public void setAdvertising_ContentType(int advertising_ContentType) {
        Advertising_ContentType = advertising_ContentType;
    }

    public void setAsset_URL(String asset_URL) {
        Asset_URL = asset_URL;
    }
}
