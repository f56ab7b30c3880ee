package com.norvalio.tasly.model.response;

/**
 * The server's answer to a change or a delete: state "true" or "false" and its message.
 */
public class Model_Response2 {

    private String state = "";
    private String mes = "";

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
}
