/*
 * Pairs one CollectItem with an int position and an isTop flag. A new instance has a null item,
 * position 0 and isTop false until the setters run.
 */
package com.jalriza.quting.bean;

public class ClearCollectItem {
    private CollectItem collectItem;
    private int pos;
    private boolean isTop=false;

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public CollectItem getCollectItem() {
        return collectItem;
    }

    public void setCollectItem(CollectItem collectItem) {
        this.collectItem = collectItem;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
