/*
 * Holds a home-page reply split into named blocks: a banner and eight ModuleBean blocks, plus
 * radio entries and two tag lists. Every block has the same shape, a title, a position_id and a
 * list of package-level ListBean books, so one piece of code can render any of them. Blocks absent
 * from the reply stay null. The tag lists and each block's book list can be replaced through
 * setters.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class NewHomePageBean extends BaseResponse {
    /**
     * BannerBean adds nothing to ModuleBean, so the banner is read with the same getTitle,
     * getPosition_id and getList calls.
     */
    private BannerBean banner;
    private ModuleBean index_top;
    private ModuleBean newest_rank;
    private ModuleBean friend_favorite;
    private ModuleBean female_choiceness;
    private ModuleBean male_hot;
    private ModuleBean play_rank;
    private ModuleBean president;
    private ModuleBean city;
    private List<RadioBean> radio_list;
    private List<TagList> tag_list;
    private List<TagList> other_tag_list;

    public BannerBean getBanner() {
        return banner;
    }

    public ModuleBean getIndex_top() {
        return index_top;
    }

    public ModuleBean getNewest_rank() {
        return newest_rank;
    }

    public ModuleBean getFriend_favorite() {
        return friend_favorite;
    }

    public ModuleBean getFemale_choiceness() {
        return female_choiceness;
    }

    public ModuleBean getMale_hot() {
        return male_hot;
    }

    public ModuleBean getPlay_rank() {
        return play_rank;
    }

    public ModuleBean getPresident() {
        return president;
    }

    public ModuleBean getCity() {
        return city;
    }

    public List<RadioBean> getRadio_list() {
        return radio_list;
    }

    public List<TagList> getTag_list() {
        return tag_list;
    }

    /**
     * Swaps the whole tag list; a list obtained earlier from getTag_list is not changed.
     */
    public void setTag_list(List<TagList> tag_list) {
        this.tag_list = tag_list;
    }

    public List<TagList> getOther_tag_list() {
        return other_tag_list;
    }

    public void setOther_tag_list(List<TagList> other_tag_list) {
        this.other_tag_list = other_tag_list;
    }

    /**
     * One block of the home page: a title, its position id and its books.
     */
    public static class ModuleBean {
        private String title;
        private int position_id;
        private List<ListBean> list;

        public String getTitle() {
            return title;
        }

        public int getPosition_id() {
            return position_id;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Replaces this block's books only; other blocks keep their lists, since each ModuleBean
         * has its own field.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }
    }

    public static class BannerBean extends ModuleBean {
    }

    public static class RadioBean {
        private int id;
        private String image;
        private String name;
        private String type;
        /**
         * RadioBean keeps type as a String beside an int type_id, and neither is derived from the
         * other here.
         */
        private int type_id;

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getType_id() {
            return type_id;
        }
    }

    /**
     * Serializable, unlike the other nested types here; setTitle and setDel change only this tag,
     * not its place in the list.
     */
    public static class TagList implements Serializable {
        private int id;
        private String title;
        private boolean del;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDel(boolean del) {
            this.del = del;
        }
    }
}
