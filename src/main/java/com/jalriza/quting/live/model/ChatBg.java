/*
 * Reply listing the chat bubbles a user can pick. Each Bubble carries its icon, font color, title
 * and type, the level and type it is obtained by, whether it is tied to a first charge, and
 * whether the user has it. All fields from the reply are read-only here.
 */
package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class ChatBg extends BaseResponse {
    private List<Bubble> data;

    public List<Bubble> getData() {
        return data;
    }

    public static class Bubble {
        private String chat_icon;
        private String fontColor;
        private int get_level;
        private int get_type;
        private boolean get_type_for_first_charge;
        private boolean is_get;
        private String title;
        private int type;
        /**
         * The only field with a setter, so it is the one value changed after the list arrives; it
         * holds the selection state.
         */
        private boolean select;

        public String getChat_icon() {
            return chat_icon;
        }

        public String getFontColor() {
            return fontColor;
        }

        public int getGet_level() {
            return get_level;
        }

        public int getGet_type() {
            return get_type;
        }

        public boolean getGet_type_for_first_charge() {
            return get_type_for_first_charge;
        }

        public boolean getIs_get() {
            return is_get;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
