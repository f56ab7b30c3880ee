/*
 * Pairs a state and mes text with a list of Model_Hospital entries.
 */
package com.norvalio.tasly.model.response;

import com.norvalio.tasly.model.Model_Hospital;

import java.util.List;

public class Response_Hospital {
    private String state;
    private String mes;
    /**
     * Null after the no-argument constructor; the three-argument constructor and the setter store
     * the caller's list reference without copying it.
     */
    private List<Model_Hospital> hospitalList;

    public Response_Hospital() {
        super();
    }

    public Response_Hospital(String state, String mes, List<Model_Hospital> hospitalList) {
        super();
        this.state = state;
        this.mes = mes;
        this.hospitalList = hospitalList;
    }

    /**
     * With one hospital named A in an ArrayList, the output ends in
     * hospitalList=[Model_Hospital{Name='A'}], while a null list prints as hospitalList=null.
     */
    @Override
    public String toString() {
        return "Response_Hospital{" +
                "state='" + state + '\'' +
                ", mes='" + mes + '\'' +
                ", hospitalList=" + hospitalList +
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

    public List<Model_Hospital> getHospitalList() {
        return hospitalList;
    }

    public void setHospitalList(List<Model_Hospital> hospitalList) {
        this.hospitalList = hospitalList;
    }
}
