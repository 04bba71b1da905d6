/*
 * Reply listing recorded live audios in lists. Each ListsBean holds the room's id, category,
 * cover, name, owner and share link, the audio path, duration and state, numeric create and update
 * times, and a total count. read_duration, is_play and uploadSuccess carry per-item listening and
 * upload state, and only the first two have setters. Items are Serializable, so a single item can
 * be put into an Intent or Bundle whole.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class LiveAudio extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    /**
     * Serializing an item also serializes category, so that list must be of a serializable type.
     */
    public static class ListsBean implements Serializable {
        private List<String> category;
        private String channel_id;
        /**
         * Numbers here, where other replies give times as text; this class does not fix their
         * unit.
         */
        private long create_time;
        private int duration;
        private String image;
        private String name;
        private String path;
        /**
         * Has a setter, so the read progress can be updated on the item itself.
         */
        private int read_duration;
        private String share_url;
        private int state;
        private String total_count;
        private long update_time;
        private String user_avatar;
        private String user_id;
        private String user_nickname;
        /**
         * Has a setter, so the playing flag can change on the item itself without reloading the
         * list.
         */
        private boolean is_play;
        private boolean uploadSuccess;

        public List<String> getCategory() {
            return category;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getDuration() {
            return duration;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        public int getRead_duration() {
            return read_duration;
        }

        public void setRead_duration(int read_duration) {
            this.read_duration = read_duration;
        }

        public String getShare_url() {
            return share_url;
        }

        public int getState() {
            return state;
        }

        public String getTotal_count() {
            return total_count;
        }

        public long getUpdate_time() {
            return update_time;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public boolean isIs_play() {
            return is_play;
        }

        public void setIs_play(boolean is_play) {
            this.is_play = is_play;
        }

        public boolean isUploadSuccess() {
            return uploadSuccess;
        }
    }
}
