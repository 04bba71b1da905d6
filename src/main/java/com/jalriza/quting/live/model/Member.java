/*
 * Represents one person in a room, identified by a user id and carrying a nickname, an avatar and
 * the reward value inherited from UserLiveLable. Gson converts instances to and from JSON, and two
 * members count as the same person when their user ids match.
 */
package com.jalriza.quting.live.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 房间人员
 */
public class Member extends UserLiveLable {

    private String user_id;
    /**
     * When reading JSON, a value under either user_nickname or nickname fills this field; writing
     * always uses user_nickname.
     */
    @SerializedName(value = "user_nickname", alternate = {"nickname"})
    private String user_nickname;
    private String user_avatar;


    public Member(String uid, String nickname, String avatar, String reward) {
        this(uid);
        user_nickname = nickname;
        user_avatar = avatar;
        this.reward = reward;
    }

    @Override
    public void setReward(String rewardamount) {
        reward = rewardamount;
    }

    @Override
    public String getReward() {
        // A null or empty reward reads as "0", so new Member("5", null, null, "").getReward()
        // returns "0".
        return TextUtils.isEmpty(reward) ? "0" : reward;
    }

    public Member(String uid) {
        user_id = uid;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public void setUser_avatar(String user_avatar) {
        this.user_avatar = user_avatar;
    }



    /**
     * Copies only the nickname and avatar from the other member; the id and reward stay as they
     * are, and a null argument throws.
     */
    public void update(Member member) {

        this.user_nickname = member.user_nickname;
        this.user_avatar = member.user_avatar;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Member) {
            return TextUtils.equals(this.user_id, ((Member) obj).user_id);
        } else {
            return super.equals(obj);
        }

    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public static Member fromJsonString(String str) {
        return new Gson().fromJson(str, Member.class);
    }

}
