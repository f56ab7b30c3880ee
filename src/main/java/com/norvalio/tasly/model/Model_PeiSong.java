/*
 * Holds the delivery details of one order, keyed by orderId, with two phone fields. All seven
 * values default to "", so getters return empty text until set.
 */
package com.norvalio.tasly.model;

/**
 * The delivery of an order.
 */
public class Model_PeiSong {

    private String orderId = "";
    private String name = "";
    private String postal = "";
    /**
     * phone1 and phone2 are set independently; nothing here marks either as required or checks its
     * format.
     */
    private String phone1 = "";
    private String phone2 = "";
    private String address = "";
    private String state = "";

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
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

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
