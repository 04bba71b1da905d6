/*
 * Pairs one RadioBean.ListsBean with an int position and an isTop flag. A new instance has a null
 * entry, position 0 and isTop false until the setters run.
 */
package com.jalriza.quting.bean;

public class ClearCollectRadioItem {
    private  RadioBean.ListsBean listsBean;
    private int pos;
    private boolean isTop=false;

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public RadioBean.ListsBean getListsBean() {
        return listsBean;
    }

    public void setListsBean(RadioBean.ListsBean listsBean) {
        this.listsBean = listsBean;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
