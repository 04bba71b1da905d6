package com.jalriza.quting.live.model;

import com.jalriza.quting.bean.GiftBean;
import com.jalriza.quting.bean.LocalAudioBean;
import java.util.List;

public class ChannelData {
    // METHOD int firstIndexOfEmptySeat()
    // METHOD bean.GiftBean.Gift getGifData(String)
    // METHOD List<bean.GiftBean.Gift> getGiftList(boolean)
    // METHOD live.model.Member getMember(String)
    // METHOD int indexOfMemberList(String)
    // METHOD int indexOfSeatArray(String)
    // METHOD boolean isAnchor(String)
    // METHOD boolean isMyself(String)
    // METHOD boolean isUserMuted(String)
    // METHOD boolean isUserOnline(String)
    // METHOD void replaceMemberList(String)
    private static int[] fans_chat_bubble;
    private static int[] fans_enter_bg;
    private static int member_user_id;
    private static int[] noble_chat_bubble;
    private String anchorId;
    private String channelId;
    private List<GiftBean.Gift> giftList;
    private boolean masterAnchor;
    private List<Member> memberList;
    private List<Message> messageList;
    private List<LocalAudioBean> musicList;
    private Seat[] seatArray;
    private String mAnchorAvatar;
    private String mAnchorName;
    private boolean anchorMyself;
    private boolean disenableInput;
    private boolean firstRecharge;
    private boolean play;
    private String mMemberList;

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public List<GiftBean.Gift> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<GiftBean.Gift> giftList) {
        this.giftList = giftList;
    }

    public boolean getMasterAnchor() {
        return masterAnchor;
    }

    public void setMasterAnchor(boolean masterAnchor) {
        this.masterAnchor = masterAnchor;
    }

    public List<Member> getMemberList() {
        return memberList;
    }

    public List<Message> getMessageList() {
        return messageList;
    }

    public List<LocalAudioBean> getMusicList() {
        return musicList;
    }

    public Seat[] getSeatArray() {
        return seatArray;
    }

    public String getmAnchorAvatar() {
        return mAnchorAvatar;
    }

    public void setmAnchorAvatar(String mAnchorAvatar) {
        this.mAnchorAvatar = mAnchorAvatar;
    }

    public String getmAnchorName() {
        return mAnchorName;
    }

    public void setmAnchorName(String mAnchorName) {
        this.mAnchorName = mAnchorName;
    }

    public boolean isAnchorMyself() {
        return anchorMyself;
    }

    public boolean isDisenableInput() {
        return disenableInput;
    }

    public void setDisenableInput(boolean disenableInput) {
        this.disenableInput = disenableInput;
    }

    public boolean isFirstRecharge() {
        return firstRecharge;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }

    public void setmMemberList(String mMemberList) {
        this.mMemberList = mMemberList;
    }
}
