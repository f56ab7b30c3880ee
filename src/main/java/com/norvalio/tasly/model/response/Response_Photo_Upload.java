/*
 * Parsed answer to a photo upload: state and mes, plus a type string echoed with the result. All
 * three default to "".
 */
package com.norvalio.tasly.model.response;

public class Response_Photo_Upload {

    private String state = "";
    private String mes = "";
    private String type = "";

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
