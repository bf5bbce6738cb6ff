/*
 * Stores one product's brand and product ids and names, its quantity, its amount and two image
 * references as strings, plus a selected flag that starts false.
 */
package com.sellanex.vtsmumbai.dlogic;

/**
 * A product of the required material list: brand, name, amount, quantity and image, and whether it
 * is picked.
 */
public class ProductItemsData {
    private String brand_id;
    private String brand_name;
    /**
     * Quantity and amount are strings. A total such as quantity "2" times amount "150", giving
     * 300, needs both parsed first, and non-numeric text makes Integer.parseInt throw.
     */
    private String quantity;
    private String product_id;
    private String product_name;
    private String amount;
    /**
     * image_url and image_path are stored independently; neither is checked against the other or
     * derived from it.
     */
    private String image_url;
    private String image_path;
    /**
     * A primitive, so each new product starts unselected until setSelected(true) is called.
     */
    private boolean selected;

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_path() {
        return image_path;
    }

    public void setImage_path(String image_path) {
        this.image_path = image_path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
