/*
 * Holds three text values, state, mes and bloodSugerId, with a no-argument and a full constructor,
 * accessors for each, and a toString that prints all three.
 */
package com.norvalio.tasly.model.response;

public class Response_BloodSuger_Add {
    /**
     * No field has an initializer, so after the no-argument constructor all three are null and
     * toString prints them as 'null', unlike the Response_*_Info classes, whose state and mes
     * start empty.
     */
    private String state;
    private String mes;
    private String bloodSugerId;

    public Response_BloodSuger_Add() {
        super();
    }

    /**
     * The arguments go to state, mes and bloodSugerId in that order, and all three are String, so
     * their order is not checked by the compiler.
     */
    public Response_BloodSuger_Add(String state, String mes, String bloodSugerId) {
        super();
        this.state = state;
        this.mes = mes;
        this.bloodSugerId = bloodSugerId;
    }

    @Override
    public String toString() {
        return "Response_BloodSuger_Add{" +
                "state='" + state + '\'' +
                ", mes='" + mes + '\'' +
                ", bloodSugerId='" + bloodSugerId + '\'' +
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

    public String getBloodSugerId() {
        return bloodSugerId;
    }

    public void setBloodSugerId(String bloodSugerId) {
        this.bloodSugerId = bloodSugerId;
    }
}
