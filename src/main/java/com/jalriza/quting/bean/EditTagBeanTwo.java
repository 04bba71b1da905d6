/*
 * Pairs two lists of HomePageBean3.CategoryListBean entries, tagList and otherTagList, behind
 * plain getters and setters. Serializing an instance works only if the stored lists and their
 * elements are serializable too.
 */
package com.jalriza.quting.bean;

import java.io.Serializable;
import java.util.List;

public class EditTagBeanTwo implements Serializable {


    private List<com.jalriza.quting.bean.HomePageBean3.CategoryListBean> tagList;
    private List<com.jalriza.quting.bean.HomePageBean3.CategoryListBean> otherTagList;

    /**
     * The same list object passes in and out without copying, so edits by a caller change the
     * bean; the field is null before setTagList runs.
     */
    public List<com.jalriza.quting.bean.HomePageBean3.CategoryListBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<com.jalriza.quting.bean.HomePageBean3.CategoryListBean> tagList) {
        this.tagList = tagList;
    }

    public List<com.jalriza.quting.bean.HomePageBean3.CategoryListBean> getOtherTagList() {
        return otherTagList;
    }

    public void setOtherTagList(List<com.jalriza.quting.bean.HomePageBean3.CategoryListBean> otherTagList) {
        this.otherTagList = otherTagList;
    }
}
