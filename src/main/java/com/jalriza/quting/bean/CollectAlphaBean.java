/*
 * Mutable holder for a single int alpha value, read and written through its getter and setter.
 */
package com.jalriza.quting.bean;

public class CollectAlphaBean {
    private int alpha;

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
