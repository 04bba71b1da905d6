/*
 * Holds a single string, bg, with a plain getter and setter.
 */
package com.jalriza.quting.bean;

public class SyBgBean {
    private String bg;

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }
}
