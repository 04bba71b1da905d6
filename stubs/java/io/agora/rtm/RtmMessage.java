// Stand-in for Agora RTM: a text message.
package io.agora.rtm;

public abstract class RtmMessage {
    public abstract String getText();

    public abstract void setText(String text);
}
