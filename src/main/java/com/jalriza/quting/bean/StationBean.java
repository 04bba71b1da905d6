/*
 * Holds a list of channels, each with an id, image, name and URL. Station implements Serializable
 * and has only an int and string fields, so a single station can go through Java serialization on
 * its own.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class StationBean extends BaseResponse {
    private List<Station> lists;

    public List<Station> getLists() {
        return lists;
    }

    public static class Station implements Serializable {
        private int channelId;
        private String channelImage;
        private String channelName;
        private String channelUrl;

        public int getChannelId() {
            return channelId;
        }

        public String getChannelImage() {
            return channelImage;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getChannelUrl() {
            return channelUrl;
        }
    }
}
