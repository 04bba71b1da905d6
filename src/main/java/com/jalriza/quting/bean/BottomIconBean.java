/*
 * Describes configurable icons: single go_top and go_home entries plus a list of Icon entries,
 * where each Icon carries colour, text and cover strings. Gson fills these fields by name, and the
 * @SerializedName alternates on Icon let one class read two JSON shapes.
 */
package com.jalriza.quting.bean;

import com.google.gson.annotations.SerializedName;
import com.jalriza.quting.bean.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class BottomIconBean extends BaseResponse {

    private Icon go_top; //首页置顶按钮
    private Icon go_home; //回到首页按钮
    private List<Icon> lists;  //底部的三个icon

    /**
     * The accessors are named getList and setList but work on the field lists, so field-based
     * mapping such as Gson's uses the key lists, not list.
     */
    public List<Icon> getList() {
        return lists;
    }

    public void setList(List<Icon> lists) {
        this.lists = lists;
    }

    public Icon getGo_top() {
        return go_top;
    }

    public void setGo_top(Icon go_top) {
        this.go_top = go_top;
    }

    public Icon getGo_home() {
        return go_home;
    }

    public void setGo_home(Icon go_home) {
        this.go_home = go_home;
    }

    /**
     * When Gson parses, each annotated field accepts either its primary key or its alternate (for
     * example normal_bgcolor or color_normal), and when it writes, it uses only the primary key.
     * The field text has no alternate, so both shapes must use the key text.
     */
    public static class Icon  implements Serializable {
        //fragment 底部配置
        @SerializedName(value = "normal_bgcolor", alternate = "color_normal")
        private String normal_bgcolor;
        @SerializedName(value = "select_bgcolor", alternate = "color_activate")
        private String select_bgcolor;
        private String text;

        //另一种是首页icon配置
        @SerializedName(value = "select_cover", alternate = "images_activate")
        private String select_cover;
        @SerializedName(value = "normal_cover", alternate = "images_normal")
        private String normal_cover;

        public String getNormal_bgcolor() {
            return normal_bgcolor;
        }

        public void setNormal_bgcolor(String normal_bgcolor) {
            this.normal_bgcolor = normal_bgcolor;
        }

        public String getSelect_bgcolor() {
            return select_bgcolor;
        }

        public void setSelect_bgcolor(String select_bgcolor) {
            this.select_bgcolor = select_bgcolor;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getSelect_cover() {
            return select_cover;
        }

        public void setSelect_cover(String select_cover) {
            this.select_cover = select_cover;
        }

        public String getNormal_cover() {
            return normal_cover;
        }

        public void setNormal_cover(String normal_cover) {
            this.normal_cover = normal_cover;
        }
    }

}
