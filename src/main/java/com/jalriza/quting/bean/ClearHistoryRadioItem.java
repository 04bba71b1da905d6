/*
 * Pairs one RadioBean.ListsBean, stored in a field named hisToryItem, with an int position; a new
 * instance holds null and 0.
 */
package com.jalriza.quting.bean;

public class ClearHistoryRadioItem {
    private RadioBean.ListsBean hisToryItem;
    private int pos;

    public RadioBean.ListsBean getHisToryItem() {
        return hisToryItem;
    }

    public void setHisToryItem(RadioBean.ListsBean hisToryItem) {
        this.hisToryItem = hisToryItem;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
