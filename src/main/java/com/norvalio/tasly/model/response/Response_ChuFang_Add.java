/*
 * Parsed answer to adding a prescription: state and mes, plus the new chuFangId. All three default
 * to "".
 */
package com.norvalio.tasly.model.response;

public class Response_ChuFang_Add {

    private String state = "";
    private String mes = "";
    private String chuFangId = "";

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

    public String getChuFangId() {
        return chuFangId;
    }

    public void setChuFangId(String chuFangId) {
        this.chuFangId = chuFangId;
    }
}
