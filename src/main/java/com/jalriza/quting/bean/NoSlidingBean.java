/*
 * Holds three mutable values, current, px and sliding, each with a plain getter and setter and no
 * check on range or sign.
 */
package com.jalriza.quting.bean;

public class NoSlidingBean {
    private int current;
    private int px;
    private boolean sliding;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getPx() {
        return px;
    }

    public void setPx(int px) {
        this.px = px;
    }

    public boolean isSliding() {
        return sliding;
    }

    public void setSliding(boolean sliding) {
        this.sliding = sliding;
    }
}
