/*
 * Holds the text attributes of one product in ten String fields that start as empty text, with
 * getters, setters and a toString; it is the element type of Response_Product_Info's result list.
 */
package com.norvalio.tasly.model;

public class Model_Product {
    private String productId = "";
    private String name = "";
    private String hxName = "";
    private String guiGe = "";
    private String yongFa = "";
    private String yongLiang = "";
    private String unit = "";
    /**
     * The price is plain text, so any comparison or sum has to parse it first, and an unset price
     * is '' rather than zero.
     */
    private String price = "";
    private String factory = "";
    private String type = "";

    /**
     * Prints the fields in a different order from their declaration, with yongFa and yongLiang
     * right after name and factory last; on a default instance each shows as ''.
     */
    @Override
    public String toString() {
        return "Model_Product{" +
                "productId='" + productId + '\'' +
                ", name='" + name + '\'' +
                ", yongFa='" + yongFa + '\'' +
                ", yongLiang='" + yongLiang + '\'' +
                ", unit='" + unit + '\'' +
                ", price='" + price + '\'' +
                ", guiGe='" + guiGe + '\'' +
                ", type='" + type + '\'' +
                ", hxName='" + hxName + '\'' +
                ", factory='" + factory + '\'' +
                '}';
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Several setters take parameters named unlike their fields (product_id, usage, dose,
     * priceGov); each still writes the field its matching getter returns, so go by the field name.
     */
    public void setProductId(String product_id) {
        this.productId = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getYongFa() {
        return yongFa;
    }

    public void setYongFa(String usage) {
        this.yongFa = usage;
    }

    public String getYongLiang() {
        return yongLiang;
    }

    public void setYongLiang(String dose) {
        this.yongLiang = dose;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String priceGov) {
        this.price = priceGov;
    }

    public String getGuiGe() {
        return guiGe;
    }

    public void setGuiGe(String guiGe) {
        this.guiGe = guiGe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHxName() {
        return hxName;
    }

    public void setHxName(String hxName) {
        this.hxName = hxName;
    }

    public String getFactory() {
        return factory;
    }

    public void setFactory(String factory) {
        this.factory = factory;
    }
}
