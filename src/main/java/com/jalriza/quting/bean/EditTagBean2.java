/*
 * Carries two lists of HomePageBean2.CategoryListBean entries, tagList and otherTagList, through
 * plain accessors. Serializing it works only when the stored lists and their elements are
 * serializable as well.
 */
package com.jalriza.quting.bean;

import java.io.Serializable;
import java.util.List;

public class EditTagBean2 implements Serializable {


    private List<com.jalriza.quting.bean.HomePageBean2.CategoryListBean> tagList;
    private List<com.jalriza.quting.bean.HomePageBean2.CategoryListBean> otherTagList;

    /**
     * Hands back the stored list itself, so a caller's changes show up in this bean; null until
     * the matching setter has run.
     */
    public List<com.jalriza.quting.bean.HomePageBean2.CategoryListBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<com.jalriza.quting.bean.HomePageBean2.CategoryListBean> tagList) {
        this.tagList = tagList;
    }

    public List<com.jalriza.quting.bean.HomePageBean2.CategoryListBean> getOtherTagList() {
        return otherTagList;
    }

    public void setOtherTagList(List<com.jalriza.quting.bean.HomePageBean2.CategoryListBean> otherTagList) {
        this.otherTagList = otherTagList;
    }
}
