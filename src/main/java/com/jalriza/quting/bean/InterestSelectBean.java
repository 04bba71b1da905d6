/*
 * Holds a status string, a code string and a SelectBean payload.
 */
package com.jalriza.quting.bean;

public class InterestSelectBean {
    private String status;
    private String code;
    private SelectBean lists;

    /**
     * getStatus and getCode return an empty string instead of null, so callers can compare or show
     * them without a null check; getLists can still return null.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SelectBean getLists() {
        return lists;
    }

    public void setLists(SelectBean lists) {
        this.lists = lists;
    }
}
