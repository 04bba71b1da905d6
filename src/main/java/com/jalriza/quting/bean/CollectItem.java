/*
 * Describes one collected book: its ids, times, names, image, most recent chapter and unread
 * count. The int book_status is read only through the derived boolean getBook_lower_shelf.
 */
package com.jalriza.quting.bean;

public class CollectItem  {
    /**
     * Held as a long because millisecond timestamps run far past the int limit of 2,147,483,647.
     */
    private long collect_time; //毫秒时间戳
    private int book_id;
    /**
     * An int count of seconds overflows only after about 68 years; one hour, for example, is 3600.
     */
    private int duration; //总时长(秒)
    private String book_name;
    private String book_image; //书图片
    private String recent_chapter_name; //最近听的章节名称
    private String recent_chapter_url; //最近听的章节url
    /**
     * Kept as a String, unlike collect_time, and returned exactly as stored.
     */
    private String recent_time; //最近阅读时间
    private int  un_read_num;  //未读章节数
    /**
     * No plain getter exists for this int, so callers see it only as the true or false of
     * getBook_lower_shelf.
     */
    private int  book_status;  //上架状态

    // 状态为5时表示已下架
    public boolean getBook_lower_shelf() {
        // Only the value 5 gives true. Every other status gives false, including the 0 of an
        // instance whose setBook_status never ran.
        return book_status == 5;
    }

    public void setBook_status(int book_status) {
        this.book_status = book_status;
    }

    public int getUn_read_num() {
        return un_read_num;
    }

    public void setUn_read_num(int un_read_num) {
        this.un_read_num = un_read_num;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public long getCollect_time() {
        return collect_time;
    }

    public void setCollect_time(long collect_time) {
        this.collect_time = collect_time;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }

    public String getBook_image() {
        return book_image;
    }

    public void setBook_image(String book_image) {
        this.book_image = book_image;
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
}
