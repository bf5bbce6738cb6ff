/*
 * Keeps a category's id and name together with the list of its products.
 */
package com.sellanex.vtsmumbai.dlogic;

import java.util.ArrayList;

/**
 * A category of required material with its products.
 */
public class ProductCategoriesData {
    private String category_id;
    private String category_name;
    /**
     * Null until setProductItemsDatas is called. The same list is returned, so changes to it, such
     * as toggling a product's selected flag, show through this category.
     */
    private ArrayList<ProductItemsData> productItemsDatas;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public ArrayList<ProductItemsData> getProductItemsDatas() {
        return productItemsDatas;
    }

    public void setProductItemsDatas(ArrayList<ProductItemsData> productItemsDatas) {
        this.productItemsDatas = productItemsDatas;
    }
}
