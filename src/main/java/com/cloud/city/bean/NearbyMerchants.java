/*
 * Describes one merchant in a listing with seven values: an id, a name, an address, a double
 * score, an order count kept as a String, an image location and a double distance. The constructor
 * sets them in that order, each can be read or replaced afterwards, and no field is computed here.
 */
package com.cloud.city.bean;

public class NearbyMerchants {

	/**
	 * The score and the distance are both doubles, and five of the parameters are Strings.
	 * Swapping two of the same type compiles and stores each in the other's field.
	 */
	public NearbyMerchants(String Merchant_Id
			, String Merchant_Name
			,String Merchant_Address
			,double Merchant_Score
			,String Merchant_OrderCount 
			,String Merchant_ImageURl,double Distance) {
		super();
		this.Merchant_Id = Merchant_Id;
		this.Merchant_Name = Merchant_Name;
		this.Merchant_Address = Merchant_Address;
		this.Merchant_Score=Merchant_Score;
		this.Merchant_OrderCount=Merchant_OrderCount;
		this.Merchant_ImageURl=Merchant_ImageURl;
		this.Distance=Distance;
		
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

	/**
	 * These fields sit between the accessors, but their position has no effect because the
	 * constructor assigns each of them.
	 */
	private String Merchant_Id;//商户ID
	private String Merchant_Name;//商户名称
	private String Merchant_Address;//商户地址
	private double Merchant_Score;//商户评分
	/**
	 * The order count is text, so it must be parsed before any arithmetic.
	 */
	private String Merchant_OrderCount;//商户订单数
	private String Merchant_ImageURl;//商户图片
	/**
	 * Distance is stored as given; this class neither computes it from coordinates nor fixes a
	 * unit for it.
	 */
	private double Distance;//商户距离
	public double getMerchant_Score() {
		return Merchant_Score;
	}

	public void setMerchant_Score(double merchant_Score) {
		Merchant_Score = merchant_Score;
	}

	public String getMerchant_OrderCount() {
		return Merchant_OrderCount;
	}

	public void setMerchant_OrderCount(String merchant_OrderCount) {
		Merchant_OrderCount = merchant_OrderCount;
	}

	public String getMerchant_ImageURl() {
		return Merchant_ImageURl;
	}

	public void setMerchant_ImageURl(String merchant_ImageURl) {
		Merchant_ImageURl = merchant_ImageURl;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

}
