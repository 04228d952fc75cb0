/*
 * Describes one advertisement with two int codes, for content type and position, plus a content
 * string and an image location string. The constructor sets all four and each can be replaced
 * afterwards. Nothing checks that the codes fall in the ranges listed beside the fields.
 */
package com.cloud.city.bean;

public class ProCategoryAdvertising {

	/**
	 * The ints and strings alternate in the parameter list. Swapping the type and position codes
	 * compiles and stores each in the other's field.
	 */
	public ProCategoryAdvertising(int Advertising_ContentType, String Advertising_Content
			, int Advertising_Position, String Asset_URL) {
		super();
		this.Advertising_ContentType = Advertising_ContentType;
		this.Advertising_Content = Advertising_Content;
		this.Advertising_Position = Advertising_Position;
		this.Asset_URL = Asset_URL;
		
	}

	public int getAdvertising_ContentType() {
		return Advertising_ContentType;
	}

	public String getAdvertising_Content() {
		return Advertising_Content;
	}

	public int getAdvertising_Position() {
		return Advertising_Position;
	}

	public String getAsset_URL() {
		return Asset_URL;
	}

	public void setAdvertising_ContentType(int advertising_ContentType) {
		Advertising_ContentType = advertising_ContentType;
	}

	public void setAdvertising_Content(String advertising_Content) {
		Advertising_Content = advertising_Content;
	}

	public void setAdvertising_Position(int advertising_Position) {
		Advertising_Position = advertising_Position;
	}

	public void setAsset_URL(String asset_URL) {
		Asset_URL = asset_URL;
	}

	private int Advertising_ContentType;//广告内容类型(0页面 1 云圈 2 跳转 3echtml 4 商户)
	private String Advertising_Content;//广告内容
	private int Advertising_Position;//广告位置(0顶部 1底部)
	private String Asset_URL;//广告图片
	
}
