/*
 * Category response: each list entry holds only a tag list, whose element type,
 * HomePageBean3.TagListBean, is shared with that bean.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class HomeCategoryBean extends BaseResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private List<HomePageBean3.TagListBean> tag;

        public List<HomePageBean3.TagListBean> getTag() {
            return tag;
        }
    }
}
