/*
 * Wraps the Model_Product list of one prescription in res, which is null until set. The status
 * accessors read and write the field named state.
 */
package com.norvalio.tasly.model.response;

import com.norvalio.tasly.model.Model_Product;

import java.util.ArrayList;

public class Response_ChuFang_ProductByChuFangId {

    private String state = "";
    private String mes = "";
    private ArrayList<Model_Product> res;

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

    public ArrayList<Model_Product> getRes() {
        return res;
    }

    public void setRes(ArrayList<Model_Product> res) {
        this.res = res;
    }
}
