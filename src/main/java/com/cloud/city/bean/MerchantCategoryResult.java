/*
 * Pairs a merchant category id with its name as two strings. Both are set by the constructor and
 * each can be replaced later through its setter without any checks.
 */
package com.cloud.city.bean;

//商户分类信息，无子分类
public class MerchantCategoryResult {

	private String MerchantCategory_Id;//分类编号
	private String MerchantCategory_Name;//分类名称

	/**
	 * Both arguments are Strings in id-then-name order, so swapping them compiles and stores the
	 * name as the id.
	 */
	public MerchantCategoryResult(String MerchantCategory_Id
			, String MerchantCategory_Name) {
		super();
		this.MerchantCategory_Id = MerchantCategory_Id;
		this.MerchantCategory_Name = MerchantCategory_Name;

	}

	public String getMerchantCategory_Id() {
		return MerchantCategory_Id;
	}

	public String getMerchantCategory_Name() {
		return MerchantCategory_Name;
	}

	public void setMerchantCategory_Id(String merchantCategory_Id) {
		MerchantCategory_Id = merchantCategory_Id;
	}

	public void setMerchantCategory_Name(String merchantCategory_Name) {
		MerchantCategory_Name = merchantCategory_Name;
	}


}
