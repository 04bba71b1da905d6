/*
 * Keeps a singleton with two maps keyed by url: downCalls holds the DownloadInfo of each running
 * download, and observers holds its listener. download registers both and starts a thread that
 * runs load. load streams the response body to a file and reports through post, which runs a
 * callback on the main thread only while the same info is still registered. finish removes both
 * entries before the final callback, and when pauseDownload or cancelDownload removes them, the
 * worker stops at its next read and late events are dropped.
 */
package com.jalriza.quting.download;

import android.os.Handler;
import android.os.Looper;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.bean.response.ChapterListBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads files into the app's files folder, each on its own thread, and reports to a
 * DownLoadObserver on the main thread. A url already downloading is not started twice.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Map<String, DownloadInfo> downCalls = new ConcurrentHashMap<>();
    private final Map<String, DownLoadObserver> observers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public void download(String url, DownLoadObserver observer) {
        // The null check must come first because ConcurrentHashMap rejects null keys. A url
        // already in downCalls is ignored, so its observer is not replaced.
        if (url == null || downCalls.containsKey(url)) {
            return;
        }
        DownloadInfo info = new DownloadInfo(url);
        downCalls.put(url, info);
        observers.put(url, observer);
        new Thread(() -> load(info, observer)).start();
    }

    private void load(DownloadInfo info, DownLoadObserver observer) {
        File file = new File(MyApplication.getInstance().getFilesDir(), info.getFileName());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            connection.setConnectTimeout(1000 * 20);
            connection.setReadTimeout(1000 * 12);
            // A status of 400 or above goes to the catch block as an error, which deletes the
            // file.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // getContentLength gives -1 when the length is unknown. total is then not positive, so
            // percent stays 0 and the completeness check is skipped.
            info.setTotal(connection.getContentLength());
            try (InputStream is = connection.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int read;
                int lastPercent = -1;
                while ((read = is.read(buffer)) > 0) {
                    // Compared by identity, so after a pause a newer download of the same url
                    // makes the old worker stop.
                    if (downCalls.get(info.getUrl()) != info) {
                        // Paused or cancelled: the observer was told already.
                        file.delete();
                        return;
                    }
                    fos.write(buffer, 0, read);
                    info.setProgress(info.getProgress() + read);
                    // One progress event per percent at most.
                    int percent = info.getTotal() > 0 ? (int) (info.getProgress() * 100 / info.getTotal()) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        post(info, () -> observer.onNext(info));
                    }
                }
            }
            // A short body with a known length counts as a failure rather than a completion.
            if (info.getTotal() > 0 && info.getProgress() != info.getTotal()) {
                throw new IOException("incomplete download");
            }
            // finish runs before onComplete, so the observer can start the same url again from
            // inside its callback.
            post(info, () -> {
                finish(info);
                observer.onComplete();
            });
        } catch (Exception e) {
            file.delete();
            // A stopped download is not reported here, because post drops the callback once the
            // info is gone.
            post(info, () -> {
                finish(info);
                observer.onError(e);
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Runs r on the main thread unless the download was stopped in between. */
    private void post(DownloadInfo info, Runnable r) {
        mainHandler.post(() -> {
            if (downCalls.get(info.getUrl()) == info) {
                r.run();
            }
        });
    }

    private void finish(DownloadInfo info) {
        downCalls.remove(info.getUrl());
        observers.remove(info.getUrl());
    }

    /** Stops the download of url and tells its observer through onError; the part file is deleted. */
    public void pauseDownload(String url) {
        if (url == null) {
            return;
        }
        // Removing the entries stops the worker at its next read and silences its pending posts.
        // The observer is told directly, on the calling thread.
        DownloadInfo info = downCalls.remove(url);
        DownLoadObserver observer = observers.remove(url);
        if (info != null && observer != null) {
            observer.onError(new IOException("download paused: " + url));
        }
    }

    public void pauseDownload(List<ChapterListBean> list) {
        if (list != null) {
            for (ChapterListBean bean : list) {
                pauseDownload(bean.getUrl());
            }
        }
    }

    /** Stops the download without telling its observer. */
    public void cancelDownload(DownloadInfo info) {
        if (info != null) {
            observers.remove(info.getUrl());
            downCalls.remove(info.getUrl());
        }
    }
}
