/*
 * Groups the values for one alpha and image change: an index, a list of alpha ints, an int alpha
 * and a float alphaTwo, a colour int, the current, next and previous image strings, and the isNext
 * flag. Each field is set and read separately, with no checks between them.
 */
package com.jalriza.quting.bean;

import java.util.List;

public class ChangeAlphaBean {
    private  int index;
    private  List<Integer> alphaList;
    private  int alpha;
    private String img;
    private int color;
    private  String nextImg;
    private String preImg;
    /**
     * Because the field is named isNext, its accessors are isNext() and setNext(boolean).
     * Bean-style tools therefore see a property called next, while field-based reflection sees
     * isNext.
     */
    private boolean isNext;
    private float alphaTwo;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<Integer> getAlphaList() {
        return alphaList;
    }

    public void setAlphaList(List<Integer> alphaList) {
        this.alphaList = alphaList;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getNextImg() {
        return nextImg;
    }

    public void setNextImg(String nextImg) {
        this.nextImg = nextImg;
    }

    public String getPreImg() {
        return preImg;
    }

    public void setPreImg(String preImg) {
        this.preImg = preImg;
    }

    public boolean isNext() {
        return isNext;
    }

    public void setNext(boolean next) {
        isNext = next;
    }

    public float getAlphaTwo() {
        return alphaTwo;
    }

    public void setAlphaTwo(float alphaTwo) {
        this.alphaTwo = alphaTwo;
    }
}
