package com.jalriza.quting.live.model;

public class LiveLabelBean {
    private int id;
    private String name;
    private boolean more;
    private boolean select;
    // CTOR LiveLabelBean(String, int, boolean)

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isMore() {
        return more;
    }

    public void setMore(boolean more) {
        this.more = more;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
