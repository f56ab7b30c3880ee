/*
 * Holds one blood glucose record. All four fields default to "", and nothing here parses or
 * validates them.
 */
package com.norvalio.tasly.model;

/**
 * One blood glucose record: the values before and after a meal, as text, and its time.
 */
public class Model_BloodSuger {

    private String bloodSugerId = "";
    /**
     * preValue and afterValue are stored exactly as given; no unit or range check is made.
     */
    private String preValue = "";
    private String afterValue = "";
    private String time = "";

    public String getBloodSugerId() {
        return bloodSugerId;
    }

    public void setBloodSugerId(String bloodSugerId) {
        this.bloodSugerId = bloodSugerId;
    }

    public String getPreValue() {
        return preValue;
    }

    public void setPreValue(String preValue) {
        this.preValue = preValue;
    }

    public String getAfterValue() {
        return afterValue;
    }

    public void setAfterValue(String afterValue) {
        this.afterValue = afterValue;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
