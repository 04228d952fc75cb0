/*
 * Has the same shape as MerchantsListResult but holds NearbyMerchants entries. The int total is
 * passed in separately, so it need not equal the list's size.
 */
package com.cloud.city.bean;

import java.util.List;

//商户列表
public class NearbyMerchantsResult {

	public NearbyMerchantsResult(List<NearbyMerchants> NearbyMerchantList
			, int RecordTotal) {
		super();
		this.NearbyMerchantList = NearbyMerchantList;
		this.RecordTotal = RecordTotal;

	}

	/**
	 * Returns the stored list itself, not a copy, so changes to it affect this object.
	 */
	public List<NearbyMerchants> getNearbyMerchantList() {
		return NearbyMerchantList;
	}

	public int getRecordTotal() {
		return RecordTotal;
	}

	public void setNearbyMerchantList(
			List<NearbyMerchants> nearbyMerchantList) {
		NearbyMerchantList = nearbyMerchantList;
	}

	public void setRecordTotal(int recordTotal) {
		RecordTotal = recordTotal;
	}

	private List<NearbyMerchants> NearbyMerchantList; //简单商户信息
	private int RecordTotal;//总记录数
	
}
