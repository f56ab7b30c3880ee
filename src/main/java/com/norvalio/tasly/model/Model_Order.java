/*
 * Holds one order: its identifiers, its state, two blood sugar values, several price fields,
 * address, postal and phone details, and its product lines as Model_OrderProductDetail objects.
 * Every value except the product list is a String, so amounts and dates are stored and printed
 * exactly as given and are never parsed or checked here. Instances come from the no-argument
 * constructor or from the all-fields constructor, and are then read and changed through getters
 * and setters.
 */
package com.norvalio.tasly.model;

import java.util.List;

public class Model_Order {

    /**
     * Leaves every String field at empty text and products at null.
     */
    public Model_Order() {
        super();
    }


    /**
     * The parameters run in alphabetical order of their names, not in the order the fields are
     * declared. All of them except products are String, so swapping two String arguments still
     * compiles and silently puts values in the wrong fields; for example, the second and third
     * arguments go to bloodSugar1 and bloodSugar2, while the fourth is cashStamp.
     */
    public Model_Order(String address, String bloodSugar1, String bloodSugar2, String cashStamp,
                       String erCiBaoXiao,
                       String geRenPrice, String name, String orderId,
                       String orderNo, String peisongDate, String phone,
                       String postal, String price,
                       List<Model_OrderProductDetail> products, String recordTime,
                       String sheBaoPrice, String shouYiZhang, String state) {
        super();
        // The field initializers further down run before this body wherever they appear in the
        // class, so every value passed here, null included, replaces the empty default.
        this.address = address;
        this.bloodSugar1 = bloodSugar1;
        this.bloodSugar2 = bloodSugar2;
        this.cashStamp = cashStamp;
        this.erCiBaoXiao = erCiBaoXiao;
        this.geRenPrice = geRenPrice;
        this.name = name;
        this.orderId = orderId;
        this.orderNo = orderNo;
        this.peisongDate = peisongDate;
        this.phone = phone;
        this.postal = postal;
        this.price = price;
        // Keeps the caller's list reference, so later changes to that list show up in this order
        // and in its toString.
        this.products = products;
        this.recordTime = recordTime;
        this.sheBaoPrice = sheBaoPrice;
        this.shouYiZhang = shouYiZhang;
        this.state = state;
    }

    private String orderNo = "";
    private String orderId = "";
    private String recordTime = "";
    private String state = "";
    private String bloodSugar1 = "";
    private String bloodSugar2 = "";
    private String shouYiZhang = "";
    private String cashStamp = "";
    private String erCiBaoXiao = "";
    /**
     * Unlike the String fields, this has no initializer, so it is null after the no-argument
     * constructor until setProducts is called; code iterating getProducts must allow for that.
     */
    private List<Model_OrderProductDetail> products;
    private String geRenPrice = "";
    private String sheBaoPrice = "";
    private String price = "";
    private String address = "";
    private String name = "";
    private String postal = "";
    private String phone = "";
    private String peisongDate = "";

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getBloodSugar1() {
        return bloodSugar1;
    }

    public void setBloodSugar1(String bloodSugar1) {
        this.bloodSugar1 = bloodSugar1;
    }

    public String getBloodSugar2() {
        return bloodSugar2;
    }

    public void setBloodSugar2(String bloodSugar2) {
        this.bloodSugar2 = bloodSugar2;
    }

    public String getShouYiZhang() {
        return shouYiZhang;
    }

    public void setShouYiZhang(String shouYiZhang) {
        this.shouYiZhang = shouYiZhang;
    }

    public String getErCiBaoXiao() {
        return erCiBaoXiao;
    }

    public void setErCiBaoXiao(String erCiBaoXiao) {
        this.erCiBaoXiao = erCiBaoXiao;
    }

    public String getGeRenPrice() {
        return geRenPrice;
    }

    public void setGeRenPrice(String geRenPrice) {
        this.geRenPrice = geRenPrice;
    }

    public String getSheBaoPrice() {
        return sheBaoPrice;
    }

    public void setSheBaoPrice(String sheBaoPrice) {
        this.sheBaoPrice = sheBaoPrice;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The parameter name differs from the field, but the value lands in price, the same field that
     * getPrice and toString read.
     */
    public void setPrice(String xianJinPrice) {
        this.price = xianJinPrice;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPostal() {
        return postal;
    }

    public void setPostal(String postal) {
        this.postal = postal;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPeisongDate() {
        return peisongDate;
    }

    public void setPeisongDate(String peisongDate) {
        this.peisongDate = peisongDate;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits made through it change this
     * order.
     */
    public List<Model_OrderProductDetail> getProducts() {
        return products;
    }

    public void setProducts(List<Model_OrderProductDetail> products) {
        this.products = products;
    }

    /**
     * Prints products through the list's own toString, which for the usual java.util lists calls
     * Model_OrderProductDetail.toString on each line and prints null when no list was set; the
     * fields appear in a different order from their declaration.
     */
    @Override
    public String toString() {
        return "Model_Order{" +
                "address='" + address + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderId='" + orderId + '\'' +
                ", recordTime='" + recordTime + '\'' +
                ", state='" + state + '\'' +
                ", bloodSugar1='" + bloodSugar1 + '\'' +
                ", bloodSugar2='" + bloodSugar2 + '\'' +
                ", shouYiZhang='" + shouYiZhang + '\'' +
                ", cashStamp='" + cashStamp + '\'' +
                ", erCiBaoXiao='" + erCiBaoXiao + '\'' +
                ", products=" + products +
                ", geRenPrice='" + geRenPrice + '\'' +
                ", sheBaoPrice='" + sheBaoPrice + '\'' +
                ", price='" + price + '\'' +
                ", name='" + name + '\'' +
                ", postal='" + postal + '\'' +
                ", phone='" + phone + '\'' +
                ", peisongDate='" + peisongDate + '\'' +
                '}';
    }

    /**
     * cashStamp is filled by the full constructor and printed by toString like the other text
     * fields; these accessors simply sit after toString.
     */
    public String getCashStamp() {
        return cashStamp;
    }

    public void setCashStamp(String cashStamp) {
        this.cashStamp = cashStamp;
    }
}
