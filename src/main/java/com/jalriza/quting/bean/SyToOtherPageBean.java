/*
 * Carries four int indexes with plain getters and setters. The two-argument constructor sets only
 * mainIndex and secondIndex. thirdIndex and mainSecondIndex then stay 0 until their setters are
 * called.
 */
package com.jalriza.quting.bean;

public class SyToOtherPageBean {
    private int mainIndex;
    private int secondIndex;
    private int thirdIndex;
    private int mainSecondIndex;

    /**
     * All four indexes start at 0.
     */
    public SyToOtherPageBean() {

    }

    public SyToOtherPageBean(int mainIndex, int secondIndex) {
        this.mainIndex = mainIndex;
        this.secondIndex = secondIndex;
    }

    public int getMainSecondIndex() {
        return mainSecondIndex;
    }

    public void setMainSecondIndex(int mainSecondIndex) {
        this.mainSecondIndex = mainSecondIndex;
    }

    public int getMainIndex() {
        return mainIndex;
    }

    public void setMainIndex(int mainIndex) {
        this.mainIndex = mainIndex;
    }

    public int getSecondIndex() {
        return secondIndex;
    }

    public void setSecondIndex(int secondIndex) {
        this.secondIndex = secondIndex;
    }

    public int getThirdIndex() {
        return thirdIndex;
    }

    public void setThirdIndex(int thirdIndex) {
        this.thirdIndex = thirdIndex;
    }
}
