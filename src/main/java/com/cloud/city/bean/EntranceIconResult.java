/*
 * Holds one entry icon from a response: the image URL to show, a target URL and a display name.
 */
package com.cloud.city.bean;

public class EntranceIconResult {
    /**
     * EntranceIcon_ImageURL : http://img0.imgtn.bdimg.com/it/u=2425443347,3556779309&fm=21&gp=0.jpg
     * EntranceIcon_URL :
     * EntranceIcon_Name : 入口按钮1
     */

    private String EntranceIcon_ImageURL;
    /**
     * The sample gives an empty value here, so a blank string, and not only null, can reach
     * callers.
     */
    private String EntranceIcon_URL;
    private String EntranceIcon_Name;

    /**
     * Arguments go image URL, target URL, name; the two URLs are adjacent Strings, so swapping
     * them compiles without any error.
     */
    public EntranceIconResult(String entranceIcon_ImageURL, String entranceIcon_URL, String entranceIcon_Name) {
        EntranceIcon_ImageURL = entranceIcon_ImageURL;
        EntranceIcon_URL = entranceIcon_URL;
        EntranceIcon_Name = entranceIcon_Name;
    }

    public String getEntranceIcon_ImageURL() {
        return EntranceIcon_ImageURL;
    }

    public String getEntranceIcon_Name() {
        return EntranceIcon_Name;
    }

    public String getEntranceIcon_URL() {
        return EntranceIcon_URL;
    }

    public void setEntranceIcon_ImageURL(String entranceIcon_ImageURL) {
        EntranceIcon_ImageURL = entranceIcon_ImageURL;
    }

    public void setEntranceIcon_Name(String entranceIcon_Name) {
        EntranceIcon_Name = entranceIcon_Name;
    }

    public void setEntranceIcon_URL(String entranceIcon_URL) {
        EntranceIcon_URL = entranceIcon_URL;
    }
}
