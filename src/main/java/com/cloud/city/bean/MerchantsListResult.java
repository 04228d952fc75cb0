/*
 * Pairs a list of SimpleMerchantData entries with a separate int total. The total is not derived
 * from the list size, so a caller may pass 10 entries alongside a total of 57 and both are kept as
 * given.
 */
package com.cloud.city.bean;

import java.util.List;

//商户列表
public class MerchantsListResult {

	public MerchantsListResult(List<SimpleMerchantData> NearbyMerchantList
			, int RecordTotal) {
		super();
		this.NearbyMerchantList = NearbyMerchantList;
		this.RecordTotal = RecordTotal;

	}

	public List<SimpleMerchantData> getNearbyMerchantList() {
		return NearbyMerchantList;
	}

	public int getRecordTotal() {
		return RecordTotal;
	}

	public void setNearbyMerchantList(
			List<SimpleMerchantData> nearbyMerchantList) {
		NearbyMerchantList = nearbyMerchantList;
	}

	public void setRecordTotal(int recordTotal) {
		RecordTotal = recordTotal;
	}

	private List<SimpleMerchantData> NearbyMerchantList; //简单商户信息
	private int RecordTotal;//总记录数
	
}
