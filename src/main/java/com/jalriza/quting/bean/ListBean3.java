/*
 * Describes one item of a home-page list in a later format: book fields like those in ListBean,
 * together with fields for a user, a subject and counts. All fields except is_buy are read-only
 * and keep Java defaults until filled. It is Serializable, and its TagBean is a separate type from
 * ListBean.TagBean, so tag lists from the two classes cannot be assigned to each other.
 */
package com.jalriza.quting.bean;

import java.io.Serializable;
import java.util.List;

public class ListBean3 implements Serializable {
    private String brief;
    /**
     * Here category is a list of strings, whereas ListBean keeps a single String, so code shared
     * between the two must handle each form.
     */
    private List<String> category;
    private String category_name;
    private String chapter_num;
    private String comment;
    private int id;
    /**
     * Both image and img are kept as separate fields with separate getters, and filling one leaves
     * the other null.
     */
    private String image;
    private String img;
    private String intro;
    private int is_buy;
    private String link;
    private String name;
    private String original_name;
    private String play_num;
    private double price;
    private String recent_chapter_name;
    private String subject;
    private String support;
    private List<TagBean> tags;
    private String title;
    private String topic_subject;
    /**
     * total_count and play_num are Strings and must be parsed before they are added or compared as
     * numbers.
     */
    private String total_count;
    private int type;
    private String url;
    private String user_avatar;
    /**
     * An int, so an absent value reads as 0.
     */
    private int user_id;
    private String user_nickname;

    public String getBrief() {
        return brief;
    }

    public List<String> getCategory() {
        return category;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getChapter_num() {
        return chapter_num;
    }

    public String getComment() {
        return comment;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getImg() {
        return img;
    }

    public String getIntro() {
        return intro;
    }

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public String getPlay_num() {
        return play_num;
    }

    public double getPrice() {
        return price;
    }

    public String getRecent_chapter_name() {
        return recent_chapter_name;
    }

    public String getSubject() {
        return subject;
    }

    public String getSupport() {
        return support;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public String getTopic_subject() {
        return topic_subject;
    }

    public String getTotal_count() {
        return total_count;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public static class TagBean implements Serializable {
        private String tag_name;

        public String getTag_name() {
            return tag_name;
        }
    }
}
