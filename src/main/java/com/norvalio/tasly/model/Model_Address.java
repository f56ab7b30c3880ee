/*
 * Holds one delivery address as six strings, each defaulting to "" so a getter returns empty text
 * rather than null until set. Response_Address_Info carries a list of these.
 */
package com.norvalio.tasly.model;

/**
 * A delivery address of the user.
 */
public class Model_Address {

    /**
     * addressId identifies the address; Response_Address_Add returns a value under the same name.
     */
    private String addressId = "";
    private String name = "";
    private String postal = "";
    private String phone = "";
    private String detail = "";
    private String state = "";

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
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

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
