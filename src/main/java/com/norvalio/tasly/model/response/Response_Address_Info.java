/*
 * Wraps a list of Model_Address in res, which stays null until set. The status getter and setter
 * read and write the field named state, so their names differ from the field.
 */
package com.norvalio.tasly.model.response;

import com.norvalio.tasly.model.Model_Address;

import java.util.ArrayList;

public class Response_Address_Info {

    private String state = "";
    private String mes = "";
    private ArrayList<Model_Address> res;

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

    public ArrayList<Model_Address> getRes() {
        return res;
    }

    public void setRes(ArrayList<Model_Address> res) {
        this.res = res;
    }
}
