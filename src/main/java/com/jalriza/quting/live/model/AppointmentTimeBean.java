/*
 * Reply for a room's appointment. Its data holds the channel id, cover image, name, share title,
 * description and link, start time, state, create time and a category list. DataBean is also the
 * base of LiveRoomDetail.DataBean, so its getters and setters serve the full room detail too. All
 * values are kept as strings, with no parsing or checks.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class AppointmentTimeBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Subclasses inherit these fields as private members, so they can reach them only through
     * these getters and setters.
     */
    public static class DataBean {
        /**
         * May be null or empty; getCategoryStr reads only its first entry.
         */
        private List<String> category;
        private String channel_id;
        private String image;
        private String name;
        private String share_description;
        private String share_title;
        private String share_url;
        /**
         * Kept as text; nothing in this class parses it into a time.
         */
        private String start_time;
        private String state;
        private String create_time;

        public List<String> getCategory() {
            return category;
        }

        public void setCategory(List<String> category) {
            this.category = category;
        }

        /**
         * The room's label: its first category, or "" when it has none.
         */
        public String getCategoryStr() {
            // Example: ["Music", "Chat"] gives "Music", while null and an empty list both give "".
            return category == null || category.isEmpty() ? "" : category.get(0);
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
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

        public String getShare_description() {
            return share_description;
        }

        public void setShare_description(String share_description) {
            this.share_description = share_description;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getState() {
            return state;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }
    }
}
