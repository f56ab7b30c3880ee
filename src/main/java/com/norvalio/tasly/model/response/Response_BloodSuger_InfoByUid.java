/*
 * Holds a state and mes text pair together with a list of Model_BloodSuger results, with getters,
 * setters and a toString.
 */
package com.norvalio.tasly.model.response;

import com.norvalio.tasly.model.Model_BloodSuger;

import java.util.List;

public class Response_BloodSuger_InfoByUid {
    private String state;
    private String mes;
    private List<Model_BloodSuger> res;

    /**
     * Leaves state, mes and res null; unlike the other constructor it has no explicit super(),
     * which Java inserts anyway.
     */
    public Response_BloodSuger_InfoByUid() {
    }

    public Response_BloodSuger_InfoByUid(String state, String mes, List<Model_BloodSuger> res) {
        super();
        this.state = state;
        this.mes = mes;
        this.res = res;
    }

    @Override
    public String toString() {
        return "Response_BloodSuger_InfoByUid{" +
                "state='" + state + '\'' +
                ", mes='" + mes + '\'' +
                ", res=" + res +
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

    /**
     * Returns the stored list reference, which is null unless one was passed in or set, so callers
     * should check it before iterating.
     */
    public List<Model_BloodSuger> getRes() {
        return res;
    }

    public void setRes(List<Model_BloodSuger> res) {
        this.res = res;
    }
}
