/*
 * Radio search result: lists holds the stations matching the query and recommend_lists the
 * suggested stations, both as ListsBean. Each station carries its ids, name, image, stream url,
 * sort keys and neighbouring ids, plus a CurrentMenuBean for the programme on air. The outer lists
 * are read-only, but every station field has a setter, so callers can build or patch a station by
 * hand as well as receive one from deserialization.
 */
package com.jalriza.quting.bean.search;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class RadioListBean extends BaseResponse {
    private List<ListsBean> lists;
    private List<ListsBean> recommend_lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public List<ListsBean> getRecommend_lists() {
        return recommend_lists;
    }

    /**
     * One radio station; also the radio_list element of NewSearchListBean.
     */
    public static class ListsBean {
        /**
         * All station fields, ids and flags included, are Strings, so callers compare or parse the
         * text themselves. An absent value stays null rather than zero or false.
         */
        private String id;
        private String first_sort;
        private String image;
        /**
         * is_audio and is_first_page are flag strings, not booleans, so a check must compare text
         * and handle null before calling equals on them.
         */
        private String is_audio;
        private String is_first_page;
        private String name;
        /**
         * next_id and pre_id hold other stations' ids as given in the payload; nothing here
         * resolves them to stations.
         */
        private String next_id;
        private String pre_id;
        private String sort;
        private String type;
        private String type_id;
        private String url;
        /**
         * Nested object for the programme now playing. It stays null when never set, so check it
         * before reading its fields.
         */
        private CurrentMenuBean current_menu;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFirst_sort() {
            return first_sort;
        }

        public void setFirst_sort(String first_sort) {
            this.first_sort = first_sort;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getIs_audio() {
            return is_audio;
        }

        public void setIs_audio(String is_audio) {
            this.is_audio = is_audio;
        }

        public String getIs_first_page() {
            return is_first_page;
        }

        public void setIs_first_page(String is_first_page) {
            this.is_first_page = is_first_page;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNext_id() {
            return next_id;
        }

        public void setNext_id(String next_id) {
            this.next_id = next_id;
        }

        public String getPre_id() {
            return pre_id;
        }

        public void setPre_id(String pre_id) {
            this.pre_id = pre_id;
        }

        public String getSort() {
            return sort;
        }

        public void setSort(String sort) {
            this.sort = sort;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType_id() {
            return type_id;
        }

        public void setType_id(String type_id) {
            this.type_id = type_id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public CurrentMenuBean getCurrent_menu() {
            return current_menu;
        }

        /**
         * Replaces the whole programme object; passing null clears it.
         */
        public void setCurrent_menu(CurrentMenuBean current_menu) {
            this.current_menu = current_menu;
        }

        /**
         * The programme on air now.
         */
        public static class CurrentMenuBean {
            private String broadcasters;
            /**
             * start_time and end_time are kept as raw strings in whatever format arrives, so any
             * ordering or duration needs parsing first.
             */
            private String start_time;
            private String end_time;
            private String menu_desc;
            /**
             * The programme's own title, separate from the station's name field.
             */
            private String title;

            public String getBroadcasters() {
                return broadcasters;
            }

            public void setBroadcasters(String broadcasters) {
                this.broadcasters = broadcasters;
            }

            public String getStart_time() {
                return start_time;
            }

            public void setStart_time(String start_time) {
                this.start_time = start_time;
            }

            public String getEnd_time() {
                return end_time;
            }

            public void setEnd_time(String end_time) {
                this.end_time = end_time;
            }

            public String getMenu_desc() {
                return menu_desc;
            }

            public void setMenu_desc(String menu_desc) {
                this.menu_desc = menu_desc;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
