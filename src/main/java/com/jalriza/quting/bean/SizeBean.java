/*
 * A mutable pair of ints, size and type. Both are 0 until set, and neither setter checks its
 * value.
 */
package com.jalriza.quting.bean;

public class SizeBean {
    private int size;
    private int type;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
