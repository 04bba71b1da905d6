/*
 * Reply describing the user's last live room: channel id, real-name state, cover, name, share
 * texts, start time, label and state. DataBean and IdCardBean are Serializable, so the whole data
 * object can be put into an Intent or Bundle. The setters let the data be built or edited locally.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class LastRoomBean extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Lets a DataBean be attached or replaced after the reply is built.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Serializing a DataBean also serializes idcard and category, so IdCardBean must stay
     * Serializable and category must hold a serializable list.
     */
    public static class DataBean implements Serializable {
        private List<String> category;
        private String channel_id;
        /**
         * getIdcard returns this as is, null included, so read its state only after a null check.
         */
        private IdCardBean idcard;
        private String image;
        private String name;
        private String share_description;
        private String share_title;
        private String share_url;
        /**
         * Text here, unlike the numeric start_time of HomePageLiveBean; nothing in this class
         * parses it.
         */
        private String start_time;
        private String label;
        private String state;

        public List<String> getCategory() {
            return category;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public IdCardBean getIdcard() {
            return idcard;
        }

        public void setIdcard(IdCardBean idcard) {
            this.idcard = idcard;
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

        public void setLabel(String label) {
            this.label = label;
        }

        public void setState(String state) {
            this.state = state;
        }
    }

    /**
     * The real-name (id card) state; 2 means verified.
     */
    public static class IdCardBean implements Serializable {
        /**
         * Defaults to 0 until set, which is not the verified value 2.
         */
        private int state;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }
    }
}
