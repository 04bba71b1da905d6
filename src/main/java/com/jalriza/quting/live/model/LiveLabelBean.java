/*
 * Id and name are fixed at construction, while select and more can change as the user picks
 * labels.
 */
package com.jalriza.quting.live.model;

/**
 * A live room label; more marks a label picked from the full list dialog.
 */
public class LiveLabelBean {
    private int id;
    private String name;
    private boolean more;
    private boolean select;

    /**
     * more starts as false, so a label from the full list needs setMore(true) after it is built.
     */
    public LiveLabelBean(String name, int id, boolean select) {
        this.name = name;
        this.id = id;
        this.select = select;
    }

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
