/*
 * Parsed limits for one product: maxNum and maxDay come as strings next to state, mes and
 * productId. Callers must parse them, and an unset limit reads as "" rather than a number.
 */
package com.norvalio.tasly.model.response;

public class Response_Product_MaxNum {

    private String state = "";
    private String mes = "";
    private String productId = "";
    private String maxNum = "";
    private String maxDay = "";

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

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(String maxNum) {
        this.maxNum = maxNum;
    }

    public String getMaxDay() {
        return maxDay;
    }

    public void setMaxDay(String maxDay) {
        this.maxDay = maxDay;
    }
}
