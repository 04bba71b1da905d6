/*
 * Holds three option lists from one reply: fan options under data, recharge options and VIP
 * options, with separate default strings for recharge and VIP. Amounts on recharge and VIP rows
 * are longs, while fan options use an int. Apart from the fan rows' activate flag, selectPos is
 * the only writable row field, so a selection can be tracked on the rows themselves.
 */
package com.jalriza.quting.bean;

import com.jalriza.quting.bean.response.BaseResponse;

import java.util.List;

public class VipPriceBean extends BaseResponse {
    private List<RechargeFans> data;
    private List<RechargeBean> recharge;
    /**
     * Plain strings; nothing here matches a default against any row, so the caller must do that.
     */
    private String recharge_default;
    private List<VipBean> vip;
    private String vip_default;

    public List<RechargeFans> getData() {
        return data;
    }

    public List<RechargeBean> getRecharge() {
        return recharge;
    }

    public String getRecharge_default() {
        return recharge_default;
    }

    public List<VipBean> getVip() {
        return vip;
    }

    public String getVip_default() {
        return vip_default;
    }

    public static class RechargeBean {
        /**
         * An int on recharge and VIP rows but a boolean on RechargeFans, so the same key name
         * parses to different types per list.
         */
        private int activate;
        private long amount;
        /**
         * falsepoint and realpoint are separate ints; nothing here derives one from the other.
         */
        private int falsepoint;
        private String product;
        private int realpoint;
        /**
         * Starts false. Nothing here enforces a single selection, so clearing the other rows when
         * one is picked is up to the caller.
         */
        private boolean selectPos;

        public int getActivate() {
            return activate;
        }

        public long getAmount() {
            return amount;
        }

        public int getFalsepoint() {
            return falsepoint;
        }

        public String getProduct() {
            return product;
        }

        public int getRealpoint() {
            return realpoint;
        }

        public boolean isSelectPos() {
            return selectPos;
        }

        public void setSelectPos(boolean selectPos) {
            this.selectPos = selectPos;
        }
    }

    public static class RechargeFans {
        private boolean activate;
        /**
         * An int here but a long on RechargeBean and VipBean; widen it before comparing across
         * lists.
         */
        private int amount;
        /**
         * days is kept as a string, not a number.
         */
        private String days;
        private String product;
        private String tag;
        private String title;

        public boolean getActivate() {
            return activate;
        }

        public void setActivate(boolean activate) {
            this.activate = activate;
        }

        public int getAmount() {
            return amount;
        }

        public String getDays() {
            return days;
        }

        public String getProduct() {
            return product;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class VipBean {
        private int activate;
        private long amount;
        /**
         * discount and original are separate longs from the reply; nothing here computes either
         * one from amount.
         */
        private long discount;
        private String image_2x;
        private String image_3x;
        private long original;
        private String product;
        private int realpoint;
        private String tip;
        private boolean selectPos;

        public int getActivate() {
            return activate;
        }

        public long getAmount() {
            return amount;
        }

        public long getDiscount() {
            return discount;
        }

        public String getImage_2x() {
            return image_2x;
        }

        public String getImage_3x() {
            return image_3x;
        }

        public long getOriginal() {
            return original;
        }

        public String getProduct() {
            return product;
        }

        public int getRealpoint() {
            return realpoint;
        }

        public String getTip() {
            return tip;
        }

        public boolean isSelectPos() {
            return selectPos;
        }

        public void setSelectPos(boolean selectPos) {
            this.selectPos = selectPos;
        }
    }
}
