/*
 * Holds a home-page reply as plain data: the same area, category, icon and tag groups as
 * HomePageBean2, plus a module list and a newest_book_id, with books held as ListBean3 rather than
 * ListBean. Each nested type is its own class, so HomePageBean3.AreaListBean and
 * HomePageBean2.AreaListBean cannot stand in for one another. Fields start as Java defaults and no
 * code here fills them, and getters return the held lists themselves. Setters exist only for the
 * category, module, tag and other-category lists and for a category's id, title and select flag.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageBean3 extends BaseResponse {
    private ArrayList<AreaListBean> area_list;
    private List<CategoryListBean> category_list;
    private List<IconListBean> icon_list;
    private IconListBean integral_img;
    private List<Model> module;
    /**
     * An int, so an absent value reads as 0 rather than null, and a caller cannot tell that apart
     * from a real id of 0.
     */
    private int newest_book_id;
    private List<ListBean3> newest_book_list;
    private List<TagListBean> other_tag_list;
    private List<ListBean3> single_buy_list;
    private List<TagListBean> tag_list;
    private List<CategoryListBean> other_category_list;

    public ArrayList<AreaListBean> getArea_list() {
        return area_list;
    }

    public List<CategoryListBean> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<CategoryListBean> category_list) {
        this.category_list = category_list;
    }

    public List<IconListBean> getIcon_list() {
        return icon_list;
    }

    public IconListBean getIntegral_img() {
        return integral_img;
    }

    public List<Model> getModule() {
        return module;
    }

    /**
     * Replaces the module list reference; a list a caller got earlier from getModule stays the old
     * one.
     */
    public void setModule(List<Model> module) {
        this.module = module;
    }

    public int getNewest_book_id() {
        return newest_book_id;
    }

    public List<ListBean3> getNewest_book_list() {
        return newest_book_list;
    }

    public List<TagListBean> getOther_tag_list() {
        return other_tag_list;
    }

    public List<ListBean3> getSingle_buy_list() {
        return single_buy_list;
    }

    public List<TagListBean> getTag_list() {
        return tag_list;
    }

    public void setTag_list(List<TagListBean> tag_list) {
        this.tag_list = tag_list;
    }

    public void setOther_category_list(List<CategoryListBean> other_category_list) {
        this.other_category_list = other_category_list;
    }

    public static class AreaListBean implements Serializable {
        private String bg_color;
        /**
         * block_title and block_sub_title exist only in this area type, not in HomePageBean2's.
         */
        private String block_sub_title;
        private String block_title;
        /**
         * Books here are ListBean3, so code written for HomePageBean2's areas, which hold
         * ListBean, must be changed before it can read them.
         */
        private List<ListBean3> book_list;
        private String cover_url;
        private int id;
        private int image_location;
        private int is_rank;
        private int is_single_line;
        private String title;
        private int type;

        public String getBg_color() {
            return bg_color;
        }

        public String getBlock_sub_title() {
            return block_sub_title;
        }

        public String getBlock_title() {
            return block_title;
        }

        public List<ListBean3> getBook_list() {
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
        private String title;
        private int type;
        /**
         * Starts false unless filled and changes only through setSelect; selecting one category
         * does not clear the others, since nothing here links them.
         */
        private boolean select;

        public int getId() {
            return id;
        }

        /**
         * Unlike the other id fields in this file, this one can be reassigned, which changes only
         * this item.
         */
        public void setId(int id) {
            this.id = id;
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

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public static class IconListBean implements Serializable {
        private String icon_2x;
        private String icon_3x;
        private String title;
        /**
         * type is a String here, as in Model, but an int in AreaListBean and CategoryListBean;
         * compare this one with equals, not ==.
         */
        private String type;

        public String getIcon_2x() {
            return icon_2x;
        }

        public String getIcon_3x() {
            return icon_3x;
        }

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * One home-page module: a name, a color, a src string and header and line images in two sizes,
     * all read through getters with no setters.
     */
    public static class Model implements Serializable {
        private String color;
        private int id;
        private String image_2x_header;
        private String image_2x_line;
        private String image_3x_header;
        private String image_3x_line;
        private String name;
        private String src;
        private String type;

        public String getColor() {
            return color;
        }

        public int getId() {
            return id;
        }

        public String getImage_2x_header() {
            return image_2x_header;
        }

        public String getImage_2x_line() {
            return image_2x_line;
        }

        public String getImage_3x_header() {
            return image_3x_header;
        }

        public String getImage_3x_line() {
            return image_3x_line;
        }

        public String getName() {
            return name;
        }

        public String getSrc() {
            return src;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Only id and title, with no del flag, so code moved over from HomePageBean2.TagListBean that
     * calls setDel will not compile against it.
     */
    public static class TagListBean implements Serializable {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
