/*
 * One listening-history record that merges two sets of fields, book_* and radio_*, for the same
 * item. Several getters fall back from one set to the other when the first is 0 or empty. A record
 * filled only through the constructor therefore still answers the radio getters, and one filled
 * only with radio values still answers getBook_name and getBook_image. Two accessor pairs reach
 * the same upload flag.
 */
package com.jalriza.quting.bean;

import android.text.TextUtils;

public class HisToryItem {
    private Long id;
    private int user_id;
    private int book_id;
    private int chapter_id;
    private long time; //听书的时间
    private int duration; //听书的时长
    private String book_name; //音频名称对应radio_name
    private String book_image;   //音频封面对应图片radio_image
    private String chapter_name; //章节名称对应当前radio_name
    /**
     * Defaults to true for records made with the no-argument constructor; the long constructor
     * sets it explicitly.
     */
    private boolean isUpLoad = true;
    private String chapter_url; //章节地址对应当前radio_url
    private int recent_chapter_id; //最近收听章节id
    private String recent_chapter_name; //最近收听章节名称
    private String recent_chapter_url; //最近收听章节地址
    private String recent_time; //最近收听时间
    private int chapter_duration; //上次听到的时间

    private int recent_chapter_duration; //上次听到的时间(最近收听)
    private int chapter_sort; //章节顺序
    private int real_duration; //真实时长

    private String radio_type;
    private String channel_type;
    private int radio_id;
    private String radio_url;
    private String radio_name;
    private String radio_image;
    private int radio_type_id;
    private int book_status;

    /**
     * True only when book_status equals 5; any other value, including the default 0, gives false.
     * getBook_status returns the raw number.
     */
    public boolean getBook_lower_shelf() {
        return book_status == 5;
    }


    public void setBook_status(int book_status) {
        this.book_status = book_status;
    }

    public int getChapter_duration() {
        return chapter_duration;
    }

    public void setChapter_duration(int chapter_duration) {
        this.chapter_duration = chapter_duration;
    }

    public int getRecent_chapter_duration() {
        return recent_chapter_duration;
    }

    public void setRecent_chapter_duration(int recent_chapter_duration) {
        this.recent_chapter_duration = recent_chapter_duration;
    }

    public int getChapter_sort() {
        return chapter_sort;
    }

    public void setChapter_sort(int chapter_sort) {
        this.chapter_sort = chapter_sort;
    }

    /**
     * isUpLoad/setUpLoad and getIsUpLoad/setIsUpLoad read and write this same field, so either
     * pair may be used.
     */
    public boolean isUpLoad() {
        return isUpLoad;
    }

    public void setUpLoad(boolean upLoad) {
        isUpLoad = upLoad;
    }

    /**
     * A radio_id of 0 means unset and falls back to book_id: radio_id 0 with book_id 12 returns
     * 12, while radio_id 7 returns 7 whatever book_id is. An id that really is 0 cannot be told
     * apart from unset.
     */
    public int getRadio_id() {
        return radio_id == 0 ? book_id : radio_id;
    }

    public void setRadio_id(int radio_id) {
        this.radio_id = radio_id;
    }

    /**
     * Same 0-means-unset rule, falling back to chapter_id: radio_type_id 0 with chapter_id 33
     * returns 33.
     */
    public int getRadio_type_id() {
        return radio_type_id == 0 ? chapter_id : radio_type_id;
    }

    public void setRadio_type_id(int radio_type_id) {
        this.radio_type_id = radio_type_id;
    }

    public String getRadio_name() {
        return radio_name;
    }

    public void setRadio_name(String radio_name) {
        this.radio_name = radio_name;
    }

    public String getRadio_url() {
        return radio_url;
    }

    public void setRadio_url(String radio_url) {
        this.radio_url = radio_url;
    }

    public String getRadio_image() {
        return radio_image;
    }

