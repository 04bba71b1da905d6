/*
 * Runs as a started service that downloads, one after another, every chapter stored without a
 * path, oldest CurrentTime first. Each chapter goes to DownloadManager with an observer. Progress
 * is forwarded to the listener registered in ListenerManager, and on completion the path and the
 * book's download totals are written before the next chapter starts. The static isPause flag and
 * the startPos index control the chain: pause or cancle set the flag, the chain stops after the
 * current chapter, and a later start request resumes from the head of a freshly queried list.
 */
package com.jalriza.quting.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.jalriza.quting.MyApplication;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.callback.DownLoadPregress;
import com.jalriza.quting.callback.ListenerManager;
import com.jalriza.quting.greendao.ChapterListBeanDao;
import com.jalriza.quting.url.NetUtils;

import java.util.List;

/**
 * 依次下载尚未下载完成的章节
 */
public class DownLoadService extends Service {

    /**
     * Index into mList of the chapter being downloaded; reset to 0 whenever the list is queried
     * again.
     */
    private int startPos = 0;
    private List<ChapterListBean> mList;
    private DownLoadPregress downLoadPregress;
    /**
     * Highest percentage already reported for the current chapter; reset to 0 on complete and on
     * error.
     */
    private float progress = 0;
    /**
     * Latest info seen in onNext, kept so onDestroy can cancel that download.
     */
    private DownloadInfo mDownloadInfo;
    /**
     * Static so that pause() can stop the chain without holding the service instance. It is read
     * after the current chapter completes and when the service is started again.
     */
    private static boolean isPause;

    @Override
    public void onCreate() {
        super.onCreate();

        // Without a network the service stops before the list is read.
        boolean networkAvailable = NetUtils.checkNetworkUnobstructed();
        if (!networkAvailable) {
            stopSelf();
            return;
        }
        // A fresh service clears any pause left from earlier, so the onStartCommand that follows
        // onCreate does not start a second download.
        isPause = false;
        mList = MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder()
                .where(ChapterListBeanDao.Properties.Path.isNull())
                .orderAsc(ChapterListBeanDao.Properties.CurrentTime)
                .list();

        if (mList != null && mList.size() > 0) {
            handleActionFoo(mList.get(startPos));
        } else {
            stopSelf();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Reloads the pending list on every start request and restarts the index, so later starts
        // pick up newly queued chapters. It begins a new download only when the chain was paused.
        mList = MyApplication.getDaoInstant().getChapterListBeanDao().queryBuilder()
                .where(ChapterListBeanDao.Properties.Path.isNull())
                .orderAsc(ChapterListBeanDao.Properties.CurrentTime)
                .list();

        if (mList != null) {
            startPos = 0;
            if (isPause && mList.size() > 0) {
                isPause = false;
                handleActionFoo(mList.get(startPos));
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 启动下载服务
     */
    public static void startActionFoo(Context context) {
        Intent intent = new Intent(context, DownLoadService.class);
        context.startService(intent);
    }

    /**
     * 下载指定章节，完成后继续下载列表中的下一章
     */
    private void handleActionFoo(ChapterListBean chapterListBean) {
        // One observer per chapter; it captures chapterListBean, so completion saves to the right
        // row.
        DownLoadObserver downLoadObserver = new DownLoadObserver() {

            @Override
            public void onNext(DownloadInfo info) {
                super.onNext(info);
                mDownloadInfo = downloadInfo;
                // Fetched on every update, so a listener registered mid-download starts receiving
                // progress.
                downLoadPregress = ListenerManager.getInstance().getDownLoadPregress();
                // Percentage of bytes received: 512 of 2048 gives 25. Only increases are
                // forwarded, so the listener never sees progress go back.
                float cutProgress = (float) info.getProgress() / (float) info.getTotal() * 100f;
                if (downLoadPregress != null && cutProgress > progress) {
                    downLoadPregress.resultProgress(info.getUrl(), cutProgress);
                    progress = cutProgress;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error ends the whole chain; later chapters wait for the next start request.
                stopSelf();
                progress = 0;
                if (downLoadPregress != null) {
                    downLoadPregress.error();
                }
            }

            @Override
            public void onComplete() {
                progress = 0;
                // Nothing is saved or advanced unless the inherited downloadInfo is set.
                if (downloadInfo != null) {
                    if (downLoadPregress != null) {
                        downLoadPregress.complete();
                    }
                    saveLocalDb(chapterListBean, downloadInfo);
                    startPos = startPos + 1;
                    // The pause flag is checked only between chapters, after the finished one has
                    // been saved.
                    if (startPos >= mList.size() || isPause) {
                        stopSelf();
                    } else {
                        handleActionFoo(mList.get(startPos));
                    }
                }
            }
        };
        DownloadManager.getInstance().download(chapterListBean.getUrl(), downLoadObserver);
    }

    /**
     * Static so callers can stop the chain without the service instance; the flag also lets a
     * later start request resume.
     */
    public static void pause(List<ChapterListBean> downloadInfos) {
        isPause = true;
        //暂停下载
        DownloadManager.getInstance().pauseDownload(downloadInfos);
    }

    /**
     * Pauses one URL. With restart it sets the flag before starting the service, so onStartCommand
     * clears it and begins again from the first pending chapter; if the service was not running,
     * onCreate clears the flag and starts the chain itself, so only one download begins.
     */
    public static void cancle(String url, boolean restart) {
        //暂停下载
        DownloadManager.getInstance().pauseDownload(url);
        if (restart) {
            isPause = true;
            startActionFoo(MyApplication.getInstance());
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Stores the saved path, built from the files directory and the download's file name. It then
     * adds the chapter's size and one chapter to the book row when getIs_check is false, and
     * leaves a missing book row alone. Exceptions are printed, so the chain in onComplete still
     * continues.
     */
    public void saveLocalDb(ChapterListBean chapterListBean, DownloadInfo downloadInfo) {
        if (chapterListBean != null) {
            try {
                chapterListBean.setPath(MyApplication.getInstance().getFilesDir() + "/" + downloadInfo.getFileName());
                MyApplication.getDaoInstant().getChapterListBeanDao().update(chapterListBean);
                if (chapterListBean != null && !chapterListBean.getIs_check()) {
                    DetailBean queryBean = MyApplication.getDaoInstant().getDetailBeanDao().load(chapterListBean.getBook_id());

                    if (queryBean != null) {
                        queryBean.setTotal_down_size(queryBean.getTotal_down_size() + chapterListBean.getFile_size());
                        queryBean.setTotal_down_chapter(queryBean.getTotal_down_chapter() + 1);
                        MyApplication.getDaoInstant().getDetailBeanDao().update(queryBean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recent download seen in onNext is cancelled.
        if (mDownloadInfo != null) {
            DownloadManager.getInstance().cancelDownload(mDownloadInfo);
        }
    }
}
