/*
 * Describes one product line of an order, as held in Model_Order's products list, using six text
 * values with no arithmetic between them.
 */
package com.norvalio.tasly.model;

public class Model_OrderProductDetail {


    /**
     * All six fields start as empty text, so a detail built with the no-argument constructor
     * prints '' for each rather than null.
     */
    private String productId = "";
    private String day = "";
    private String num= "";
    private String sheBaoPrice = "";
    private String geRenPrice = "";
    private String productName = "";

    public Model_OrderProductDetail() {
        super();
    }

    /**
     * Arguments map one-to-one onto the fields in declaration order; since all are String, a
     * swapped pair still compiles, and nothing checks that num or either price holds a number.
     */
    public Model_OrderProductDetail(String productId, String day, String num,
                                    String sheBaoPrice, String geRenPrice, String productName) {
        this.productId = productId;
        this.day = day;
        this.num = num;
        this.sheBaoPrice = sheBaoPrice;
        this.geRenPrice = geRenPrice;
        this.productName = productName;
    }

    @Override
    public String toString() {
        return "Model_OrderProductDetail{" +
                "productId='" + productId + '\'' +
                ", day='" + day + '\'' +
                ", num='" + num + '\'' +
                ", sheBaoPrice='" + sheBaoPrice + '\'' +
                ", geRenPrice='" + geRenPrice + '\'' +
                ", productName='" + productName + '\'' +
                '}';
    }

    public String getSheBaoPrice() {
        return sheBaoPrice;
    }

    public void setSheBaoPrice(String sheBaoPrice) {
        this.sheBaoPrice = sheBaoPrice;
    }

    public String getGeRenPrice() {
        return geRenPrice;
    }

    public void setGeRenPrice(String geRenPrice) {
        this.geRenPrice = geRenPrice;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDay() {
        return day;
    }

    /**
     * The parameters of setDay and setNum are named maxDay and maxNum, but they write day and num,
     * the same values that getDay, getNum and toString use.
     */
    public void setDay(String maxDay) {
        this.day = maxDay;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String maxNum) {
        this.num = maxNum;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }


}
