/*
 * Response listing activity entries. Each entry has a book id, the book's title, cover and
 * announcer in novel_info, an int type, a user avatar and three title strings in title_arr. There
 * are getters only, so the data stays as received.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class DynamicBean extends BaseResponse {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() {
        return lists;
    }

    public static class ListsBean {
        private int book_id;
        private NovelInfo novel_info;
        private TitleArrBean title_arr;
        private int type;
        private String user_avatar;

        public int getBook_id() {
            return book_id;
        }

        public NovelInfo getNovel_info() {
            return novel_info;
        }

        public TitleArrBean getTitle_arr() {
            return title_arr;
        }

        public int getType() {
            return type;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public static class NovelInfo {
            private String announcer;
            private String img;
            private String title;

            public String getAnnouncer() {
                return announcer;
            }

            public String getImg() {
                return img;
            }

            public String getTitle() {
                return title;
            }
        }

        /**
         * Three title strings held in fields named _$1 to _$3 and read through get_$1 to get_$3;
         * nothing here checks which ones are filled.
         */
        public static class TitleArrBean {
            private String _$1;
            private String _$2;
            private String _$3;

            public String get_$1() {
                return _$1;
            }

            public String get_$2() {
                return _$2;
            }

            public String get_$3() {
                return _$3;
            }
        }
    }
}
