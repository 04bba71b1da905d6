/*
 * Carries two lists of NewHomePageBean.TagList entries, tagList and otherTagList, through plain
 * accessors. Java serialization of it succeeds only if the stored lists and their elements are
 * serializable too.
 */
package com.jalriza.quting.bean;

import java.io.Serializable;
import java.util.List;

public class EditTagBean implements Serializable {


    private List<com.jalriza.quting.bean.NewHomePageBean.TagList> tagList;
    private List<com.jalriza.quting.bean.NewHomePageBean.TagList> otherTagList;

    /**
     * Returns the stored reference itself, not a copy, so edits to the returned list change this
     * bean; it is null until setTagList is called.
     */
    public List<com.jalriza.quting.bean.NewHomePageBean.TagList> getTagList() {
        return tagList;
    }

    public void setTagList(List<com.jalriza.quting.bean.NewHomePageBean.TagList> tagList) {
        this.tagList = tagList;
    }

    public List<com.jalriza.quting.bean.NewHomePageBean.TagList> getOtherTagList() {
        return otherTagList;
    }

    public void setOtherTagList(List<com.jalriza.quting.bean.NewHomePageBean.TagList> otherTagList) {
        this.otherTagList = otherTagList;
    }
}
