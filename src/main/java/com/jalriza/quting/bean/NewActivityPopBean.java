/*
 * Holds a list of activities, each with a url, int open and type fields, a data block and images
 * in two sizes, all read-only.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class NewActivityPopBean extends BaseResponse {
    private List<ActivitiesBean> activities;

    public List<ActivitiesBean> getActivities() {
        return activities;
    }

    public static class ActivitiesBean {
        private DataBean data;
        private ImagesBean images;
        /**
         * open and type are ints with no constants here, so their meaning comes from the values
         * sent.
         */
        private int open;
        private int type;
        private String url;

        public DataBean getData() {
            return data;
        }

        public ImagesBean getImages() {
            return images;
        }

        public int getOpen() {
            return open;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public static class DataBean {
            /**
             * id and total_count are Strings here, unlike the int ids elsewhere in this package,
             * so compare them with equals and parse them before arithmetic.
             */
            private String id;
            private String image;
            private String name;
            private String total_count;
            private String user_nickname;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }

            public String getName() {
                return name;
            }

            public String getTotal_count() {
                return total_count;
            }

            public String getUser_nickname() {
                return user_nickname;
            }
        }

        /**
         * x2 and x3 hold one image string per size, and either may be null if not filled.
         */
        public static class ImagesBean {
            private String x2;
            private String x3;

            public String getX2() {
                return x2;
            }

            public String getX3() {
                return x3;
            }
        }
    }
}
