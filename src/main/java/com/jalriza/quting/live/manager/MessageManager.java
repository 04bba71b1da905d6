/*
 * Contract for live-room messaging: sending channel orders with a result callback, plain or typed
 * text, optionally over HTTP, adding a message locally, and handling an incoming RTM message.
 */
package com.jalriza.quting.live.manager;

import com.jalriza.quting.live.model.Message;

import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmMessage;

public interface MessageManager {

    void sendOrder(String channelId, int type, String message, ResultCallback<Void> resultCallback);

    void sendMessage(String message);

    void sendMessage(String message, int type);

    void sendMessageOneyToHttp(int userId, String message);

    void sendMessage(boolean isHttp, String message, int type);

    void addMessage(Message message);

    void processMessage(final RtmMessage rtmMessage);

}
