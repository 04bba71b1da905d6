/*
 * Immutable event value: the constructor sets both fields once, and they are only read afterwards.
 */
package com.jalriza.quting.enumeration;

/***语音播放状态：id 为正在播放的语音，play 为是否在播放***/
public class AudioPlayStatus {
    private int id;
    private boolean play;

    public AudioPlayStatus(int id, boolean play) {
        this.id = id;
        this.play = play;
    }

    public int getId() {
        return id;
    }

    public boolean isPlay() {
        return play;
    }
}
