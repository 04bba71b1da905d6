/*
 * Describes one book as a Serializable value: listing details, price and flags, plus nested
 * chapter entries and tags that are Serializable too. The no-argument constructor leaves every
 * field at its Java default for whatever fills it later, while the three-argument one sets only
 * id, price and title. Only is_buy and is_collect have setters, so they are the fields a caller
 * can change after the object is built.
 */
package com.jalriza.quting.bean;

import java.io.Serializable;
import java.util.List;

public class ListBean implements Serializable {
    private String announcer;
    private boolean book_lower_shelf;
    private String brief;
    private String category;
    private String category_name;
    /**
     * Stays null unless filled, and the short constructor never sets it, so iterating
     * getChapter_list on such a book throws NullPointerException.
     */
    private List<ChapterItem> chapter_list;
    /**
     * chapter_num, pay_chapter_num and play_num are Strings, so counts must be parsed before
     * arithmetic; compared as text, "120" sorts before "90".
     */
    private String chapter_num;
    private int id;
    private String img;
    private String intro;
    private int is_buy;
    private String link;
    private String original_name;
    private String pay_chapter_num;
    private String play_num;
    /**
     * A double, so sums of prices can carry rounding error: 0.1 plus 0.2 gives
     * 0.30000000000000004.
     */
    private double price;
    private String recent_chapter_name;
    private List<TagBean> tags;
    private String title;
    private int type;
    private String url;
    private boolean is_collect;
    private boolean is_hot;

    public ListBean() {
    }

    /**
     * A book offered for single purchase: its id, price and title.
     */
    public ListBean(int id, double price, String title) {
        this.id = id;
        this.price = price;
        this.title = title;
    }

    public String getAnnouncer() {
        return announcer;
    }

    /**
     * This boolean getter starts with get rather than is, unlike isIs_collect and isIs_hot below.
     */
    public boolean getBook_lower_shelf() {
        return book_lower_shelf;
    }

    public String getBrief() {
        return brief;
    }

    public String getCategory() {
        return category;
    }

    public String getCategory_name() {
        return category_name;
    }

    public List<ChapterItem> getChapter_list() {
        return chapter_list;
    }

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

    public int getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(int is_buy) {
        this.is_buy = is_buy;
    }

    public String getLink() {
        return link;
    }

    public String getOriginal_name() {
        return original_name;
    }

    public String getPay_chapter_num() {
        return pay_chapter_num;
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

    public List<TagBean> getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_collect() {
        return is_collect;
    }

    public void setIs_collect(boolean is_collect) {
        this.is_collect = is_collect;
    }

    public boolean isIs_hot() {
        return is_hot;
    }

    public static class ChapterItem implements Serializable {
        private int chapter_id;
        /**
         * duration and read_duration are doubles and edit_time a long; this class fixes no units
         * for them.
         */
        private double duration;
        private long edit_time;
        private double read_duration;
        private int sort;
        private String title;

        public int getChapter_id() {
            return chapter_id;
        }

        public double getDuration() {
            return duration;
        }

        public long getEdit_time() {
            return edit_time;
        }

        public double getRead_duration() {
            return read_duration;
        }

        public int getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class TagBean implements Serializable {
        private String tag_name;

        public String getTag_name() {
            return tag_name;
        }
    }
}
