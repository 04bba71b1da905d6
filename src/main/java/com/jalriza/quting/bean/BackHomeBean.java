/*
 * Holds five int values (selectPos, thirdPos, secondPos, radio and history) in a mutable holder,
 * and each one starts at 0 until it is set.
 */
package com.jalriza.quting.bean;

public class BackHomeBean {
    /**
     * Sets only selectPos, so thirdPos, secondPos, radio and history keep their default of 0.
     */
    public BackHomeBean(int selectPos) {
        this.selectPos = selectPos;
    }

    /**
     * Lets an instance be made without a selectPos, which then stays 0.
     */
    public BackHomeBean() {
    }

    private  int thirdPos;
    private int selectPos;

    public int getThirdPos() {
        return thirdPos;
    }

    public void setThirdPos(int thirdPos) {
        this.thirdPos = thirdPos;
    }

    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    private int radio;
    private  int history;
    private  int secondPos;


    public int getRadio() {
        return radio;
    }

    public void setRadio(int radio) {
        this.radio = radio;
    }

    public int getHistory() {
        return history;
    }

    public void setHistory(int history) {
        this.history = history;
    }

    public int getSecondPos() {
        return secondPos;
    }

    public void setSecondPos(int secondPos) {
        this.secondPos = secondPos;
    }
}
