package com.jalriza.quting.live.model;

import java.util.List;

public class ChatBg {
    private List<Bubble> data;

    public List<Bubble> getData() {
        return data;
    }

    public static class Bubble {
        // NOTE getGet_level _weak (string concat)_
        // NOTE getGet_type _weak (string concat)_
        private String chat_icon;
        private String fontColor;
        private String get_level;
        private String get_type;
        private boolean get_type_for_first_charge;
        private boolean is_get;
        private String title;
        private int type;
        private boolean select;

        public String getChat_icon() {
            return chat_icon;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getGet_level() {
            return get_level;
        }

        public String getGet_type() {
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
