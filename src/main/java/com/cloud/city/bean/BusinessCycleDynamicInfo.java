/*
 * Holds one post from a business-circle feed, as in the sample record below: the merchant who
 * posted it, the text and images, one linked product with its price, a follow state and the circle
 * it belongs to. Every field is set through the fifteen-argument constructor or its own setter. No
 * method checks or converts a value.
 */
package com.cloud.city.bean;

import java.util.ArrayList;

public class BusinessCycleDynamicInfo {

    /**
     * Merchant_Name :
     * Merchant_Id : 1
     * Merchant_ImageURl :
     * BusinessCycleDynamic_Id : 1
     * DynamicContent : 动态文本
     * AddTime : /Date(1504176036000)/
     * Product_Id : 1
     * ProductImage_URL : 图片1    图片2    图片3
     * Product_Name : 产品1
     * Product_Price : 11
     * FollowState : 1
     * Cycle_Id : 1
     * Cycle_Name : 商圈名称
     * DynamicImages : []
     * TimeStamp : 三分钟前
     */

    private String Merchant_Name;
    /**
     * Ids are Strings here, though the feed sample in BusinessCycleDynamicResult gives them as
     * numbers such as 1, so compare them with equals.
     */
    private String Merchant_Id;
    private String Merchant_ImageURl;
    private String BusinessCycleDynamic_Id;
    private String DynamicContent;
    /**
     * Kept as the raw text from the response, in the wrapped form shown in the sample; nothing
     * here parses it into a time.
     */
    private String AddTime;
    private String Product_Id;
    /**
     * Held as a single String; the sample packs several entries separated by spaces into one
     * value, and nothing here splits it.
     */
    private String ProductImage_URL;
    private String Product_Name;
    /**
     * Stored as a double, so a whole number such as 11 from the sample is held as 11.0.
     */
    private double Product_Price;
    /**
     * An int code; the sample shows 1, and no set of allowed values is enforced here.
     */
    private int FollowState;
    private String Cycle_Id;
    private String Cycle_Name;
    /**
     * The list passed in is stored directly and getDynamicImages returns that same list, so
     * changes to it show up in this object; the sample shows it can be empty.
     */
    private ArrayList<String> DynamicImages;
    /**
     * Ready-made display text kept apart from AddTime; the sample holds a relative phrase rather
     * than a time value.
     */
    private String TimeStamp;

    /**
     * Arguments follow the field order. Price (double) and follow state (int) sit among many
     * String arguments, so swapping two adjacent String ids compiles without any error.
     */
    public BusinessCycleDynamicInfo(String merchant_Name, String merchant_Id, String merchant_ImageURl,
                                    String businessCycleDynamic_Id, String dynamicContent, String addTime,
                                    String product_Id, String productImage_URL, String product_Name,
                                    double product_Price, int followState, String cycle_Id, String cycle_Name,
                                    ArrayList<String> dynamicImages, String timeStamp) {
        Merchant_Name = merchant_Name;
        Merchant_Id = merchant_Id;
        Merchant_ImageURl = merchant_ImageURl;
        BusinessCycleDynamic_Id = businessCycleDynamic_Id;
        DynamicContent = dynamicContent;
        AddTime = addTime;
        Product_Id = product_Id;
        ProductImage_URL = productImage_URL;
        Product_Name = product_Name;
        Product_Price = product_Price;
        FollowState = followState;
        Cycle_Id = cycle_Id;
        Cycle_Name = cycle_Name;
        DynamicImages = dynamicImages;
        TimeStamp = timeStamp;
    }

    public String getAddTime() {
        return AddTime;
    }

    public String getBusinessCycleDynamic_Id() {
        return BusinessCycleDynamic_Id;
    }

    public String getCycle_Id() {
        return Cycle_Id;
    }

    public String getCycle_Name() {
        return Cycle_Name;
    }

    public String getDynamicContent() {
        return DynamicContent;
    }

    public ArrayList<String> getDynamicImages() {
        return DynamicImages;
    }

    public int getFollowState() {
        return FollowState;
    }

    public String getMerchant_Id() {
        return Merchant_Id;
    }

    public String getMerchant_ImageURl() {
        return Merchant_ImageURl;
    }

    public String getMerchant_Name() {
        return Merchant_Name;
    }

    public String getProductImage_URL() {
        return ProductImage_URL;
    }

    public String getProduct_Id() {
        return Product_Id;
    }

    public String getProduct_Name() {
        return Product_Name;
    }

    public double getProduct_Price() {
        return Product_Price;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public void setBusinessCycleDynamic_Id(String businessCycleDynamic_Id) {
        BusinessCycleDynamic_Id = businessCycleDynamic_Id;
    }

    public void setCycle_Id(String cycle_Id) {
        Cycle_Id = cycle_Id;
    }

    public void setCycle_Name(String cycle_Name) {
        Cycle_Name = cycle_Name;
    }

    public void setDynamicContent(String dynamicContent) {
        DynamicContent = dynamicContent;
    }

    public void setDynamicImages(ArrayList<String> dynamicImages) {
        DynamicImages = dynamicImages;
    }

    public void setFollowState(int followState) {
        FollowState = followState;
    }

    public void setMerchant_Id(String merchant_Id) {
        Merchant_Id = merchant_Id;
    }

    public void setMerchant_ImageURl(String merchant_ImageURl) {
        Merchant_ImageURl = merchant_ImageURl;
    }

    public void setMerchant_Name(String merchant_Name) {
        Merchant_Name = merchant_Name;
    }

    public void setProductImage_URL(String productImage_URL) {
        ProductImage_URL = productImage_URL;
    }

    public void setProduct_Id(String product_Id) {
        Product_Id = product_Id;
    }

    public void setProduct_Name(String product_Name) {
        Product_Name = product_Name;
    }

    public void setProduct_Price(double product_Price) {
        Product_Price = product_Price;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }
}
