// Stand-in for Agora RTM: a channel's events.
package io.agora.rtm;

public interface RtmChannelListener {
    void onMemberCountUpdated(int count);

    void onMessageReceived(RtmMessage message, RtmChannelMember fromMember);

    void onMemberJoined(RtmChannelMember member);

    void onMemberLeft(RtmChannelMember member);
}