    public void setRadio_image(String radio_image) {
        this.radio_image = radio_image;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one falls back to
     * channel_type, which may itself be null.
     */
    public String getRadio_type() {
        return TextUtils.isEmpty(radio_type) ? channel_type : radio_type;
    }

    public void setRadio_type(String radio_type) {
        this.radio_type = radio_type;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public HisToryItem() {
    }

    /**
     * Fills the book and chapter fields only. radio_id, radio_type_id, radio_type, radio_name and
     * radio_image stay 0 or null, so their getters fall back to book_id, chapter_id and
     * channel_type. getBook_name and getBook_image return the values passed here unless those are
     * empty.
     */
    public HisToryItem(Long id, int book_id, int chapter_id, int chapter_sort, String channel_type, long time, int duration, int real_duration, String book_name, int book_status, String book_image, String chapter_name, boolean isUpLoad) {
        this.id = id;
        this.book_id = book_id;
        this.chapter_id = chapter_id;
        this.chapter_sort = chapter_sort;
        this.channel_type = channel_type;
        this.time = time;
        this.duration = duration;
        this.real_duration = real_duration;
        this.book_name = book_name;
        this.book_status = book_status;
        this.book_image = book_image;
        this.chapter_name = chapter_name;
        this.isUpLoad = isUpLoad;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Prefers book_name and falls back to radio_name when book_name is null or ""; if both are
     * empty, radio_name is returned, possibly null.
     */
    public String getBook_name() {
        return TextUtils.isEmpty(book_name) ? radio_name : book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    /**
     * Same fallback as getBook_name, from book_image to radio_image.
     */
    public String getBook_image() {
        return TextUtils.isEmpty(book_image) ? radio_image : book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public void setChapter_name(String chapter_name) {
        this.chapter_name = chapter_name;
    }

    public String getChapter_url() {
        return chapter_url;
    }

    public void setChapter_url(String chapter_url) {
        this.chapter_url = chapter_url;
    }

    public int getRecent_chapter_id() {
        return recent_chapter_id;
    }

    public void setRecent_chapter_id(int recent_chapter_id) {
        this.recent_chapter_id = recent_chapter_id;
    }

    public String getRecent_chapter_name() {
        return recent_chapter_name;
    }

    public void setRecent_chapter_name(String recent_chapter_name) {
        this.recent_chapter_name = recent_chapter_name;
    }

    public String getRecent_chapter_url() {
        return recent_chapter_url;
    }

    public void setRecent_chapter_url(String recent_chapter_url) {
        this.recent_chapter_url = recent_chapter_url;
    }

    public String getRecent_time() {
        return recent_time;
    }

    public void setRecent_time(String recent_time) {
        this.recent_time = recent_time;
    }

    /**
     * Derived from book_id, not from the id field: on a record with book_id 42, this still returns
     * 42L after setId(7L). It is never null. The id written by setId and the constructor appears
     * only in toString.
     */
    public Long getId() {
        return (long) this.book_id;
    }


    public void setId(Long id) {
        this.id = id;
    }

    public boolean getIsUpLoad() {
        return this.isUpLoad;
    }

    public void setIsUpLoad(boolean isUpLoad) {
        this.isUpLoad = isUpLoad;
    }

    /**
     * Prints fields as stored, before any fallback. The radio and channel fields, chapter_sort,
     * book_status, and the chapter, recent-chapter and real durations are left out.
     */
    @Override
    public String toString() {
        return "HisToryItem{" +
                "id=" + id +
                ", user_id=" + user_id +
                ", book_id=" + book_id +
                ", chapter_id=" + chapter_id +
                ", time=" + time +
                ", duration=" + duration +
                ", book_name='" + book_name + '\'' +
                ", book_image='" + book_image + '\'' +
                ", chapter_name='" + chapter_name + '\'' +
                ", isUpLoad=" + isUpLoad +
                ", chapter_url='" + chapter_url + '\'' +
                ", recent_chapter_id=" + recent_chapter_id +
                ", recent_chapter_name='" + recent_chapter_name + '\'' +
                ", recent_chapter_url='" + recent_chapter_url + '\'' +
                ", recent_time='" + recent_time + '\'' +
                '}';
    }

    public int getReal_duration() {
        return real_duration;
    }

    public void setReal_duration(int real_duration) {
        this.real_duration = real_duration;
    }

    public int getBook_status() {
        return book_status;
    }
}
