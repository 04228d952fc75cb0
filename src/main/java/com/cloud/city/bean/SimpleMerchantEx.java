/*
 * Holds five text fields that describe one merchant entry: id, name, image address, summary and
 * score. The constructor sets all five together, and each can then be read or replaced on its own
 * through its getter and setter, with no checks or conversion.
 */
package com.cloud.city.bean;

public class SimpleMerchantEx {

    private String Merchant_Id;
    private String Merchant_Name;
    private String Merchant_ImageURl;
    private String Merchant_Summary;
    /**
     * The score is kept as a String, so any numeric use means the caller has to parse it.
     */
    private String Merchant_Score;

    /**
     * Arguments come in field order (id, name, image address, summary, score), and a null is
     * stored as given.
     */
    public SimpleMerchantEx(String merchant_Id, String merchant_Name, String merchant_ImageURl, String merchant_Summary, String merchant_Score) {
        Merchant_Id = merchant_Id;
        Merchant_Name = merchant_Name;
        Merchant_ImageURl = merchant_ImageURl;
        Merchant_Summary = merchant_Summary;
        Merchant_Score = merchant_Score;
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

    public String getMerchant_Score() {
        return Merchant_Score;
    }

    public String getMerchant_Summary() {
        return Merchant_Summary;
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

    public void setMerchant_Score(String merchant_Score) {
        Merchant_Score = merchant_Score;
    }

    public void setMerchant_Summary(String merchant_Summary) {
        Merchant_Summary = merchant_Summary;
    }
}
