/*
 * Downloads one file over HTTP on a background thread and reports progress and the result to views
 * through a Handler. A start method records the target, names a new file under the app's files
 * directory, increments a running-download count kept in preferences and starts an UpdateRunnable.
 * That runnable calls downloadUpdateFile and posts a complete or fail message. The handler's
 * callback then updates the TextView or CircleProgressBar, decrements the count and writes the
 * saved path and download totals to the database. Each start method overwrites the fields, so one
 * instance tracks one download at a time.
 */
package com.jalriza.quting.download;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.LocalAudioBean;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.utils.AppUtils;
import com.jalriza.quting.utils.PreferenceHelper;
import com.jalriza.quting.utils.Util;
import com.jalriza.quting.view.CircleProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadFile {

    /**
     * Status label for chapter downloads; it stays null for music downloads, so each handler
     * branch checks it first.
     */
    private TextView textView;
    /**
     * Ring progress for music downloads; null for chapter downloads.
     */
    private CircleProgressBar progress;

    /**
     * Message codes for updateHandler; DOWNLOAD_FINISH is posted one second after a music download
     * completes, to hide the ring.
     */
    private static final int DOWNLOAD_COMPLETE = 0;
    private static final int DOWNLOAD_FAIL = 1;
    private static final int DOWNLOADING = 2;
    private static final int DOWNLOAD_FINISH = -1;
    private String downloadUrl;

    /**
     * Destination file, set by the start method and stored as the saved path once the download
     * completes.
     */
    private File saveFile = null;
    private int total_thread = 0;
    private LocalAudioBean localAudioBean;
    private DetailBean bean;
    private ChapterListBean chapterListBean;
    private int pos;


    /**
     * Starts a chapter download. When bean is non-null, chapterListBean must be non-null too,
     * because it is marked downloaded and stored under the book id before any bytes arrive; its
     * path is filled in only on completion.
     */
    public void startDownLoad(TextView textView, DetailBean bean, ChapterListBean chapterListBean, String downloadUrl) {
        this.textView = textView;
        this.downloadUrl = downloadUrl;
        this.bean = bean;
        this.chapterListBean = chapterListBean;
        this.textView.setText("正在下载");

        // The file name is the start time in milliseconds, kept above any name already given, so
        // two downloads started in the same millisecond don't share one file.
        saveFile = new File(MyApplication.getInstance().getFilesDir(), DownloadInfo.nextName() + "");
        // Counted as running now; the handler undoes this on both complete and fail.
        saveThreadNum(true);

        if (bean != null) {
            chapterListBean.setIs_downLoad(true);
            chapterListBean.setBook_id(bean.getBook_id());
            MyApplication.getDaoInstant().getChapterListBeanDao().insertOrReplace(chapterListBean);
        }

        // The network work runs off the calling thread, and results come back through
        // updateHandler.
        new Thread(new UpdateRunnable()).start();
    }

    /**
     * Music variant: the URL comes from the bean's path, and progress is shown on the ring instead
     * of a label.
     */
    public void startDownLoadMusic(CircleProgressBar progress, LocalAudioBean localAudioBean) {
        this.localAudioBean = localAudioBean;
        this.progress = progress;
        this.downloadUrl = localAudioBean.getPath();
        saveFile = new File(MyApplication.getInstance().getFilesDir(), DownloadInfo.nextName() + "");
        saveThreadNum(true);
        new Thread(new UpdateRunnable()).start();
    }


    /**
     * Streams the URL into saveFile and returns whether the byte count matched the announced
     * length. Failures inside the try, including a 404, are printed and swallowed, so they surface
     * only as a false result; errors from creating or closing the file propagate to the caller.
     */
    public boolean downloadUpdateFile() throws Exception {
        long downloadCount = 0;
        long totalSize = 0;
        int updateTotalSize = 0;
        URL url;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;
        if (!saveFile.exists()) {
            saveFile.createNewFile();
        }
        try {
            url = new URL(downloadUrl);
            // Timestamp in seconds, sent as a header and also fed to the signature so the two
            // agree.
            String timestamp = System.currentTimeMillis() / 1000 + "";
            String token = PreferenceHelper.getString("token", "");
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent", AppUtils.getUserAgent(MyApplication.getInstance()));
            httpConnection.setRequestProperty("sn", Util.getUUid().toString());
            httpConnection.setRequestProperty("version", Util.getVersionName());
            httpConnection.setRequestProperty("client-id", "247");
            httpConnection.setRequestProperty("timestamp", timestamp);
            httpConnection.setRequestProperty("sign", OKhttpRequest.sign(timestamp));
            httpConnection.setRequestProperty("token", token);
            httpConnection.setConnectTimeout(1000 * 20);
            httpConnection.setReadTimeout(1000 * 12);
            // Content length, or -1 when the server does not send one; in that case the final size
            // check returns false.
            totalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            // Opened without append, so anything already in the file is replaced.
            fos = new FileOutputStream(this.saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                downloadCount += readsize; //已经下載的总长度
                //限制进度消息的发送频率，避免handler接收的message过多
                if (updateTotalSize == 0 || (int) (downloadCount * 100 / totalSize) - 1 > updateTotalSize) {
                    updateTotalSize += 1;
                    try {
                        Message msg = updateHandler.obtainMessage();
                        msg.what = DOWNLOADING;
                        // Percentage as a Long, which the DOWNLOADING branch unboxes.
                        msg.obj = downloadCount * 100 / totalSize;
                        updateHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // 下载后核对文件大小
        if (totalSize > 0 && totalSize == downloadCount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so the view
     * updates below rely on that being the main thread.
     */
    private Handler updateHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case DOWNLOAD_COMPLETE:
                        saveThreadNum(false);
                        if (textView != null) {
                            textView.setText("已下载");
                        }
                        if (progress != null) {
                            // 360 degrees fills the ring; the delayed DOWNLOAD_FINISH hides it a
                            // second later.
                            progress.update(360, "已下载");
                            updateHandler.sendEmptyMessageDelayed(DOWNLOAD_FINISH, 1000);
                        }

                        // Music path: record where the file was written.
                        if (localAudioBean != null) {
                            localAudioBean.setDownLoadPath(saveFile.getPath());
                            MyApplication.getDaoInstant().getLocalAudioBeanDao().updateInTx(localAudioBean);
                        }
                        //data
                        if (bean != null && chapterListBean != null) {

                            chapterListBean.setBook_id(bean.getBook_id());
                            chapterListBean.setPath(saveFile.getPath());
                            MyApplication.getDaoInstant().getChapterListBeanDao().insertOrReplace(chapterListBean);

                            // Existing book row, keyed by book id; its totals are added to rather
                            // than overwritten.
                            DetailBean queryBean = MyApplication.getDaoInstant().getDetailBeanDao().load((long) bean.getBook_id());
                            // Makes the book id the row key, so insertOrReplace below replaces the
                            // row just loaded.
                            bean.setId(bean.getBook_id());

                            if (queryBean != null) {
                                bean.setTotal_down_size(queryBean.getTotal_down_size() + chapterListBean.getFile_size());
                                bean.setTotal_down_chapter(queryBean.getTotal_down_chapter() + 1);
                            } else {
                                // First downloaded chapter for this book, so the totals start from
                                // this chapter alone.
                                bean.setTotal_down_size(chapterListBean.getFile_size());
                                bean.setTotal_down_chapter(1);
                                bean.setTotal_chapter(bean.getChapterCount());
                            }

                            MyApplication.getDaoInstant().getDetailBeanDao().insertOrReplace(bean);

                        }
                        break;
                    case DOWNLOAD_FAIL:
                        saveThreadNum(false);
                        if (textView != null) {
                            textView.setText("下载失败");
                        }
                        break;
                    case DOWNLOADING:
                        // Percentage from 0 to 100, computed as downloadCount * 100 / totalSize.
                        long value = (Long) msg.obj;
                        if (textView != null) {
                            textView.setText("正在下载" + value + "%");
                        }
                        if (progress != null) {
                            // Percent to degrees: 50% gives 50 * 3.6 = 180.
                            progress.update((int) ((int) value * 3.6), value + "%");
                        }
                        break;
                    case DOWNLOAD_FINISH:
                        if (progress != null) {
                            progress.setVisibility(View.GONE);
                        }

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning false lets the Handler also run its own handleMessage.
            return false;
        }
    });

    /**
     * Reports the outcome of one downloadUpdateFile call as a single message.
     */
    private class UpdateRunnable implements Runnable {
        /**
         * Obtained when the runnable is constructed, on the thread calling the start method; run
         * only changes its code before sending it.
         */
        Message message = updateHandler.obtainMessage();

        @Override
        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                // 单线程下载
                if (downloadUpdateFile()) {
                    updateHandler.sendMessage(message);
                } else {
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception e) {
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            }
        }
    }

    /**
     * Keeps a count of running downloads in preferences under now_start_thread, shared by every
     * instance: plus one on start, minus one when the handler sees complete or fail.
     */
    public void saveThreadNum(boolean isAdd) {
        int total_thread = PreferenceHelper.getInt("now_start_thread", 0);
        if (isAdd) {
            total_thread++;
            PreferenceHelper.putInt("now_start_thread", total_thread);
        } else {
            total_thread--;
            PreferenceHelper.putInt("now_start_thread", total_thread);
        }

    }
}
