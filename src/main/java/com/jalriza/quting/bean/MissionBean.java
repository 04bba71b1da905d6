/*
 * Holds today's listening time, the points obtainable today and three lists: reading-duration
 * reward tiers, VIP exchange offers and tasks. Each list element is a non-static inner class. The
 * list getters never return null: when a field is null they hand back a fresh empty ArrayList that
 * is not stored. Anything added to that list is lost, and a later call returns another new list.
 */
package com.jalriza.quting.bean;

import java.util.ArrayList;
import java.util.List;

public class MissionBean {
    private int get_all_integral_status;

    public int getGet_all_integral_status() {
        return get_all_integral_status;
    }

    public void setGet_all_integral_status(int get_all_integral_status) {
        this.get_all_integral_status = get_all_integral_status;
    }

    /**
     * "status": "success",
     * "code": 200,
     * "toady_read_duration": 1321,
     * "read_duration_lists": [
     * {
     * "time": 60,
     * "integral": 10,
     * }
     * ]
     * "exchange_vip_lists":[
     * {
     * "time":1
     * "integral": 100
     * "time_unit": "天"
     * }
     * ]
     * }
     */
    private String status;
    /**
     * Kept as an int, matching the numeric 200 in the sample above.
     */
    private int code;
    private int toady_read_duration; //今日听书时长(秒)
    private int get_integral; // 今日可获得积分
    private List<ReadDurationBean> read_duration_lists;
    private List<ExchangeVipBean> exchange_vip_lists;

    /**
     * Returns an empty string instead of null when status was never set.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getToady_read_duration() {
        return toady_read_duration;
    }

    public void setToady_read_duration(int toady_read_duration) {
        this.toady_read_duration = toady_read_duration;
    }

    public int getGet_integral() {
        return get_integral;
    }

    public void setGet_integral(int get_integral) {
        this.get_integral = get_integral;
    }

    /**
     * A null field yields a new empty ArrayList on every call. It is not assigned back, so items
     * added to it vanish; use setRead_duration_lists to store a list.
     */
    public List<ReadDurationBean> getRead_duration_lists() {
        return read_duration_lists == null ? new ArrayList<>() : read_duration_lists;
    }

    public void setRead_duration_lists(List<ReadDurationBean> read_duration_lists) {
        this.read_duration_lists = read_duration_lists;
    }

    /**
     * Same empty-list fallback as getRead_duration_lists, and the new list is likewise not stored.
     */
    public List<ExchangeVipBean> getExchange_vip_lists() {
        return exchange_vip_lists == null ? new ArrayList<>() : exchange_vip_lists;
    }

    public void setExchange_vip_lists(List<ExchangeVipBean> exchange_vip_lists) {
        this.exchange_vip_lists = exchange_vip_lists;
    }

    /**
     * One reward tier; in the sample above a tier has time 60 and integral 10. It is non-static,
     * so constructing one by hand requires an enclosing MissionBean.
     */
    public class ReadDurationBean {
        private int time;
        private int integral;
        private int status; //判断领取状态 0不可以领取 1可以领取  2已领取

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }
    }

    /**
     * One VIP exchange offer that pairs a time amount and its time_unit with a points cost, as in
     * the sample's time 1 and integral 100.
     */
    public class ExchangeVipBean {
        private int time;
        private int integral;
        private String time_unit;

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        /**
         * Returns an empty string instead of null, so joining time and unit never shows "null":
         * time 1 with an unset unit gives "1" rather than "1null".
         */
        public String getTime_unit() {
            return time_unit == null ? "" : time_unit;
        }

        public void setTime_unit(String time_unit) {
            this.time_unit = time_unit;
        }
    }

    /**
     * Declared after the inner classes but belongs to MissionBean itself, like the other list
     * fields.
     */
    private List<TaskBean> task_lists;

    public List<TaskBean> getTask_lists() {
        // Same fallback as the other list getters: a fresh, unstored empty list when task_lists is
        // null.
        return task_lists == null ? new ArrayList<>() : task_lists;
    }

    public void setTask_lists(List<TaskBean> task_lists) {
        this.task_lists = task_lists;
    }

    /**
     * One task entry. Unlike GiftBean.Gift it has no method that chooses between icon_2x and
     * icon_3x, so callers pick one themselves.
     */
    public class TaskBean {
        private int id;
        private String name; //积分类型：例如首次绑定支付宝账号
        private int integral; //积分
        private int status; // 是否可以领取 值为1是可以领取，0是不可以领取
        private int type;
        private String icon_2x;
        private String icon_3x;
        private int integral_type;

        public int getIntegral_type() {
            return integral_type;
        }

        public void setIntegral_type(int integral_type) {
            this.integral_type = integral_type;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getIcon_2x() {
            return icon_2x;
        }

        public void setIcon_2x(String icon_2x) {
            this.icon_2x = icon_2x;
        }

        public String getIcon_3x() {
            return icon_3x;
        }

        public void setIcon_3x(String icon_3x) {
            this.icon_3x = icon_3x;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Returns an empty string when name is null. The int fields default to 0, so an unset
         * status reads as 0.
         */
        public String getName() {
            return name == null ? "" : name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getIntegral() {
            return integral;
        }

        public void setIntegral(int integral) {
            this.integral = integral;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
