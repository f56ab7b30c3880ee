/*
 * Bean for a prescription: eight string fields default to "", while the products and meg lists
 * start null. Callers must null-check the lists but not the strings. Response_ChuFang_BaseInfo
 * returns a list of these.
 */
package com.norvalio.tasly.model;

import com.norvalio.tasly.model.response.Model_SHStep;

import java.util.ArrayList;

/**
 * A prescription. state is the review state: "1" under review, "2" passed, "3" refused, with
 * the refused steps in meg. products and meg stay null until set.
 */
public class Model_ChuFang {

    private String chuFangId = "";
    private String hospital = "";
    private String doctor = "";
    private String time = "";
    private String zhenDuanInfo = "";
    private String info = "";
    private String image = "";
    /**
     * Nothing here ties state to meg, so a refused state can still come with meg null.
     */
    private String state = "";
    /**
     * The getter returns this same list object, not a copy, so changes made through it show up
     * here.
     */
    private ArrayList<Model_Product> products;
    private ArrayList<Model_SHStep> meg;

    public String getChuFangId() {
        return chuFangId;
    }

    public void setChuFangId(String chuFangId) {
        this.chuFangId = chuFangId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDoctor() {
        return doctor;
    }

    public void setDoctor(String doctor) {
        this.doctor = doctor;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getZhenDuanInfo() {
        return zhenDuanInfo;
    }

    public void setZhenDuanInfo(String zhenDuanInfo) {
        this.zhenDuanInfo = zhenDuanInfo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<Model_Product> getProducts() {
        return products;
    }

    public void setProducts(ArrayList<Model_Product> products) {
        this.products = products;
    }

    /**
     * Returns null until setMeg has been called.
     */
    public ArrayList<Model_SHStep> getMeg() {
        return meg;
    }

    public void setMeg(ArrayList<Model_SHStep> meg) {
        this.meg = meg;
    }
}
