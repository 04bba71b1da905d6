/*
 * Data holder for one expandable group, exposing its Record2 rows through a single read-only
 * getter.
 */
package com.jalriza.quting.bean.community;

import java.util.List;

/**
 * A group of records shown as one expandable row; list_item holds the rows under it.
 */
public class Record1 {
    private List<Record2> list_item;

    public List<Record2> getList_item() {
        return list_item;
    }
}
