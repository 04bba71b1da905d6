/*
 * Holds one user's per-room labels as deserialized data: friend state, reward count, intimacy
 * level and scores, fan-group level, title, colours and icons, and noble level, title and icons.
 * Icon fields come in 2x/3x pairs, and the combined getters return one of each pair based on
 * BaseActivity.getSize(). The two expiry fields are plain ints defaulting to -1, and they are
 * exposed only through boolean getters.
 */
package com.jalriza.quting.live.model;

import com.google.gson.annotations.SerializedName;
import com.jalriza.quting.activity.BaseActivity;

public class UserLiveLable {

    //贵族名字显示颜色
    private String noble_fontColor;

    /**
     * 友情状态 0:无状态  2:粉丝  1:朋友
     */
    private int friend_state;

    /**
     * 免费弹幕次数
     */
    @SerializedName(value = "reward", alternate = {"user_coins"})
    public String reward;

    /**
     * 亲密度等级
     */
    private double asset_level;
    /**
     * 当前等级所需要的亲密度
     */
    private double asset_current_level_score;
    /**
     * 下一等级所需要的亲密度
     */
    private double asset_next_level_score;
    /**
     * 当前所有亲密度
     */
    private double asset_score;
    /**
     * 亲密度勋章
     */
    private String asset_icon2x;
    /**
     * The high-density variant of the intimacy medal; callers read the pair through getAsset_icon
     * rather than choosing a field themselves.
     */
    private String asset_icon3x;
    /**
     * 粉丝团等级
     */
    private int follow_level;
    /**
     * 粉丝团等级名
     */
    private String follow_title;
    /**
     * 粉丝团名字显示颜色
     */
    private String follow_fontColor;
    /**
     * 粉丝团弹幕背景颜色
     */
    private String follow_badge_bg_color;
    /**
     * 粉丝团 标识
     */
    private String follow_icon2x;
    /**
     * Paired with follow_icon2x; getFollow_icon picks one of the two.
     */
    private String follow_icon3x;

    /**
     * Header-icon pair for the fan group, chosen in getFollow_header_icon by the same size rule as
     * the other icon pairs.
     */
    private String follow_header_icon2x;
    private String follow_header_icon3x;

    /**
     * Badge-icon pair for the fan group, resolved in getFollow_badge_icon.
     */
    private String follow_badge_icon2x;
    private String follow_badge_icon3x;


    /**
     * 贵族等级
     */
    private int noble_level;
    /**
     * 贵族等级名
     */
    private String noble_title;
    /**
     * 贵族标识
     */
    private String noble_icon2x;
    /**
     * Paired with noble_icon2x; getNoble_icon picks one of the two.
     */
    private String noble_icon3x;

    /**
     * Noble header-icon pair, resolved in getNoble_header_icon.
     */
    private String noble_header_icon2x;
    private String noble_header_icon3x;

    /**
     * Noble badge-icon pair, resolved in getNoble_badge_icon.
     */
    private String noble_badge_icon2x;
    private String noble_badge_icon3x;

    /**
     * 粉丝团过期
     */
    private int follow_is_expired = -1;
    /**
     * 贵族 过期
     */
    private int noble_is_expired = -1;


    /**
     * 到期时间
     */
    private int follow_alert_days;

    /**
     * 到期时间
     */
    private int follow_remain_days;

    public String getNoble_fontColor() {
        return noble_fontColor;
    }

    public void setNoble_fontColor(String noble_fontColor) {
        this.noble_fontColor = noble_fontColor;
    }

    public int getFriend_state() {
        return friend_state;
    }

    public void setFriend_state(int friend_state) {
        this.friend_state = friend_state;
    }

