/*
 * Describes one merchant with an id, a name, an address, an image location, a float distance and
 * an int HaveRed value, all set by the constructor and replaceable afterwards. MerchantsListResult
 * collects these in its list.
 */
package com.cloud.city.bean;

public class SimpleMerchantData {

	/**
	 * Distance is a float here, while NearbyMerchants keeps it as a double. A double argument
	 * needs a cast and loses precision: 1234.56789 becomes about 1234.5679.
	 */
	public SimpleMerchantData(String Merchant_Id
			, String Merchant_Name
			,String Merchant_Address
			,String Merchant_ImageURl
			,float Distance,int HaveRed) {
		super();
		this.Merchant_Id = Merchant_Id;
		this.Merchant_Name = Merchant_Name;
		this.Merchant_Address = Merchant_Address;
		this.Merchant_ImageURl=Merchant_ImageURl;
		this.Distance=Distance;
		this.HaveRed=HaveRed;
	}

	public String getMerchant_Id() {
		return Merchant_Id;
	}

	public void setMerchant_Id(String merchant_Id) {
		Merchant_Id = merchant_Id;
	}

	public String getMerchant_Name() {
		return Merchant_Name;
	}

	public void setMerchant_Name(String merchant_Name) {
		Merchant_Name = merchant_Name;
	}

	public String getMerchant_Address() {
		return Merchant_Address;
	}

	public void setMerchant_Address(String merchant_Address) {
		Merchant_Address = merchant_Address;
	}

	public String getMerchant_ImageURl() {
		return Merchant_ImageURl;
	}

	public void setMerchant_ImageURl(String merchant_ImageURl) {
		Merchant_ImageURl = merchant_ImageURl;
	}

	public float getDistance() {
		return Distance;
	}

	public void setDistance(float distance) {
		Distance = distance;
	}

	private String Merchant_Id;//商户ID
	private String Merchant_Name;//商户名称
	private String Merchant_Address;//商户地址
	private String Merchant_ImageURl;//商户图片
	private float Distance;//商户距离
	/**
	 * HaveRed is stored without a range check, so values other than 0 and 1 pass through
	 * unchanged.
	 */
	private int HaveRed;//是否有红包(0没有 1有)
	
	public int getHaveRed() {
		return HaveRed;
	}

	public void setHaveRed(int haveRed) {
		HaveRed = haveRed;
	}
}
