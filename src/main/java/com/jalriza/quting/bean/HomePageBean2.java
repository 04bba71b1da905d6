/*
 * Holds one home-page reply as plain data: area blocks, category lists, icons, tag lists and two
 * book lists, each book being a package-level ListBean. No constructor or method here fills the
 * fields, so they keep Java defaults (null, 0, false) until something writes them directly, and a
 * missing list reads back as null, not empty. Getters hand out the held list itself, so a caller's
 * changes to it show up in this object. Only the two category lists and a few per-item flags have
 * setters, so callers can replace or mark them after the object is filled.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageBean2 extends BaseResponse {
    /**
     * Declared as ArrayList rather than List, so getArea_list returns that concrete type and
     * whatever fills the field must supply an ArrayList-compatible value.
     */
    private ArrayList<AreaListBean> area_list;
    private List<CategoryListBean> category_list;
    private List<IconListBean> icon_list;
    private IconListBean integral_img;
    private List<ListBean> newest_book_list;
    private List<CategoryListBean> other_category_list;
    private List<TagListBean> other_tag_list;
    private List<ListBean> single_buy_list;
    private List<TagListBean> tag_list;

    public ArrayList<AreaListBean> getArea_list() {
        return area_list;
    }

    public List<CategoryListBean> getCategory_list() {
        return category_list;
    }

    /**
     * Replaces the whole list reference; the old list is not touched, so a caller still holding it
     * keeps the former items.
     */
    public void setCategory_list(List<CategoryListBean> category_list) {
        this.category_list = category_list;
    }

    public List<IconListBean> getIcon_list() {
        return icon_list;
    }

    public IconListBean getIntegral_img() {
        return integral_img;
    }

    public List<ListBean> getNewest_book_list() {
        return newest_book_list;
    }

    public List<CategoryListBean> getOther_category_list() {
        return other_category_list;
    }

    public void setOther_category_list(List<CategoryListBean> other_category_list) {
        this.other_category_list = other_category_list;
    }

    public List<TagListBean> getOther_tag_list() {
        return other_tag_list;
    }

    public List<ListBean> getSingle_buy_list() {
        return single_buy_list;
    }

    public List<TagListBean> getTag_list() {
        return tag_list;
    }

    /**
     * One home-page area with its own books; Serializable, so it can be written with Java
     * serialization as long as the list object in book_list is itself serializable, and its items,
     * ListBean, are.
     */
    public static class AreaListBean implements Serializable {
        private String bg_color;
        private List<ListBean> book_list;
        private String cover_url;
        private int id;
        /**
         * image_location, is_rank, is_single_line and type are plain ints with no named constants
         * here, so their meaning rests on the values the reply sends.
         */
        private int image_location;
        private int is_rank;
        private int is_single_line;
        private String title;
        private int type;

        public String getBg_color() {
            return bg_color;
        }

        public List<ListBean> getBook_list() {
            return book_list;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getId() {
            return id;
        }

        public int getImage_location() {
            return image_location;
        }

        public int getIs_rank() {
            return is_rank;
        }

        public int getIs_single_line() {
            return is_single_line;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }

    public static class CategoryListBean implements Serializable {
        private int id;
        private ImagesBean images;
        private String title;
        private int type;
        private String url;
        private boolean del;

        public int getId() {
            return id;
        }

        public ImagesBean getImages() {
            return images;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Marks this one category; the flag lives on the item, so the list that holds it keeps its
         * size and order.
         */
        public void setDel(boolean del) {
            this.del = del;
        }

        public static class ImagesBean implements Serializable {
            private String normal;
            private String selectd;

            public String getNormal() {
                return normal;
            }

            public String getSelectd() {
                return selectd;
            }
        }
    }

    public static class IconListBean implements Serializable {
        private String icon_2x;
        private String icon_3x;
        private String title;

        public String getIcon_2x() {
            return icon_2x;
        }

        public String getIcon_3x() {
            return icon_3x;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class TagListBean implements Serializable {
        private int id;
        private String title;
        private boolean del;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Sets the flag on this tag alone; TagListBean has no setter for id or title, so those
         * keep whatever was filled in.
         */
        public void setDel(boolean del) {
            this.del = del;
        }
    }
}
