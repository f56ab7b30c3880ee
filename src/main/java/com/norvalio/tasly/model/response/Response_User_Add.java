/*
 * Parsed answer to registration: state and mes, plus the uid and token. Response_User_Login
 * extends it with no extra fields, so a log-in answer has the same shape.
 */
package com.norvalio.tasly.model.response;

public class Response_User_Add {

    private String state = "";
    private String mes = "";
    private String uid = "";
    private String token = "";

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
