/*
 * Holds two lists from one reply: top entries with a picture and title, and list entries with
 * content, id, picture, title, type and a zztt value, all strings. Inside this class the nested
 * ListBean shadows the package-level ListBean, so code here that means the shared row type must
 * qualify its name.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class SyBean extends BaseResponse {
    private List<ListBean> list;
    private List<TopBean> top;

    public List<ListBean> getList() {
        return list;
    }

    public List<TopBean> getTop() {
        return top;
    }

    public static class ListBean {
        private String con;
        /**
         * id and type are strings here; numeric comparisons need parsing first.
         */
        private String id;
        private String pic;
        private String title;
        private String type;
        private String zztt;

        public String getCon() {
            return con;
        }

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getZztt() {
            return zztt;
        }
    }

    public static class TopBean {
        private String pic;
        private String title;

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }
    }
}
