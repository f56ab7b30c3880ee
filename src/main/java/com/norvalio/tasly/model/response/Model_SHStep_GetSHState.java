package com.norvalio.tasly.model.response;

import java.util.ArrayList;

/**
 * The review state of the user: flgState "0" refused, "1" under review, "2" passed; flagMsg lists
 * the refused steps and stays null until set.
 */
public class Model_SHStep_GetSHState {

    private String state = "";
    private String mes = "";
    private String flgState = "";
    private ArrayList<Model_SHStep> flagMsg;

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

    public String getFlgState() {
        return flgState;
    }

    public void setFlgState(String flgState) {
        this.flgState = flgState;
    }

    public ArrayList<Model_SHStep> getFlagMsg() {
        return flagMsg;
    }

    public void setFlagMsg(ArrayList<Model_SHStep> flagMsg) {
        this.flagMsg = flagMsg;
    }
}
