/*
 * Pairs one HisToryItem with an int position, both set through setters, so a new instance holds
 * null and 0.
 */
package com.jalriza.quting.bean;

public class ClearHistoryItem {
    private HisToryItem hisToryItem;
    private int pos;

    public HisToryItem getHisToryItem() {
        return hisToryItem;
    }

    public void setHisToryItem(HisToryItem hisToryItem) {
        this.hisToryItem = hisToryItem;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
