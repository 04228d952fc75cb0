/*
 * Collects the results of one search: a single SimpleCycle, lists of SimpleCycle, SimpleMerchantEx
 * and ProductResult entries, and an int total. The constructor takes them in that order and stores
 * the list references as given, so later changes to a passed list show through its getter.
 */
package com.cloud.city.bean;

import java.util.List;

public class SearchResult {

	/**
	 * MatchCycle is a single SimpleCycle kept apart from the Cycles list. Nothing here requires it
	 * to appear in that list or to be non-null.
	 */
	public SearchResult(SimpleCycle MatchCycle
			,List<SimpleCycle> Cycles
			,List<SimpleMerchantEx> Merchants
			,List<ProductResult> Products
			,int RecordTotal
			) {
		super();
		this.MatchCycle = MatchCycle;
		this.Cycles = Cycles;
		this.Merchants = Merchants;
		this.Products = Products;
		this.RecordTotal = RecordTotal;
	}

	public SimpleCycle getMatchCycle() {
		return MatchCycle;
	}

	public List<SimpleCycle> getCycles() {
		return Cycles;
	}

	public List<SimpleMerchantEx> getMerchants() {
		return Merchants;
	}

	public List<ProductResult> getProducts() {
		return Products;
	}

	public int getRecordTotal() {
		return RecordTotal;
	}

	public void setMatchCycle(SimpleCycle matchCycle) {
		MatchCycle = matchCycle;
	}

	public void setCycles(List<SimpleCycle> cycles) {
		Cycles = cycles;
	}

	public void setMerchants(List<SimpleMerchantEx> merchants) {
		Merchants = merchants;
	}

	public void setProducts(List<ProductResult> products) {
		Products = products;
	}

	public void setRecordTotal(int recordTotal) {
		RecordTotal = recordTotal;
	}

	private SimpleCycle MatchCycle;
	private List<SimpleCycle> Cycles;
	private List<SimpleMerchantEx> Merchants;
	private List<ProductResult> Products;
	/**
	 * RecordTotal is one number for the whole object and is not derived from any of the three list
	 * sizes.
	 */
	private int RecordTotal;
	
}
