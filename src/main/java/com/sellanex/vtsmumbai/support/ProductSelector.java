/*
 * Keeps one product-category selection and a separate selected flag in static fields for the whole
 * process. The setters change each one on its own, so this class does not keep the flag and the
 * stored data in step.
 */
package com.sellanex.vtsmumbai.support;

import com.sellanex.vtsmumbai.dlogic.ProductCategoriesData;

public class ProductSelector {
    private static boolean isProductSelected = false;
    private static ProductCategoriesData selectedProductCategories = null;

    public static boolean isProductSelected() {
        return isProductSelected;
    }

    public static void setIsProductSelected(boolean isProductSelected) {
        ProductSelector.isProductSelected = isProductSelected;
    }

    public static ProductCategoriesData getSelectedProductCategories() {
        return selectedProductCategories;
    }

    public static void setSelectedProductCategories(ProductCategoriesData selectedProductCategories) {
        ProductSelector.selectedProductCategories = selectedProductCategories;
    }
}
