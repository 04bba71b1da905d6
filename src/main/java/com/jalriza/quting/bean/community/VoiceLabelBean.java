/*
 * Plain value object built whole through its constructor. Only num can change afterwards, through
 * setNum, so a label's score can be updated in place while its title, rater count and type id stay
 * fixed.
 */
package com.jalriza.quting.bean.community;

/**
 * One voice-trait label under a post: the trait's score, its name, how many people rated the post
 * and the trait's type id. A num of -1 or -2 marks a filler cell.
 */
public class VoiceLabelBean {
    private float num;
    private String title;
    private int peopleNum;
    private int pos;

    public VoiceLabelBean(float num, String title, int peopleNum, int pos) {
        this.num = num;
        this.title = title;
        this.peopleNum = peopleNum;
        this.pos = pos;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public int getPeopleNum() {
        return peopleNum;
    }

    public int getPos() {
        return pos;
    }
}
