/*
 * Single call that hands over a list of ChapterListBean chapters.
 */
package com.jalriza.quting.callback;

import com.jalriza.quting.bean.response.ChapterListBean;

import java.util.List;

public interface PlayServiceData {

    void getPlayChapterData(List<ChapterListBean> list);
}
