/*
 * Holds a list of radio entries, each with a numeric id, an image, a name, a type string and a
 * separate numeric type_id. Every row field has a setter, so rows can be built or edited in code
 * as well as parsed.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class RadioBean extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int id;
        private String image;
        private String name;
        /**
         * type and type_id are independent fields; nothing here keeps them consistent, so code
         * that sets one must set the other itself.
         */
        private String type;
        private int type_id;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }
    }
}
