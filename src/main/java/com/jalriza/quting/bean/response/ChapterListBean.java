/*
 * Holds one chapter: ids, title, timings, price, file size and pay, vip and new flags. It also
 * keeps play, check and download flags that start false unless set. The class is Serializable with
 * a fixed serialVersionUID. getUrl is the one derived value: when a content key is present and the
 * stored url does not start with "http", it returns the url decrypted through EncryptUtils with
 * that key.
 */
package com.jalriza.quting.bean.response;

import android.text.TextUtils;

import com.jalriza.quting.utils.EncryptUtils;

import java.io.Serializable;

/**
 * 章节实体类
 *
 */
public class ChapterListBean implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while this number is unchanged. Changing it
     * makes earlier serialized data fail to load.
     */
    private static final long serialVersionUID = 4362741676568058989L;

    private long id;

    private long chapter_id;//章节id
    private long book_id;//小说id
    private String title;//章节名字
    private int duration;//播放时长
    private int read_duration;//阅读时长
    private int play_num;
    private long edit_time;//上更时间
    private int is_vip;//0-非vip 1-vip
    private float price;//章节价格
    private float file_size;//章节文件大小
    private int is_pay;//0-未购买，1-已购买
    private boolean is_play = false;//是否是当前音频
    private boolean is_check = false;//是否选中
    private boolean is_downLoad = false;//是否点击下载

    private String url;//路径
    private int sort;
    /**
     * Read only by getUrl, as the decryption key. Nothing else uses it.
     */
    private String content_key;
    private String path;//作者备注的url
    private long currentTime;//倒计时
    private int is_new;// 1 新上架

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getContent_key() {
        return content_key;
    }

    public void setContent_key(String content_key) {
        this.content_key = content_key;
    }

    public int getRead_duration() {
        return read_duration;
    }

    public void setRead_duration(int read_duration) {
        this.read_duration = read_duration;
    }

    public long getBook_id() {
        return book_id;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public boolean isIs_downLoad() {
        return is_downLoad;
    }

    public void setIs_downLoad(boolean is_downLoad) {
        this.is_downLoad = is_downLoad;
    }

    /**
     * Sets every field except content_key, so an instance built this way has a null key and getUrl
     * returns url unchanged. The arguments put is_play before is_pay, unlike the field order, so
     * positional callers must follow this signature.
     */
    public ChapterListBean(long id, long chapter_id, long book_id, String title, int duration, int read_duration, int play_num,
                           long edit_time, int is_vip, float price, float file_size, boolean is_play, int is_pay, boolean is_check, boolean is_downLoad, String url,
                           int sort, String path, long currentTime, int is_new) {
        this.id = id;
        this.chapter_id = chapter_id;
        this.book_id = book_id;
        this.title = title;
        this.duration = duration;
        this.read_duration = read_duration;
        this.play_num = play_num;
        this.edit_time = edit_time;
        this.is_vip = is_vip;
        this.price = price;
        this.file_size = file_size;
        this.is_play = is_play;
        this.is_pay = is_pay;
        this.is_check = is_check;
        this.is_downLoad = is_downLoad;
        this.url = url;
        this.sort = sort;
        this.path = path;
        this.currentTime = currentTime;
        this.is_new = is_new;
    }

    /**
     * Leaves the numbers at 0, the booleans false and the Strings null until setters run.
     */
    public ChapterListBean() {
    }




    public float getFile_size() {
        return file_size;
    }

    public void setFile_size(float file_size) {
        this.file_size = file_size;
    }

    /**
     * Returns the int widened to a long.
     */
    public long getIs_pay() {
        return is_pay;
    }

    /**
     * True only when the value is exactly 1. Any other value, including 2, gives false.
     */
    public boolean getIs_payB() {
        return is_pay == 1;
    }

    public void setIs_pay(int is_pay) {
        this.is_pay = is_pay;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public boolean isIs_play() {
        return is_play;
    }

    public void setIs_play(boolean is_play) {
        this.is_play = is_play;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlay_num() {
        return play_num;
    }

    public void setPlay_num(int play_num) {
        this.play_num = play_num;
    }

    public long getEdit_time() {
        return edit_time;
    }

    public void setEdit_time(long edit_time) {
        this.edit_time = edit_time;
    }

    /**
     * Also widens the int to a long. getIs_vipB gives the boolean form, which is true only for 1.
     */
    public long getIs_vip() {
        return is_vip;
    }

    public boolean getIs_vipB() {
        return is_vip == 1;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    /**
     * Decides on every call and caches nothing, so decryption runs each time. If url or
     * content_key is null or empty, the stored url is returned. If url starts with "http", which
     * also covers "https", it is returned as is. Otherwise it is decrypted with content_key.
     */
    public String getUrl() {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(content_key) && !url.startsWith("http"))
            return EncryptUtils.decrypt(url, content_key);
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the same field as isIs_play. Each of the three UI flags has two equivalent getters.
     */
    public boolean getIs_play() {
        return this.is_play;
    }

    public boolean getIs_check() {
        return this.is_check;
    }

    public boolean getIs_downLoad() {
        return this.is_downLoad;
    }

    public long getChapter_id() {
        return this.chapter_id;
    }

    public void setChapter_id(long chapter_id) {
        this.chapter_id = chapter_id;
    }


    public long getId() {
        return this.id;
    }


    public void setId(long id) {
        this.id = id;
    }

    /**
     * Stored and returned as given; nothing here counts it down.
     */
    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
