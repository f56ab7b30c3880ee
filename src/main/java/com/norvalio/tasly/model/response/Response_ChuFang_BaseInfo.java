/*
 * Wraps a list of Model_ChuFang in res, which stays null until set. getStatus and setStatus use
 * the field named state, so the accessor names differ from the field.
 */
package com.norvalio.tasly.model.response;

import com.norvalio.tasly.model.Model_ChuFang;

import java.util.ArrayList;

public class Response_ChuFang_BaseInfo {

    private String state = "";
    private String mes = "";
    private ArrayList<Model_ChuFang> res;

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

    public ArrayList<Model_ChuFang> getRes() {
        return res;
    }

    public void setRes(ArrayList<Model_ChuFang> res) {
        this.res = res;
    }
}
