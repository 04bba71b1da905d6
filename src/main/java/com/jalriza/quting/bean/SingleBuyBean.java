/*
 * A mutable holder for one int position, starting at 0.
 */
package com.jalriza.quting.bean;

public class SingleBuyBean {
    private int pos;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
