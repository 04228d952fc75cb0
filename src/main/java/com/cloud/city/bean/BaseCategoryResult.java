/*
 * Holds one product category from a response: its display name and its id, with plain accessors.
 */
package com.cloud.city.bean;

public class BaseCategoryResult {
    /**
     * Category_Name : 热销
     * ProductCategory_Id : 11
     */

    private String Category_Name;
    /**
     * The id is a String even though the sample value is 11, so compare it with equals, not ==.
     */
    private String ProductCategory_Id;

    public BaseCategoryResult(String category_Name, String productCategory_Id) {
        Category_Name = category_Name;
        ProductCategory_Id = productCategory_Id;
    }

    public String getCategory_Name() {
        return Category_Name;
    }

    public String getProductCategory_Id() {
        return ProductCategory_Id;
    }

    public void setCategory_Name(String category_Name) {
        Category_Name = category_Name;
    }

    public void setProductCategory_Id(String productCategory_Id) {
        ProductCategory_Id = productCategory_Id;
    }
}
