/*
 * Gathers one merchant's details in fourteen values: identity, score and average spend,
 * coordinates and address, main picture and image count, the current user's follow state, a list
 * of phone numbers, a discount description, a sale count and a HaveRed value. All of them come in
 * through one constructor and are then read or replaced field by field. Nothing is computed or
 * validated.
 */
package com.cloud.city.bean;

import java.util.List;

public class MerchantPageHomeResutl {

	/**
	 * Longitude comes before latitude and both are doubles, so passing them as latitude, longitude
	 * compiles yet stores them swapped.
	 */
	public MerchantPageHomeResutl(String Merchant_Id
			, String Merchant_Name
			,String Merchant_Score
			,int AvgConsume
			,double Merchant_Longitude
			,double Merchant_Latitude
			,String Merchant_Address
			,String MerchantPicURL 
			,int MerchantImageCount
			,int FollowState
			,List<String> CustomerTels
			,String OrderDiscountDesc 
			,String SaleCount
			,int HaveRed) {
		super();
		this.Merchant_Id = Merchant_Id;
		this.Merchant_Name = Merchant_Name;
		this.Merchant_Score = Merchant_Score;
		// Merchant_Score and SaleCount are Strings while AvgConsume is an int. This class does no
		// number formatting: the score and sale count come back as the exact text given, and the
		// average spend holds no fraction.
		this.AvgConsume = AvgConsume;
		this.Merchant_Longitude = Merchant_Longitude;
		this.Merchant_Latitude = Merchant_Latitude;
		this.Merchant_Address = Merchant_Address;
		this.MerchantPicURL = MerchantPicURL;
		this.MerchantImageCount = MerchantImageCount;
		this.FollowState = FollowState;
		// The list reference is stored as passed, not copied. Later changes the caller makes to
		// that list show through getCustomerTels, and a null list stays null.
		this.CustomerTels=CustomerTels;
		this.OrderDiscountDesc=OrderDiscountDesc;
		this.SaleCount=SaleCount;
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

	public String getMerchant_Score() {
		return Merchant_Score;
	}

	public void setMerchant_Score(String merchant_Score) {
		Merchant_Score = merchant_Score;
	}

	public int getAvgConsume() {
		return AvgConsume;
	}

	public void setAvgConsume(int avgConsume) {
		AvgConsume = avgConsume;
	}

	public double getMerchant_Longitude() {
		return Merchant_Longitude;
	}

	public void setMerchant_Longitude(double merchant_Longitude) {
		Merchant_Longitude = merchant_Longitude;
	}

	public double getMerchant_Latitude() {
		return Merchant_Latitude;
	}

	public void setMerchant_Latitude(double merchant_Latitude) {
		Merchant_Latitude = merchant_Latitude;
	}

	public String getMerchant_Address() {
		return Merchant_Address;
	}

	public void setMerchant_Address(String merchant_Address) {
		Merchant_Address = merchant_Address;
	}

	public String getMerchantPicURL() {
		return MerchantPicURL;
	}

	public void setMerchantPicURL(String merchantPicURL) {
		MerchantPicURL = merchantPicURL;
	}

	public int getMerchantImageCount() {
		return MerchantImageCount;
	}

	public void setMerchantImageCount(int merchantImageCount) {
		MerchantImageCount = merchantImageCount;
	}


	public int getFollowState() {
		return FollowState;
	}

	public void setFollowState(int followState) {
		FollowState = followState;
	}

	/**
	 * Returns the same list object that was stored, so a caller that modifies it also changes this
	 * object's data.
	 */
	public List<String> getCustomerTels() {
		return CustomerTels;
	}

	public void setCustomerTels(List<String> customerTels) {
		CustomerTels = customerTels;
	}

	public String getOrderDiscountDesc() {
		return OrderDiscountDesc;
	}

	public void setOrderDiscountDesc(String orderDiscountDesc) {
		OrderDiscountDesc = orderDiscountDesc;
	}

	public String getSaleCount() {
		return SaleCount;
	}

	public void setSaleCount(String saleCount) {
		SaleCount = saleCount;
	}

	public int getHaveRed() {
		return HaveRed;
	}

	public void setHaveRed(int haveRed) {
		HaveRed = haveRed;
	}

	private String Merchant_Id;//商户ID
	private String Merchant_Name;//商户名称
	private String Merchant_Score;//商户平均评分
	private int AvgConsume;//商户平均消费
	private double Merchant_Longitude;//商户经度
	private double Merchant_Latitude;//商户纬度
	private String Merchant_Address;//商户地址
	private String MerchantPicURL;//商户主图地址
	private int MerchantImageCount;//商户图片数量
	private int FollowState;//当前用户是否关注此商户(0未关注 1已关注)
	private List<String> CustomerTels; //联系电话
	private String OrderDiscountDesc;
	private String SaleCount;
	/**
	 * HaveRed is a plain int with no check on its range.
	 */
	private int HaveRed;
	
}
