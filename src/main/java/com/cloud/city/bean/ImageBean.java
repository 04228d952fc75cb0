/*
 * Pairs an image URL with the URL to open when the image is clicked.
 */
package com.cloud.city.bean;

public class ImageBean {
    private String imgUrl;
    private String clickUrl;

    /**
     * Leaves both fields null until the setters run.
     */
    public ImageBean() {
    }

    public ImageBean(String imgUrl, String clickUrl) {
        this.imgUrl = imgUrl;
        this.clickUrl = clickUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
