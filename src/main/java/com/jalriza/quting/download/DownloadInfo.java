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

    public DownloadInfo(String url) {
        this.url = url;
        // Named by the start time, as DownLoadFile names its files.
        this.fileName = System.currentTimeMillis() + "";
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
