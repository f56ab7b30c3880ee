/*
 * Parsed answer to placing an order: state and mes, plus orderId and peisongDate. peisongDate is
 * kept as a plain string, so any date parsing is left to callers. All four default to "".
 */
package com.norvalio.tasly.model.response;

public class Response_Order_Add {

    private String state = "";
    private String mes = "";
    private String orderId = "";
    private String peisongDate = "";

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

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPeisongDate() {
        return peisongDate;
    }

    public void setPeisongDate(String peisongDate) {
        this.peisongDate = peisongDate;
    }
}
