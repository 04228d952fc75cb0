/*
 * Holds one product tile for the home page: a product id, column and row spans, and an image URL.
 */
package com.cloud.city.bean;

public class HomePageProduct {

    /**
     * Product_Id :
     * Colspan : 8
     * Rowspan : 2
     * Asset_URL : http://img0.imgtn.bdimg.com/it/u=2425443347,3556779309&fm=21&gp=0.jpg
     */

    private String Product_Id;
    /**
     * The spans are plain ints with no range check; the sample gives Colspan 8 and Rowspan 2.
     */
    private int Colspan;
    private int Rowspan;
    private String Asset_URL;

    /**
     * The sample shows an empty Product_Id, so a tile may have no product id.
     */
    public HomePageProduct(String product_Id, int colspan, int rowspan, String asset_URL) {
        Product_Id = product_Id;
        Colspan = colspan;
        Rowspan = rowspan;
        Asset_URL = asset_URL;
    }

    public String getAsset_URL() {
        return Asset_URL;
    }

    public int getColspan() {
        return Colspan;
    }

    public String getProduct_Id() {
        return Product_Id;
    }

    public int getRowspan() {
        return Rowspan;
    }

    public void setAsset_URL(String asset_URL) {
        Asset_URL = asset_URL;
    }

    public void setColspan(int colspan) {
        Colspan = colspan;
    }

    public void setProduct_Id(String product_Id) {
        Product_Id = product_Id;
    }

    public void setRowspan(int rowspan) {
        Rowspan = rowspan;
    }
}
