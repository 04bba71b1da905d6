/*
 * Callback contract for pushing live chat-room events to an implementer: members and their count,
 * presence, seats and mic invites, connection state, messages, gifts, kicks, room detail,
 * background, notices, audio mixing and volume, input lock and join messages.
 */
package com.jalriza.quting.live.manager;

import com.jalriza.quting.live.model.LiveRoomDetail;
import com.jalriza.quting.live.model.Message;

public interface ChatRoomEventListener {

    void onMemberListUpdated(String memberList);

    void onMemberCountUpdated(int memberCount);

    void onUserStatusChanged(String uid, Boolean online);

    void onInviteOpenMic(int seatIndex, int type);

    void onSeatUpdated(int uid);

    void onConnectionStateChanged(int state, int reason);

    void onMessageAdded(int size);

    void onWheatChange(boolean isAnchor);

    void onLiveFinished(boolean isAnchor);

    void onRoomDetail(LiveRoomDetail.DataBean data);

    void setRoomBg(String imageUrl);

    void setNotice(int type, String message);

    void onKickRoom(int uid);

    void onUserGivingGift(String uid, String toUid, String receiveUid, String price, int num, int giftId);

    void onAudioMixingStateChanged(int reason);

    void onAudioVolumeIndication(String channelId, int volume);

    void onDisableInput(boolean isHide, String content);

    void onJoinChannelMessageShow(Message message);
}
