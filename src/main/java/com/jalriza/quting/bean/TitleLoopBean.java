/*
 * Set once through the constructor and never changed afterwards, as there are no setters. Null
 * arguments are stored as given.
 */
package com.jalriza.quting.bean;

/**
 * One line of the scrolling text on the invite page: the text and the user name shown before it.
 */
public class TitleLoopBean {
    private String title;
    private String name;

    public TitleLoopBean(String title, String name) {
        this.title = title;
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }
}
