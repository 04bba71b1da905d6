/*
 * Listener for per-id download progress, plus separate error and completion notifications.
 */
package com.jalriza.quting.callback;

public interface DownLoadPregress {
    void resultProgress(String id, float pregress);

    void error();

    void complete();
}
