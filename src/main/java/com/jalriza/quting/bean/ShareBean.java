/*
 * Plain holder for share data: title, link, image, QR code image, book id, chapter id and book
 * name, plus url and desc, which can be set only through setters. The four constructors cover
 * combinations of these. A constructor that omits chapter_id leaves it at 0, and one that omits
 * book_name leaves it null. Every getter returns the field as stored, null included.
 */
package com.jalriza.quting.bean;

public class ShareBean {

    private String share_title;
    private String share_url;
    private String qrCode_img;
    private String img;
    private int book_id;
    private int chapter_id;

    private String book_name;
    public String getBook_name() {
        return book_name;
    }

    public void setBook_name(String book_name) {
        this.book_name = book_name;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * No constructor sets url or desc, so both stay null until their setters are called.
     */
    private String url;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private String desc;

    public ShareBean() {
    }

    /**
     * chapter_id stays 0 and book_name stays null.
     */
    public ShareBean(String share_url, String share_title, String img, String qrCode_img, int book_id) {
        this.share_url = share_url;
        this.share_title = share_title;
        this.img = img;
        this.qrCode_img = qrCode_img;
        this.book_id = book_id;
    }

    /**
     * Same as the five-argument form, plus book_name; chapter_id stays 0.
     */
    public ShareBean(String share_url, String share_title, String img, String qrCode_img, int book_id,String book_name) {
        this.share_url = share_url;
        this.share_title = share_title;
        this.img = img;
        this.qrCode_img = qrCode_img;
        this.book_id = book_id;
        this.book_name = book_name;
    }

    public String getQrCode_img() {
        return qrCode_img;
    }

    public void setQrCode_img(String qrCode_img) {
        this.qrCode_img = qrCode_img;
    }

    /**
     * Sets chapter_id but leaves book_name null.
     */
    public ShareBean(String share_url, String share_title, String img, String qrCode_img, int book_id, int chapter_id) {
        this.share_url = share_url;
        this.share_title = share_title;
        this.img = img;
        this.qrCode_img = qrCode_img;
        this.book_id = book_id;
        this.chapter_id = chapter_id;
    }

    /**
     * The only constructor that sets every field except url and desc.
     */
    public ShareBean(String share_url, String share_title, String img, String qrCode_img, int book_id, int chapter_id,String book_name) {
        this.share_url = share_url;
        this.share_title = share_title;
        this.img = img;
        this.qrCode_img = qrCode_img;
        this.book_id = book_id;
        this.chapter_id = chapter_id;
        this.book_name = book_name;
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

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getImg() {
        return img;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
