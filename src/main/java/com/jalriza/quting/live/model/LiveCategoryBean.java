/*
 * Reply listing live categories; each has an id, a name and two image links, image_2x and
 * image_3x, all read-only.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class LiveCategoryBean extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        /**
         * An int id, unlike the string room ids in the other replies.
         */
        private int id;
        private String image_2x;
        private String image_3x;
        private String name;

        public int getId() {
            return id;
        }

        public String getImage_2x() {
            return image_2x;
        }

        public String getImage_3x() {
            return image_3x;
        }

        public String getName() {
            return name;
        }
    }
}
