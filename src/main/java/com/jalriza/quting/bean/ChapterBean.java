/*
 * Chapter list response: the chapters of one page plus the total count, which arrives as a String
 * and must be parsed by any caller that needs a number.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.bean.response.ChapterListBean;

import java.util.List;

public class ChapterBean extends BaseResponse {
    private String chapterCount;
    private List<ChapterListBean> chapterList;

    public String getChapterCount() {
        return chapterCount;
    }

    public List<ChapterListBean> getChapterList() {
        return chapterList;
    }
}
