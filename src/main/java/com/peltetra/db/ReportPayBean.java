/*
 * Holds one payment record that ReportPayDao writes to or reads from tb_report_pay. It has plain
 * getters and setters with no validation. money and goodNum are ints, and createTime is a long.
 * openType has no column in the table, so it is never stored and stays 0 on beans read back.
 */
package com.peltetra.db;

public class ReportPayBean {

    /**
     * Mirrors the integer primary key. The DAO fills it on reads and ignores it on inserts, where
     * SQLite assigns the value.
     */
    private int _id;
    private String orderId;
    private String goodName;
    private String goodId;
    private String goodDes;
    private String payType;
    private int goodNum;
    private int money;
    /**
     * On save the DAO stores System.currentTimeMillis() instead of this field, so any value set
     * here before saving is not kept.
     */
    private long createTime;
    private int openType;
    /**
     * Maps to the quoted "order" column. It is the one field left out of toString.
     */
    private String order;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodId() {
        return goodId;
    }

    public void setGoodId(String goodId) {
        this.goodId = goodId;
    }

    public String getGoodDes() {
        return goodDes;
    }

    public void setGoodDes(String goodDes) {
        this.goodDes = goodDes;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getGoodNum() {
        return goodNum;
    }

    public void setGoodNum(int goodNum) {
        this.goodNum = goodNum;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    @Override
    public String toString() {
        return "ReportPayBean{" +
                "_id=" + _id +
                ", orderId='" + orderId + '\'' +
                ", goodName='" + goodName + '\'' +
                ", goodId='" + goodId + '\'' +
                ", goodDes='" + goodDes + '\'' +
                ", payType='" + payType + '\'' +
                ", goodNum=" + goodNum +
                ", money=" + money +
                ", createTime=" + createTime +
                ", openType=" + openType +
                '}';
    }
}
