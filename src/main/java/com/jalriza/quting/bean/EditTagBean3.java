/*
 * Pairs two lists of HomePageBean2.TagListBean entries, tagList and otherTagList, behind plain
 * getters and setters. Java serialization succeeds only if the lists and their elements are
 * serializable too.
 */
package com.jalriza.quting.bean;

import java.io.Serializable;
import java.util.List;

public class EditTagBean3 implements Serializable {


    private List<com.jalriza.quting.bean.HomePageBean2.TagListBean> tagList;
    private List<com.jalriza.quting.bean.HomePageBean2.TagListBean> otherTagList;

    /**
     * No copy is made here or in the setters, so the bean and its caller share one list; the field
     * is null until set.
     */
    public List<com.jalriza.quting.bean.HomePageBean2.TagListBean> getTagList() {
        return tagList;
    }

    public void setTagList(List<com.jalriza.quting.bean.HomePageBean2.TagListBean> tagList) {
        this.tagList = tagList;
    }

    public List<com.jalriza.quting.bean.HomePageBean2.TagListBean> getOtherTagList() {
        return otherTagList;
    }

    public void setOtherTagList(List<com.jalriza.quting.bean.HomePageBean2.TagListBean> otherTagList) {
        this.otherTagList = otherTagList;
    }
}
