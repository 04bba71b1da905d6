/*
 * Holds one order record: an id, a type, two point counts, an order code, an amount and a confirm
 * time. Each has a plain getter and setter, and nothing is derived. It does not extend
 * BaseResponse, so it carries no response code of its own.
 */
package com.jalriza.quting.bean.community;

/**
 * 余额转订单实体
 */
public class Record2 {


    int id, type, real_point, false_point;
    String ordercode;
    /**
     * Kept as a binary float, so a decimal amount such as 0.1 is held only approximately.
     */
    float amount;
    long confirmtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReal_point() {
        return real_point;
    }

    public void setReal_point(int real_point) {
        this.real_point = real_point;
    }

    public int getFalse_point() {
        return false_point;
    }

    public void setFalse_point(int false_point) {
        this.false_point = false_point;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public long getConfirmtime() {
        return confirmtime;
    }

    public void setConfirmtime(long confirmtime) {
        this.confirmtime = confirmtime;
    }
}
