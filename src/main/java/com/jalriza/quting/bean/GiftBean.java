/*
 * Response model on top of BaseResponse with two gift lists, bag_data and data, and a first-charge
 * flag. Each Gift entry describes one item, and its getNowDpiIcon picks the 3x or the 2x icon from
 * BaseActivity.getSize().
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.activity.BaseActivity;
import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class GiftBean extends BaseResponse {
    List<Gift> bag_data;
    List<Gift> data;
    /**
     * Stored as an int but read back as a boolean through getShow_firstcharge.
     */
    int show_firstcharge;

    /**
     * True only when the stored value is exactly 1; 0, 2 or a field never set (default 0) all give
     * false.
     */
    public boolean getShow_firstcharge() {
        return show_firstcharge == 1;
    }

    public void setShow_firstcharge(int show_firstcharge) {
        this.show_firstcharge = show_firstcharge;
    }

    public List<Gift> getBag_data() {
        return bag_data;
    }

    public void setBag_data(List<Gift> bag_data) {
        this.bag_data = bag_data;
    }

    /**
     * getList and setList read and write the field named data; the accessor names differ from the
     * field name.
     */
    public List<Gift> getList() {
        return data;
    }

    public void setList(List<Gift> list) {
        this.data = list;
    }

    /**
     * Non-static inner class, so creating one by hand needs an enclosing GiftBean instance, as in
     * outer.new Gift().
     */
    public class Gift {
        private String title; //标题
        private int reward_num; //数量
        private String reward_unit; //单位（例如: 金币）
        private String icon;    //2x图片链接
        private String icon3x;  //3x图片链接
        private String icon2x;  //2x图片链接
        private String svga; //特效连接
        private String callback_id;
        private int free_limit;

        public int getFree_limit() {
            return free_limit;
        }

        public void setFree_limit(int free_limit) {
            this.free_limit = free_limit;
        }

        /**
         * Returns icon3x when BaseActivity.getSize() is 3 and icon2x for any other value: a size
         * of 2 or 4 yields icon2x. When the size is 3, a null icon3x is returned as it is.
         */
        public String getNowDpiIcon() {
            return BaseActivity.getSize() == 3 ? icon3x : icon2x;
        }

        public String getIcon2X() {
            return icon2x;
        }

        public String getSvga() {
            return svga;
        }

        public void setSvga(String svga) {
            this.svga = svga;
        }

        public void setIcon3x(String icon3x) {
            this.icon3x = icon3x;
        }

        public String getCallback_id() {
            return callback_id;
        }

        public void setCallback_id(String callback_id) {
            this.callback_id = callback_id;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getReward_num() {
            return reward_num;
        }

        public void setReward_num(int reward_num) {
            this.reward_num = reward_num;
        }

        public String getReward_unit() {
            return reward_unit;
        }

        public void setReward_unit(String reward_unit) {
            this.reward_unit = reward_unit;
        }
    }

}