    public String getReward() {
        return reward;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setFollow_remain_days(int follow_remain_days) {
        this.follow_remain_days = follow_remain_days;
    }

    public int getFollow_alert_days() {
        return follow_alert_days;
    }

    public void setFollow_alert_days(int follow_alert_days) {
        this.follow_alert_days = follow_alert_days;
    }

    public int getFollow_remain_days() {
        return follow_remain_days;
    }

    public double getAsset_level() {
        return asset_level;
    }

    public void setAsset_level(double asset_level) {
        this.asset_level = asset_level;
    }

    public double getAsset_current_level_score() {
        return asset_current_level_score;
    }

    public void setAsset_current_level_score(double asset_current_level_score) {
        this.asset_current_level_score = asset_current_level_score;
    }

    public double getAsset_next_level_score() {
        return asset_next_level_score;
    }

    public void setAsset_next_level_score(double asset_next_level_score) {
        this.asset_next_level_score = asset_next_level_score;
    }

    public double getAsset_score() {
        return asset_score;
    }

    public void setAsset_score(double asset_score) {
        this.asset_score = asset_score;
    }

    public String getAsset_icon2x() {
        return asset_icon2x;
    }

    public void setAsset_icon2x(String asset_icon2x) {
        this.asset_icon2x = asset_icon2x;
    }

    public String getAsset_icon3x() {
        return asset_icon3x;
    }

    public void setAsset_icon3x(String asset_icon3x) {
        this.asset_icon3x = asset_icon3x;
    }

    /**
     * Returns the 3x URL only when getSize() is exactly 3; any other value, including 1 or 4,
     * falls back to the 2x field. There is no fallback between the two, so if the selected field
     * is null the result is null.
     */
    public String getFollow_icon() {
        return (BaseActivity.getSize() == 3) ? follow_icon3x : follow_icon2x;
    }

    public String getFollow_header_icon() {
        return (BaseActivity.getSize() == 3) ? follow_header_icon3x : follow_header_icon2x;
    }

    public String getFollow_badge_icon() {
        return (BaseActivity.getSize() == 3) ? follow_badge_icon3x : follow_badge_icon2x;
    }

    public int getNoble_level() {
        return noble_level;
    }

    public void setNoble_level(int noble_level) {
        this.noble_level = noble_level;
    }

    public String getNoble_title() {
        return noble_title;
    }

    public void setNoble_title(String noble_title) {
        this.noble_title = noble_title;
    }

    public String getNoble_icon() {
        return (BaseActivity.getSize() == 3) ? noble_icon3x : noble_icon2x;
    }

    public String getNoble_header_icon() {
        return (BaseActivity.getSize() == 3) ? noble_header_icon3x : noble_header_icon2x;
    }

    public String getNoble_badge_icon() {
        return (BaseActivity.getSize() == 3) ? noble_badge_icon3x : noble_badge_icon2x;
    }

    /**
     * This overload shares asset_level with the double setter at the top. An int argument such as
     * 5 picks this one and is stored as 5.0, so getAsset_level still returns a double.
     */
    public void setAsset_level(int asset_level) {
        this.asset_level = asset_level;
    }

    public String getAsset_icon() {
        return (BaseActivity.getSize() == 3) ? asset_icon3x : asset_icon2x;
    }

    /**
     * 判断粉丝团是否过期 -1  不在粉丝团  0  没过期  1  过期
     *
     * @return true/false
     */
    public boolean getFollow_is_expired() {
        // Only the value 1 counts as expired, so the default -1 (not in the fan group) yields
        // false here, just as 0 does.
        return follow_is_expired == 1;
    }


    /**
     * 是否没过期
     */
    public boolean getFollow_is_no_expired() {
        // True only for 0; both -1 and 1 give false, so this is not simply the negation of
        // getFollow_is_expired.
        return follow_is_expired == 0;
    }


    /**
     * 判断是否在粉丝团
     */
    public boolean isInFansGroup() {
        // Any non-negative value counts as membership: 0 and 1 both give true, while the default
        // -1 gives false. An expired member is therefore still reported as in the fan group.
        return follow_is_expired >= 0;
    }

    /**
     * Stores the raw tri-state value; no getter returns the int itself, so readers see it only
     * through the three boolean checks above.
     */
    public void setFollow_is_expired(int follow_is_expired) {
        this.follow_is_expired = follow_is_expired;
    }

    public boolean getNoble_is_expired() {
        // As for the fan group: -1 no noble status, 0 active, 1 expired; true only for 1.
        return noble_is_expired == 1;
    }

    public void setNoble_is_expired(int noble_is_expired) {
        this.noble_is_expired = noble_is_expired;
    }

    public String getFollow_fontColor() {
        return follow_fontColor;
    }

    public void setFollow_fontColor(String follow_fontColor) {
        this.follow_fontColor = follow_fontColor;
    }

    public String getFollow_badge_bg_color() {
        return follow_badge_bg_color;
    }

    public void setFollow_badge_bg_color(String follow_badge_bg_color) {
        this.follow_badge_bg_color = follow_badge_bg_color;
    }

    public int getFollow_level() {
        return follow_level;
    }

    public void setFollow_level(int follow_level) {
        this.follow_level = follow_level;
    }

    public String getFollow_title() {
        return follow_title;
    }

    public void setFollow_title(String follow_title) {
        this.follow_title = follow_title;
    }
}
