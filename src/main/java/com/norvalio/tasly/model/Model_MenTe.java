/*
 * Carries four text values with plain getters and setters and a toString that prints all four;
 * Response_MentTe_Info holds one as its result.
 */
package com.norvalio.tasly.model;

public class Model_MenTe {

    /**
     * Every field starts as empty text, so a new instance prints '' rather than 'null' for each
     * value until a setter stores null.
     */
    private String yongYaoShi = "";
    private String allergy = "";
    private String time = "";
    private String bingZhong = "";

    public String getYongYaoShi() {
        return yongYaoShi;
    }

    public void setYongYaoShi(String yongYaoShi) {
        this.yongYaoShi = yongYaoShi;
    }

    public String getAllergy() {
        return allergy;
    }

    public void setAllergy(String allergy) {
        this.allergy = allergy;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getBingZhong() {
        return bingZhong;
    }

    public void setBingZhong(String bingZhong) {
        this.bingZhong = bingZhong;
    }

    @Override
    public String toString() {
        return "Model_MenTe{" +
                "yongYaoShi='" + yongYaoShi + '\'' +
                ", allergy='" + allergy + '\'' +
                ", time='" + time + '\'' +
                ", bingZhong='" + bingZhong + '\'' +
                '}';
    }
}
