/*
 * Groups one product category for the home page: its id and name, the product tiles in that
 * category and its advertisings. Each list is kept as the same reference passed to the constructor
 * or setter, so later changes to that list show through the getters.
 */
package com.cloud.city.bean;

import java.util.List;

public class HomePageResult {

    /**
     * ProductCategory_Id : 12
     * Category_Name : 热销
     * Products : [{"Product_Id":"","Colspan":8,"Rowspan":2,"Asset_URL":"http://img0.imgtn.bdimg.com/it/u=2425443347,3556779309&fm=21&gp=0.jpg"}]
     * Advertisings : [{"Advertising_ContentType":0,"Advertising_Content":"","Asset_URL":"http://img0.imgtn.bdimg.com/it/u=2425443347,3556779309&fm=21&gp=0.jpg"}]
     */

    private String ProductCategory_Id;
    private String Category_Name;
    /**
     * Both lists are stored as given; the sample holds one entry in each.
     */
    private List<HomePageProduct> Products;
    private List<ProCategoryAdvertising> Advertisings;

    /**
     * Takes the id before the name, the reverse of BaseCategoryResult, which takes the name first.
     */
    public HomePageResult(String productCategory_Id, String category_Name, List<HomePageProduct> products,
                          List<ProCategoryAdvertising> advertisings) {
        ProductCategory_Id = productCategory_Id;
        Category_Name = category_Name;
        Products = products;
        Advertisings = advertisings;
    }

    public List<ProCategoryAdvertising> getAdvertisings() {
        return Advertisings;
    }

    public String getCategory_Name() {
        return Category_Name;
    }

    public String getProductCategory_Id() {
        return ProductCategory_Id;
    }

    public List<HomePageProduct> getProducts() {
        return Products;
    }

    public void setAdvertisings(List<ProCategoryAdvertising> advertisings) {
        Advertisings = advertisings;
    }

    public void setCategory_Name(String category_Name) {
        Category_Name = category_Name;
    }

    public void setProductCategory_Id(String productCategory_Id) {
        ProductCategory_Id = productCategory_Id;
    }

    public void setProducts(List<HomePageProduct> products) {
        Products = products;
    }
}
