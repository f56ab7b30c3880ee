/*
 * Holds a user's account and personal details as seventeen strings. Each defaults to "", so a
 * getter returns null only if null was set. Phones come as two number/type pairs, and the four
 * photo fields each hold one string per uploaded document.
 */
package com.norvalio.tasly.model;

/**
 * The user's account and personal details; the photo fields hold the uploaded images.
 */
public class Model_User {

    /**
     * uid is the value Response_User_Add returns under the same name.
     */
    private String uid = "";
    private String sheBaoNum = "";
    private String email = "";
    private String password = "";
    private String name = "";
    private String shenFenZhengNum = "";
    /**
     * phoneType1 pairs with phone1 and phoneType2 with phone2. Each field is set on its own, so a
     * type can exist without its number.
     */
    private String phone1 = "";
    private String phoneType1 = "";
    private String phone2 = "";
    private String phoneType2 = "";
    private String sex = "";
    /**
     * The address is split into addressArea and addressDetail; nothing here joins them.
     */
    private String addressArea = "";
    private String addressDetail = "";
    /**
     * The photo fields are strings, not image data, and an unset photo reads as "".
     */
    private String photoSheBao = "";
    private String photoShenFenZheng = "";
    /**
     * photoShenFenZhengF is a field separate from photoShenFenZheng; each keeps its own value.
     */
    private String photoShenFenZhengF = "";
    private String photoMenTe = "";

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSheBaoNum() {
        return sheBaoNum;
    }

    public void setSheBaoNum(String sheBaoNum) {
        this.sheBaoNum = sheBaoNum;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShenFenZhengNum() {
        return shenFenZhengNum;
    }

    public void setShenFenZhengNum(String shenFenZhengNum) {
        this.shenFenZhengNum = shenFenZhengNum;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getPhoneType1() {
        return phoneType1;
    }

    public void setPhoneType1(String phoneType1) {
        this.phoneType1 = phoneType1;
    }

    public String getPhone2() {
        return phone2;
    }

    public void setPhone2(String phone2) {
        this.phone2 = phone2;
    }

    public String getPhoneType2() {
        return phoneType2;
    }

    public void setPhoneType2(String phoneType2) {
        this.phoneType2 = phoneType2;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(String addressArea) {
        this.addressArea = addressArea;
    }

    public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getPhotoSheBao() {
        return photoSheBao;
    }

    public void setPhotoSheBao(String photoSheBao) {
        this.photoSheBao = photoSheBao;
    }

    public String getPhotoShenFenZheng() {
        return photoShenFenZheng;
    }

    public void setPhotoShenFenZheng(String photoShenFenZheng) {
        this.photoShenFenZheng = photoShenFenZheng;
    }

    public String getPhotoShenFenZhengF() {
        return photoShenFenZhengF;
    }

    public void setPhotoShenFenZhengF(String photoShenFenZhengF) {
        this.photoShenFenZhengF = photoShenFenZhengF;
    }

    public String getPhotoMenTe() {
        return photoMenTe;
    }

    public void setPhotoMenTe(String photoMenTe) {
        this.photoMenTe = photoMenTe;
    }
}
