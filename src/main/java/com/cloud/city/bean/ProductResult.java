/*
 * Holds one product's id, name, description, price, sale count and picture location as six Strings
 * set by the constructor and replaceable through setters. Because the class implements
 * Serializable, instances can be written with Java object serialization, which covers these six
 * fields.
 */
package com.cloud.city.bean;

import java.io.Serializable;

public class ProductResult implements Serializable{
	private String Product_Id;
	private String Product_Name;
	private String Product_Desc;
	/**
	 * Price and sale count are text, so they come back exactly as given and must be parsed before
	 * any arithmetic.
	 */
	private String Product_Price;
	private String Product_SaleCount;
	private String ProductPic_URL;
	

	/**
	 * All six parameters are Strings, so a call must match this order; swapping any two still
	 * compiles.
	 */
	public ProductResult(String Product_Id
			, String Product_Name
			,String Product_Desc
			,String Product_Price
			,String Product_SaleCount 
			,String ProductPic_URL) {
		super();
		this.Product_Id = Product_Id;
		this.Product_Name = Product_Name;
		this.Product_Desc = Product_Desc;
		this.Product_Price=Product_Price;
		this.Product_SaleCount=Product_SaleCount;
		this.ProductPic_URL=ProductPic_URL;
	}

	public String getProduct_Id() {
		return Product_Id;
	}

	public void setProduct_Id(String product_Id) {
		Product_Id = product_Id;
	}

	public String getProduct_Name() {
		return Product_Name;
	}

	public void setProduct_Name(String product_Name) {
		Product_Name = product_Name;
	}

	public String getProduct_Desc() {
		return Product_Desc;
	}

	public void setProduct_Desc(String product_Desc) {
		Product_Desc = product_Desc;
	}

	public String getProduct_Price() {
		return Product_Price;
	}

	public void setProduct_Price(String product_Price) {
		Product_Price = product_Price;
	}

	public String getProduct_SaleCount() {
		return Product_SaleCount;
	}

	public void setProduct_SaleCount(String product_SaleCount) {
		Product_SaleCount = product_SaleCount;
	}

	public String getProductPic_URL() {
		return ProductPic_URL;
	}

	public void setProductPic_URL(String productPic_URL) {
		ProductPic_URL = productPic_URL;
	}

}
