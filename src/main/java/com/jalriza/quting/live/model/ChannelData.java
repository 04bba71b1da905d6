/*
 * Holds one room's state in plain fields and collections without locking, so each call reads or
 * writes them directly. Seats are a fixed array of MAX_SEAT_NUM slots, where a null slot and a
 * Seat whose userId is empty or "0" both count as free. Online and mute state share one map, and
 * members are a list matched through Member.equals. release() resets everything for the next room
 * except musicList and the static fields. It swaps in a new member list but clears the message
 * list in place.
 */
package com.jalriza.quting.live.model;

import android.text.TextUtils;

import com.jalriza.quting.R;
import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.bean.LocalAudioBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State of the live room the user is in: anchor, seats, who is online and muted, members,
 * messages, gifts and the anchor's music. ChatRoomManager keeps one and fills it from RTM, RTC
 * and the room replies.
 */
public class ChannelData {
    /**
     * The length of seatArray, so seat positions run from 0 to 7.
     */
    public static final int MAX_SEAT_NUM = 8;
    /** The local user's id. */
    public static int member_user_id;
    /** Chat bubbles by fans-bubble index; slot 6 is the plain message bubble. */
    public static int[] fans_chat_bubble = {R.drawable.fans_chat_bubble1, R.drawable.fans_chat_bubble2,
            R.drawable.fans_chat_bubble3, R.drawable.fans_chat_bubble4, R.drawable.fans_chat_bubble5,
            R.drawable.fans_chat_bubble6, R.drawable.fans_chat_bubble7};
    /**
     * Noble chat bubbles: seven drawables at indices 0 to 6, the same length as fans_chat_bubble.
     */
    public static int[] noble_chat_bubble = {R.drawable.noble_chat_bubble1, R.drawable.noble_chat_bubble2,
            R.drawable.noble_chat_bubble3, R.drawable.noble_chat_bubble4, R.drawable.noble_chat_bubble5,
            R.drawable.noble_chat_bubble6, R.drawable.noble_chat_bubble7};
    /** Entry banners of fans-group members, one per ten fans levels. */
    public static int[] fans_enter_bg = {R.drawable.fans_enter_bg1, R.drawable.fans_enter_bg2,
            R.drawable.fans_enter_bg3, R.drawable.fans_enter_bg4, R.drawable.fans_enter_bg5};

    private String channelId;
    private String anchorId;
    private String mAnchorName;
    private String mAnchorAvatar;
    /**
     * Kept as the raw string; getMasterAnchor turns it into a boolean.
     */
    private String masterAnchor;
    private boolean disenableInput;
    private boolean play;
    /**
     * Null until setGiftList is called and again after release; every gift getter checks it before
     * use.
     */
    private GiftBean giftBean;
    /**
     * Slots start as null and release nulls them again; a null slot counts as empty in
     * firstIndexOfEmptySeat.
     */
    private final Seat[] seatArray = new Seat[MAX_SEAT_NUM];
    /** Online users by id; the value is true when the user's mic is muted. */
    private final Map<String, Boolean> userStatus = new HashMap<>();
    /**
     * Not final, because setmMemberList and release swap in another list; a list taken from
     * getMemberList earlier stops reflecting this room after either call.
     */
    private List<Member> mMemberList = new ArrayList<>();
    /**
     * Final and cleared in place by release, so a reference taken from getMessageList stays
     * current.
     */
    private final List<Message> messageList = new ArrayList<>();
    /**
     * release leaves this list untouched, so the music list survives leaving a room.
     */
    private final List<LocalAudioBean> musicList = new ArrayList<>();

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getmAnchorName() {
        return mAnchorName;
    }

    public void setmAnchorName(String mAnchorName) {
        this.mAnchorName = mAnchorName;
    }

    public String getmAnchorAvatar() {
        return mAnchorAvatar;
    }

    public void setmAnchorAvatar(String mAnchorAvatar) {
        this.mAnchorAvatar = mAnchorAvatar;
    }

    /** The room detail's master_validate; "1" marks a verified anchor. */
    public void setMasterAnchor(String masterAnchor) {
        this.masterAnchor = masterAnchor;
    }

    /**
     * Null, or any value other than "1", gives false.
     */
    public boolean getMasterAnchor() {
        return "1".equals(masterAnchor);
    }

    /**
     * Null or empty ids give false even when anchorId is unset, so two missing ids never match.
     */
    public boolean isAnchor(String userId) {
        return !TextUtils.isEmpty(userId) && userId.equals(anchorId);
    }

    /**
     * Example: member_user_id 15 and anchorId "15" give true; while member_user_id is still 0,
     * this tests "0".
     */
    public boolean isAnchorMyself() {
        return isAnchor(String.valueOf(member_user_id));
    }

    /**
     * Compares the text form of member_user_id, so "015" does not match 15 and null gives false.
     */
    public boolean isMyself(String userId) {
        return String.valueOf(member_user_id).equals(userId);
    }

    public boolean isDisenableInput() {
        return disenableInput;
    }

