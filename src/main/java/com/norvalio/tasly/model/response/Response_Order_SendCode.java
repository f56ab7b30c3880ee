/*
 * Holds three text values, state, mes and verificationCode, with constructors, accessors and a
 * toString that prints all three.
 */
package com.norvalio.tasly.model.response;

public class Response_Order_SendCode {
    private String state;
    private String mes;
    private String verificationCode;

    public Response_Order_SendCode() {
        super();
    }

    /**
     * The first parameter is named status but is stored in state, the field that getState reads;
     * no field has a default, so the no-argument constructor leaves all three null.
     */
    public Response_Order_SendCode(String status, String mes, String verificationCode) {
        super();
        this.state = status;
        this.mes = mes;
        this.verificationCode = verificationCode;
    }

    @Override
    public String toString() {
        return "Response_Order_SendCode{" +
                "state='" + state + '\'' +
                ", mes='" + mes + '\'' +
                ", verificationCode='" + verificationCode + '\'' +
                '}';
    }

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

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
