/*
 * Pairs a list of ProductResult entries with an int total given separately, so the total need not
 * equal the list's size.
 */
package com.cloud.city.bean;

import java.util.List;

public class ProductTotalResult {
	/**
	 * These fields have package access, so same-package code can assign them directly, bypassing
	 * the accessors.
	 */
	List<ProductResult> Products;
	int RecordTotal;
	
	public ProductTotalResult(List<ProductResult> Products, int RecordTotal) {
		super();
		this.Products = Products;
		this.RecordTotal = RecordTotal;
	}
	
	public List<ProductResult> getProductResult() {
		return Products;
	}
	
	public int getRecordTotal() {
		return RecordTotal;
	}
	
	public void setProductResult(List<ProductResult> Products) {
		this.Products = Products;
	}
	
	public void setRecordTotal(int RecordTotal) {
		this.RecordTotal = RecordTotal;
	}

}
