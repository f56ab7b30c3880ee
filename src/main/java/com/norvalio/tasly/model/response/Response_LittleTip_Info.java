/*
 * Holds a state text, a message and an ArrayList of Model_LittleTip results; state and mes start
 * empty and res starts null.
 */
package com.norvalio.tasly.model.response;

import com.norvalio.tasly.model.Model_LittleTip;

import java.util.ArrayList;

public class Response_LittleTip_Info {

    private String state = "";
    private String mes = "";
    private ArrayList<Model_LittleTip> res;

    /**
     * The accessor pair is named status but reads and writes the field state.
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

    public ArrayList<Model_LittleTip> getRes() {
        return res;
    }

    public void setRes(ArrayList<Model_LittleTip> res) {
        this.res = res;
    }
}
