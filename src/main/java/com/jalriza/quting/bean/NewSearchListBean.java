/*
 * Holds a search reply grouped by kind: matching books and recommended books as package-level
 * ListBean, plus announcers, authors, radio entries, tags and a tag_novel_total count, all
 * read-only.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class NewSearchListBean extends BaseResponse {
    private List<AnnouncerListBean> announcer_list;
    private List<AuthorListBean> author_list;
    /**
     * lists and recommend_lists share the ListBean type but are separate lists, and either may be
     * null while the other is filled.
     */
    private List<ListBean> lists;
    private List<RadioListBean> radio_list;
    private List<ListBean> recommend_lists;
    private List<TagListBean> tag_list;
    /**
     * An int kept apart from tag_list; nothing here derives it from that list's size, so the two
     * may differ.
     */
    private int tag_novel_total;

    public List<AnnouncerListBean> getAnnouncer_list() {
        return announcer_list;
    }

    public List<AuthorListBean> getAuthor_list() {
        return author_list;
    }

    public List<ListBean> getLists() {
        return lists;
    }

    public List<RadioListBean> getRadio_list() {
        return radio_list;
    }

    public List<ListBean> getRecommend_lists() {
        return recommend_lists;
    }

    public List<TagListBean> getTag_list() {
        return tag_list;
    }

    public int getTag_novel_total() {
        return tag_novel_total;
    }

    public static class AnnouncerListBean {
        private String announcer;
        /**
         * total is a String, so it must be parsed before use as a number.
         */
        private String total;

        public String getAnnouncer() {
            return announcer;
        }

        public String getTotal() {
            return total;
        }
    }

    /**
     * The full package name is needed because this nested class has the same simple name as the
     * class it extends, and the short name would refer to itself.
     */
    public static class AuthorListBean extends com.jalriza.quting.bean.search.AuthorListBean.ListsBean {
    }

    public static class RadioListBean extends com.jalriza.quting.bean.search.RadioListBean.ListsBean {
    }

    public static class TagListBean {
        private String chapter_num;
        private int id;
        private String img;
        private String intro;
        private String original_name;
        private String play_num;
        private String title;

        public String getChapter_num() {
            return chapter_num;
        }

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getIntro() {
            return intro;
        }

        public String getOriginal_name() {
            return original_name;
        }

        public String getPlay_num() {
            return play_num;
        }

        public String getTitle() {
            return title;
        }
    }
}
