/*
 * Subclasses read the latest DownloadInfo stored by onNext, so an override must call super.onNext
 * to keep downloadInfo current. onError only prints the trace unless overridden, and onComplete
 * must be supplied.
 */
package com.jalriza.quting.download;

/**
 * Receives one download's events from DownloadManager on the main thread: progress, then either
 * onComplete or onError (also sent when the download is paused).
 */
public abstract class DownLoadObserver {
    /** The latest state of the download, kept by onNext. */
    protected DownloadInfo downloadInfo;

    public void onNext(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void onError(Throwable e) {
        e.printStackTrace();
    }

    public abstract void onComplete();
}