    public void setDisenableInput(boolean disenableInput) {
        this.disenableInput = disenableInput;
    }

    /** Whether the anchor's background music is playing. */
    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setGiftList(GiftBean giftBean) {
        this.giftBean = giftBean;
    }

    public List<GiftBean.Gift> getGiftList() {
        // Null when no gift reply is held; otherwise the on-sale list exactly as the reply gives
        // it, which may itself be null.
        return giftBean == null ? null : giftBean.getList();
    }

    /** The bag gifts when isPack, otherwise the gifts on sale. */
    public List<GiftBean.Gift> getGiftList(boolean isPack) {
        return giftBean == null ? null : isPack ? giftBean.getBag_data() : giftBean.getList();
    }

    /** Finds a gift by its callback id among the gifts on sale and in the bag; null if none. */
    public GiftBean.Gift getGifData(String giftId) {
        // Sale gifts are added before bag gifts, so when both hold the same callback id the sale
        // gift is returned.
        List<GiftBean.Gift> gifts = new ArrayList<>();
        if (giftBean != null && giftBean.getList() != null) gifts.addAll(giftBean.getList());
        if (giftBean != null && giftBean.getBag_data() != null) gifts.addAll(giftBean.getBag_data());
        for (GiftBean.Gift gift : gifts) {
            // TextUtils.equals is null-safe, so a null giftId matches a gift whose callback id is
            // also null.
            if (TextUtils.equals(gift.getCallback_id(), giftId)) return gift;
        }
        return null;
    }

    /** Whether the first-recharge offer is shown, as the gift reply says. */
    public boolean isFirstRecharge() {
        return giftBean != null && giftBean.getShow_firstcharge();
    }

    public Seat[] getSeatArray() {
        return seatArray;
    }

    public void updateSeat(int position, Seat seat) {
        // position must be 0 to 7 or the array store throws; passing null frees the slot.
        seatArray[position] = seat;
    }

    public int indexOfSeatArray(String userId) {
        for (int i = 0; i < seatArray.length; i++) {
            // TextUtils.equals also lets a null userId match a seat whose userId is null. Example:
            // a user on slot 3 gives 3, and an absent user gives -1.
            if (seatArray[i] != null && TextUtils.equals(seatArray[i].getUserId(), userId)) return i;
        }
        return -1;
    }

    /** The first seat with no user that is not closed, or -1. */
    public int firstIndexOfEmptySeat() {
        for (int i = 0; i < seatArray.length; i++) {
            Seat seat = seatArray[i];
            // A closed seat is never returned, even when it has no user. Example: slot 0 closed
            // and slot 1 holding user "0" gives 1.
            if (seat == null || (!seat.isClosed() && (TextUtils.isEmpty(seat.getUserId()) || seat.getUserId().equals("0")))) {
                return i;
            }
        }
        return -1;
    }

    public void updateUserStatus(String userId, boolean muted) {
        // Puts overwrite earlier ones, so each user has one entry holding the latest mute state,
        // and any key present counts as online.
        userStatus.put(userId, muted);
    }

    public void removeUserStatus(String userId) {
        userStatus.remove(userId);
    }

    public boolean isUserOnline(String userId) {
        return userStatus.containsKey(userId);
    }

    public boolean isUserMuted(String userId) {
        Boolean muted = userStatus.get(userId);
        // An unknown user and an online unmuted user both give false; isUserOnline tells them
        // apart.
        return muted != null && muted;
    }

    public List<Member> getMemberList() {
        return mMemberList;
    }

    public void setmMemberList(List<Member> mMemberList) {
        this.mMemberList = mMemberList;
    }

    /** Puts each member in place of the one with the same id, or adds it. */
    public void replaceMemberList(List<Member> members) {
        // List order is kept: a replaced member stays at its old index and new members go to the
        // end. If members holds two entries with the same id, only the later one is left.
        for (Member member : members) {
            int index = indexOfMemberList(member.getUser_id());
            if (index >= 0) {
                mMemberList.set(index, member);
            } else {
                mMemberList.add(member);
            }
        }
    }

    public int indexOfMemberList(String userId) {
        // indexOf matches through Member.equals, so a member is found only as far as equals
        // compares the user id given to this constructor.
        return mMemberList.indexOf(new Member(userId));
    }

    public Member getMember(String userId) {
        int index = indexOfMemberList(userId);
        return index >= 0 ? mMemberList.get(index) : null;
    }

    public void removeMember(String userId) {
        int index = indexOfMemberList(userId);
        // Removes only the first matching entry.
        if (index >= 0) mMemberList.remove(index);
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public List<LocalAudioBean> getMusicList() {
        return musicList;
    }

    /** Clears the room state when the user leaves the channel. */
    public void release() {
        channelId = null;
        anchorId = null;
        mAnchorName = null;
        mAnchorAvatar = null;
        masterAnchor = null;
        disenableInput = false;
        play = false;
        giftBean = null;
        Arrays.fill(seatArray, null);
        userStatus.clear();
        mMemberList = new ArrayList<>();
        messageList.clear();
    }
}
