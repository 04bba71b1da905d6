/*
 * Holds one download's fixed url and file name plus its total and progress, which only package
 * code such as DownloadManager can set. File names come from nextName, which all instances share.
 */
package com.jalriza.quting.download;

/**
 * One file being downloaded by DownloadManager: its address, the name it is saved under in the
 * app's files folder, and the bytes received so far out of the total.
 */
public class DownloadInfo {
    private final String url;
    private final String fileName;
    private long total;
    private long progress;
    private static long lastName;

    public DownloadInfo(String url) {
        this.url = url;
        // Named by the start time, as DownLoadFile names its files, kept above any name already given.
        this.fileName = nextName() + "";
    }

    /**
     * Synchronized and always increasing, so two infos made in the same millisecond get distinct
     * names; for example, a clock reading of 1000 twice gives 1000, then 1001.
     */
    static synchronized long nextName() {
        lastName = Math.max(System.currentTimeMillis(), lastName + 1);
        return lastName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getTotal() {
        return total;
    }

    void setTotal(long total) {
        this.total = total;
    }

    public long getProgress() {
        return progress;
    }

    void setProgress(long progress) {
        this.progress = progress;
    }
}
