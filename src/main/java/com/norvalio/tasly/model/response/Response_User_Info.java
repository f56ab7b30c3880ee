/*
 * Wraps one Model_User result with a state and a message that start as empty text; res is null
 * until setRes.
 */
package com.norvalio.tasly.model.response;

import com.norvalio.tasly.model.Model_User;

public class Response_User_Info {

    private String state = "";
    private String mes = "";
    private Model_User res;

    /**
     * The status accessors read and write the state field.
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

    public Model_User getRes() {
        return res;
    }

    public void setRes(Model_User res) {
        this.res = res;
    }
}
