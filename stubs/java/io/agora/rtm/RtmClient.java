// Stand-in for Agora RTM: the service is not there; login, logout and sendMessageToPeer answer onFailure
// asynchronously on the main thread.
package io.agora.rtm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class RtmClient {
    private static final int NOT_AVAILABLE = -1;
    private final Handler main = new Handler(Looper.getMainLooper());

    private RtmClient() {
    }

    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) throws Exception {
        return new RtmClient();
    }

    public RtmMessage createMessage(String text) {
        RtmMessage message = new RtmMessage() {
            private String text;

            @Override
            public String getText() {
                return text;
            }

            @Override
            public void setText(String text) {
                this.text = text;
            }
        };
        message.setText(text);
        return message;
    }

    public void login(String token, String userId, ResultCallback<Void> callback) {
        fail(callback);
    }

    public void logout(ResultCallback<Void> callback) {
        fail(callback);
    }

    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        fail(callback);
    }

    /** Never joined: no client can sign in. */
    public RtmChannel createChannel(String channelId, RtmChannelListener listener) {
        // Always null here; the SDK returns a channel for a valid id.
        return null;
    }

    public void setLocalUserAttributes(List<RtmAttribute> attributes, ResultCallback<Void> callback) {
        fail(callback);
    }

    private void fail(ResultCallback<Void> callback) {
        if (callback != null) {
            // Every call ends in onFailure with code -1 and never in onSuccess, where the SDK
            // reaches Agora's service.
            main.post(() -> callback.onFailure(new ErrorInfo(NOT_AVAILABLE, "Agora RTM is not available")));
        }
    }
}
