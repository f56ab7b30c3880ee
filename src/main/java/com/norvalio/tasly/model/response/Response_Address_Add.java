/*
 * Parsed answer to adding an address: state and mes as in the other responses, plus the new
 * addressId. All three default to "".
 */
package com.norvalio.tasly.model.response;

public class Response_Address_Add {

    private String state = "";
    private String mes = "";
    private String addressId = "";

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getAddressId() {
        return addressId;
    }

    public void setAddressId(String addressId) {
        this.addressId = addressId;
    }
}
