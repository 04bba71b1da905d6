/*
 * Response model on top of BaseResponse that holds a channel image id and URL string plus one
 * nested Image with preview and origin strings.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

public class ImageBean extends BaseResponse {


    private String channel_image_id;
    private String channel_image_url;
    /**
     * Public and also reached through getList/setList, so it can be read or replaced either way.
     * Despite its name it holds a single Image, not a collection.
     */
    public Image list;

    public String getChannel_image_id() {
        return channel_image_id;
    }

    public void setChannel_image_id(String channel_image_id) {
        this.channel_image_id = channel_image_id;
    }

    public String getChannel_image_url() {
        return channel_image_url;
    }

    public void setChannel_image_url(String channel_image_url) {
        this.channel_image_url = channel_image_url;
    }

    public Image getList() {
        return list;
    }

    public void setList(Image list) {
        this.list = list;
    }

    /**
     * Non-static inner class, so an instance built by hand needs an enclosing ImageBean.
     */
    public class Image {
        String preview;
        String origin;

        public String getPreview() {
            return preview;
        }

        public void setPreview(String preview) {
            this.preview = preview;
        }

        public String getOrigin() {
            return origin;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        @Override
        public String toString() {
            return "ImageBean{" +
                    "preview='" + preview + '\'' +
                    ", origin='" + origin + '\'' +
                    '}';
        }
    }

    /**
     * Prints only list, through Image.toString, and leaves out the channel image id and URL; a
     * null list prints as list=null.
     */
    @Override
    public String toString() {
        return "ImageBean{" +
                "list=" + list +
                '}';
    }
}
