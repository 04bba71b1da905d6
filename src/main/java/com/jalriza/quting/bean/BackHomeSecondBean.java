/*
 * Holds one selectPos, which its only constructor requires and the setter can change later.
 */
package com.jalriza.quting.bean;

public class BackHomeSecondBean {
    private int selectPos;
    public BackHomeSecondBean(int selectPos){
        this.selectPos=selectPos;
    }


    public int getSelectPos() {
        return selectPos;
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }
}
