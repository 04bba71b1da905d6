/*
 * Holds a reply with an int isopen switch, an activities object with images and a URL, and a data
 * object with an app id, an int scene and a template id. All values are read-only, and both
 * objects are null when their keys are absent.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

public class WechatConfig extends BaseResponse {
    private ActivitiesResult activities;
    private DataResult data;
    private int isopen;

    public ActivitiesResult getActivities() {
        return activities;
    }

    public DataResult getData() {
        return data;
    }

    public int getIsopen() {
        return isopen;
    }

    public static class ActivitiesResult {
        /**
         * Reuses the popup ImagesBean type from NewActivityPopBean.
         */
        private NewActivityPopBean.ActivitiesBean.ImagesBean images;
        private String url;

        public NewActivityPopBean.ActivitiesBean.ImagesBean getImages() {
            return images;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class DataResult {
        private String appid;
        /**
         * An int, while appid and template_id are strings.
         */
        private int scene;
        private String template_id;

        public String getAppid() {
            return appid;
        }

        public int getScene() {
            return scene;
        }

        public String getTemplate_id() {
            return template_id;
        }
    }
}
