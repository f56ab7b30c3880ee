/*
 * Wraps one Model_MenTe result with a state and a message, both starting as empty text; res is
 * null until setRes.
 */
package com.norvalio.tasly.model.response;

import com.norvalio.tasly.model.Model_MenTe;

public class Response_MentTe_Info {

    private String state = "";
    private String mes = "";
    private Model_MenTe res;

    /**
     * The accessors named status are backed by the field state.
     */
    public String getStatus() {
        return state;
    }

    public void setStatus(String status) {
        this.state = status;
    }

    public String getMes() {
        return mes;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public Model_MenTe getRes() {
        return res;
    }

    public void setRes(Model_MenTe res) {
        this.res = res;
    }
}
