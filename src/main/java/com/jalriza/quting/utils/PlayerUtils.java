/*
 * Static helpers around playback history. They decide what to play or open from the now_book_id
 * preference, the play flag and rows of the greenDAO HisToryItemDao. They store voiced, live and
 * station history locally, and they report it to the server when the user is logged in. Voiced
 * rows are keyed by book id, station rows by channel id and live rows by the negated channel id,
 * so a live channel and a book with the same nonzero id get separate rows. Rows not yet reported
 * can be sent later by addListerHistory(). Chapter purchase, a rotate animation, a close helper
 * and a chapter index lookup complete the set.
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.google.gson.Gson;
import com.jalriza.quting.MyApplication;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.HisToryItem;
import com.jalriza.quting.bean.StationBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.bean.response.BaseResponse;
import com.jalriza.quting.bean.response.ChapterListBean;
import com.jalriza.quting.callback.CallBack;
import com.jalriza.quting.enumeration.HomeToRecommendEnum;
import com.jalriza.quting.greendao.HisToryItemDao;
import com.jalriza.quting.http.OKhttpRequest;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.service.PlayService;
import com.jalriza.quting.url.UrlUtils;

import de.greenrobot.event.EventBus;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史记录
 */
public class PlayerUtils {

    /**
     * Used as both the request tag and the request path for station reports, here and for resent
     * station rows.
     */
    public static String addVoiceRadio = "voicedradio_addHistory";

    /**
     * Works as a toggle. If the requested book is the stored current book and is playing, the
     * service is stopped. Otherwise playback starts, resuming from the saved chapter, sort and
     * duration when a history row exists, or from chapter 0 when none does.
     */
    public static void startListenerService(int currentBookId, Activity activity, boolean iscom) {

        if (PreferenceHelper.getInt("now_book_id", 0) == currentBookId && PreferenceHelper.getIsPlay()) {

            //正在播放的是这本书，停止播放服务
            Intent intent = new Intent(activity, PlayService.class);
            activity.stopService(intent);
        } else {
            //其他音频，去播放
            HisToryItem hisToryItem = MyApplication.getDaoInstant().getHisToryItemDao().load((long) currentBookId);

            if (hisToryItem != null) {
                //历史书
                ActivityUtil.toPlayService(activity, hisToryItem.getBook_id(), hisToryItem.getChapter_id(),
                        hisToryItem.getChapter_sort(), (int) hisToryItem.getDuration(), 1);

            } else {
                //打开新书
                //播放第一章
                ActivityUtil.toPlayService(activity, currentBookId, 0, 0,0, 1);
            }
        }
    }

    public static void startListener(Context context, int currentBookId) {
        // Only the playing current book opens the player with zeros and false. A paused current
        // book and any other book take the same path: resume from the history row if present, or
        // chapter 0 with the trailing flag true.
        if (PreferenceHelper.getInt("now_book_id", 0) == currentBookId) {
            //正在播放的是这本书
            if (PreferenceHelper.getIsPlay()) {
                //播放中，跳转到播放界面
                ActivityUtil.toPlayerActivity(context, 0, 0, 0, false);
            } else {
                //暂停
                HisToryItem hisToryItem = MyApplication.getDaoInstant().getHisToryItemDao().load((long) currentBookId);
                if (hisToryItem != null) {
                    //历史书
                    ActivityUtil.toPlayerActivity(context, hisToryItem.getBook_id(), hisToryItem.getChapter_id(),
                            hisToryItem.getChapter_sort(), (int) hisToryItem.getDuration());
                } else {
                    //打开新书
                    //播放第一章
                    ActivityUtil.toPlayerActivity(context, currentBookId, 0, 0,  true);
                }
            }
        } else {
            //其他音频，去播放
            HisToryItem hisToryItem = MyApplication.getDaoInstant().getHisToryItemDao().load((long) currentBookId);
            if (hisToryItem != null) {
                //历史书
                ActivityUtil.toPlayerActivity(context, hisToryItem.getBook_id(), hisToryItem.getChapter_id(),
                        hisToryItem.getChapter_sort(), (int) hisToryItem.getDuration());

            } else {
                //打开新书
                //播放第一章
                ActivityUtil.toPlayerActivity(context, currentBookId, 0, 0,  true);
            }
        }
    }
    public static void startListener(Context context) {
        // While something is playing, the stored play type picks the voiced, live or station form
        // of the player with no book id. A type outside 0 to 2 opens nothing.
        if (PreferenceHelper.getIsPlay()) {
            int playType = PreferenceHelper.getPlayType();
            switch (playType) {

                case 0:
                    //有声
                    ActivityUtil.toPlayerActivity(context, 0, 0, 0, false);
                    break;

                case 1:
                    //直播
                    ActivityUtil.toPlayerActivity(context, "LiveAudio", 0, 0,  0, false);
                    break;

                case 2:
                    //电台
                    ActivityUtil.toPlayerActivity(context, "RadioStation", 0, 0,  "", 0);
                    break;
            }

        } else {
            //暂停
            HisToryItem hisToryItem = QueryHistoryFirstDB();
            // With nothing playing, the row keyed by now_book_id decides what opens. With no such
            // row, an EventBus event asks for the recommendation page instead.
            if (hisToryItem != null) {
                //历史
                if (!TextUtils.isEmpty(hisToryItem.getChapter_name())) {
                    // A non-empty chapter name marks a voiced row, which resumes at its saved
                    // chapter and position.
                    ActivityUtil.toPlayerActivity(context, hisToryItem.getBook_id(), hisToryItem.getChapter_id(),
                            hisToryItem.getChapter_sort(), (int) hisToryItem.getDuration());

                } else {
                    // Rows without a chapter name are treated as live when the chapter id is 0,
                    // since live rows are saved with 0 there, and as stations otherwise.
                    if (hisToryItem.getChapter_id() == 0) {
                        //直播
                        ActivityUtil.toPlayerActivity(context, "LiveAudio", hisToryItem.getBook_id(),
                                hisToryItem.getChapter_id(), null, (int)hisToryItem.getDuration());
                    } else {
                        ActivityUtil.toPlayerActivity(context, "RadioStation", hisToryItem.getBook_id(),
                                hisToryItem.getChapter_id(), hisToryItem.getChannel_type(), 0);
                    }
                }

            } else {
                //去推荐页
                EventBus.getDefault().post(HomeToRecommendEnum.TO_RECOMMEND_ENUM);
            }
        }

    }

    /**
     * 添加直播历史
     */
    public static void addAudioHistory(LiveAudio.ListsBean mDataList, long time, int event) {

        // Reports only for logged-in users, and nothing is written to the local database here.
        if (AppUtils.isLogin()) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                // time is divided by 1000 with a floor of 1: 4500 gives 4, while 999 and 1000 both
                // give 1.
                json.put("duration", time > 1000 ? time / 1000 : 1);
                json.put("channel_id", mDataList.getChannel_id());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<>();

            // The JSON is passed through Gson and sent as the single content parameter, the same
            // way in every report below.
            String jsonStr = new Gson().toJson(json);
            params.put("content", jsonStr);

            new OKhttpRequest().post(BaseResponse.class, "addAudioHistory",
                    "https://voice.service.example/user/works/history_reported", params);
        }
    }

    /**
     * 添加电台历史
     */
    public static void addStationHistory(StationBean.Station channelName, String channelImage, int channelId) {

        // The local row is saved whether or not the user is logged in. Its last argument is true
        // only when a report was posted, and the post does not wait for the server's answer.
        if (AppUtils.isLogin()) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("radio_id", "" + channelName.getChannelId());
                // add_time is in Unix seconds.
                json.put("add_time", System.currentTimeMillis() / 1000);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<>();

            String jsonStr = new Gson().toJson(json);
            params.put("content", jsonStr);

            new OKhttpRequest().post(BaseResponse.class, addVoiceRadio, addVoiceRadio, params);

            saveHistoryDB(channelName, channelId, channelImage, true);
        } else {
            saveHistoryDB(channelName, channelId, channelImage, false);
        }
    }

    /**
     * 有声历史
     */
    public static void addListerHistory(DetailBean bean, ChapterListBean chapterListBean, long time,int clickScreenTime) {

        // A zero time sends nothing at all.
        if(time==0){
            return;
        }
        // Requires a non-null bean and a login. chapterListBean is read without a check, so it
        // must be non-null here.
        if (bean != null && AppUtils.isLogin()) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                json.put("book_id", bean.getBook_id());
                json.put("chapter_id", chapterListBean.getId());
                // Same seconds rule as for live audio: 65000 gives 65, and anything up to 1000
                // gives 1.
                json.put("duration", time > 1000 ? time / 1000 : 1);
                // real_duration carries clickScreenTime as a string.
                json.put("real_duration",""+clickScreenTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> params = new HashMap<>();

            String jsonStr = new Gson().toJson(json);
            params.put("content", jsonStr);

            new OKhttpRequest().post(BaseResponse.class, "addLister", UrlUtils.VOICED_ADDHISTORY, params);
        }

    }

    /**
     * 上传尚未上报的本地历史记录
     */
    public static void addListerHistory() {

        // Resends every row whose upload flag is false, taken newest Time first, with one request
        // per row. Only a success callback sets the flag and updates the row, so a failed request
        // leaves the row to be sent again on a later call.
        if (AppUtils.isLogin()) {

            List<HisToryItem> bIdItemHistory = QueryHistoryDB();
            if(bIdItemHistory!=null&&bIdItemHistory.size()>0){

                for (final HisToryItem item:bIdItemHistory) {

                    if(!item.getIsUpLoad()){
                        JSONObject json = null;
                        try {
                            json = new JSONObject();
                            String api = "";
                            // Zero duration marks a station row, the same test DelRadioHistoryDB
                            // uses.
                            if (item.getDuration() == 0) {

                                //电台
                                api = addVoiceRadio;
                                json.put("radio_id", "" + item.getBook_id());
                                json.put("add_time", System.currentTimeMillis() / 1000);
                            } else {

                                // Voiced rows whose time value is above 1000 are skipped: they are
                                // neither sent nor marked.
                                if (item.getTime() > 1000) {
                                    continue;
                                }

                                //有声
                                api = UrlUtils.VOICED_ADDHISTORY;
                                json.put("book_id", item.getBook_id());
                                json.put("chapter_id", item.getChapter_id());
                                // The duration is clamped to at least 1. Zero already went to the
                                // station branch, so this clamp only affects negative values.
                                json.put("duration", (int) item.getDuration()<=0?1:(int) item.getDuration());
                                json.put("real_duration",""+item.getTime());

                            }

                            Map<String, String> params = new HashMap<>();

                            String jsonStr = new Gson().toJson(json);
                            params.put("content", jsonStr);
                            // The callback captures the final loop variable, so each success marks
                            // its own row.
                            new OKhttpRequest().post(BaseResponse.class, "addListerArr", api, params, new CallBack() {
                                @Override
                                public void success(String url, Object response) {
                                    item.setIsUpLoad(true);
                                    MyApplication.getDaoInstant().getHisToryItemDao().update(item);
                                }

                                @Override
                                public void fail(String url, Object response) {
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        }
    }

    /**
     * 有声
     */
    public static void saveHistoryDB(DetailBean bean, ChapterListBean chapterListBean, long currentPosition,int clickScreenTime) {

        // Keyed by book id, so insertOrReplace keeps one row per book and overwrites its earlier
        // chapter and position. currentPosition is divided by 1000 with a floor of 1; for example,
        // 65000 gives 65.
        HisToryItem hisToryItem = new HisToryItem((long) bean.getBook_id(), bean.getBook_id(),
                (int) chapterListBean.getId(), chapterListBean.getSort(), "", clickScreenTime,
                currentPosition>1000?(int) (currentPosition/1000):1, clickScreenTime, bean.getBook_title(), 1, bean.getBook_image(), chapterListBean.getTitle(),false);
        MyApplication.getDaoInstant().getHisToryItemDao().insertOrReplace(hisToryItem);
    }

    /**
     * 电台
     */
    public static void saveHistoryDB(StationBean.Station channelId, int channelName, String channelImage, boolean ishitdb) {

        // Keyed by the station's channel id. It passes 0 in the slot where the voiced and live
        // savers pass their seconds value. Zero duration is how addListerHistory() and
        // DelRadioHistoryDB recognize a station row.
        HisToryItem hisToryItem = new HisToryItem((long) channelId.getChannelId(), channelId.getChannelId(), channelName,
                0, channelImage, System.currentTimeMillis() / 1000, 0, 0, channelId.getChannelName(), 1, channelId.getChannelImage(), "",ishitdb);
        MyApplication.getDaoInstant().getHisToryItemDao().insertOrReplace(hisToryItem);
    }

    /**
     * 直播
     */
    public static void saveHistoryDB(LiveAudio.ListsBean mDataList, long time, int event, boolean isHitDB) {

        // The negated channel id is the key. A channel id that is not numeric makes parseLong
        // throw NumberFormatException before anything is saved.
        HisToryItem hisToryItem = new HisToryItem((long) -Long.parseLong(mDataList.getChannel_id()),
                -Integer.parseInt(mDataList.getChannel_id()), 0
                , 0, null, System.currentTimeMillis() / 1000
                , time>1000?(int) (time/1000):1, event, mDataList.getName(), 1, mDataList.getImage(), "",isHitDB);
        MyApplication.getDaoInstant().getHisToryItemDao().insertOrReplace(hisToryItem);
    }

    public static List<HisToryItem> QueryHistoryDB() {
        // All rows, newest Time first; this list is also what addListerHistory() walks when
        // resending.
        return MyApplication.getDaoInstant().getHisToryItemDao().queryBuilder()
                .orderDesc(HisToryItemDao.Properties.Time).list();
    }

    public static HisToryItem QueryHistoryFirstDB() {
        // The int preference is widened to a long key. The result is null when no row has that
        // key, including when the preference is unset and defaults to 0.
        long currentBookId = PreferenceHelper.getInt("now_book_id", 0);
        return MyApplication.getDaoInstant().getHisToryItemDao().load(currentBookId);
    }


    public static void DelHistoryDB() {

        MyApplication.getDaoInstant().getHisToryItemDao().deleteAll();
    }

    public static void DelBookHistoryDB() {

        // The query has no filter, so every row is removed, in one transaction.
        List<HisToryItem> bIdItemHistory = MyApplication.getDaoInstant().getHisToryItemDao().queryBuilder()
                .orderDesc(HisToryItemDao.Properties.Time).list();
        MyApplication.getDaoInstant().getHisToryItemDao().deleteInTx(bIdItemHistory);
    }

    public static void DelRadioHistoryDB() {

        // Only zero-duration rows, that is, station entries, are removed.
        List<HisToryItem> bIdItemHistory = MyApplication.getDaoInstant().getHisToryItemDao().queryBuilder()
                .where(HisToryItemDao.Properties.Duration.eq(0)).orderDesc(HisToryItemDao.Properties.Time).list();
        MyApplication.getDaoInstant().getHisToryItemDao().deleteInTx(bIdItemHistory);
    }

    public static void DelHistoryDB(HisToryItem hisToryItem) {

        MyApplication.getDaoInstant().getHisToryItemDao().delete(hisToryItem);
    }

    public static void DelSingleHistoryDB(long book_id) {

        // The key is the book id for voiced rows, the channel id for stations and the negated
        // channel id for live rows.
        MyApplication.getDaoInstant().getHisToryItemDao().deleteByKey(book_id);
    }

    /**
     * 购买章节
     */
    public static void buyChapter(int id, long chapter_id, int number, final boolean isHiht, final CallBack callBack) {
        // Sends the purchase as a GET request. On success, the server message is shown if present,
        // and a positive consume_price is taken off the cached balance; for example, 100 minus 30
        // leaves 70. callBack then gets an empty url and a null result.
        Map<String, String> params = new HashMap<>();
        params.put("book_id", id + "");
        params.put("chapter_id", chapter_id + "");
        params.put("number", number + "");
        OKhttpRequest request = new OKhttpRequest();
        request.get(BaseResponse.class, "buyChapter", "voicedbook_subscribe", params, new CallBack() {
            @Override
            public void success(String url, Object result) {
                BaseResponse response = (BaseResponse) result;
                if (!TextUtils.isEmpty(response.getMessage()))
                    ToastUtil.showShort(response.getMessage());

                if (response.getConsume_price() > 0)
                    UserInfo.getInstance().setUser_money(UserInfo.getInstance().getUser_money() - response.getConsume_price());

                if (callBack != null)
                    callBack.success("", null);
            }

            @Override
            public void fail(String url, Object result) {
                // On failure only a toast is shown, and only when isHiht is true; callBack is
                // never told. A bad cast or a null result is caught and logged instead of
                // crashing.
                try {
                    BaseResponse response = (BaseResponse) result;
                    if (!TextUtils.isEmpty(response.getMessage()) && isHiht) {
                        ToastUtil.showShort(response.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static Animation shakeAnimation(View view, int degrees, int toDegrees) {
        // Uses a default duration of 200 ms.
        return shakeAnimation(view, 200, degrees, toDegrees);
    }

    public static Animation shakeAnimation(View view, int duration, int degrees, int toDegrees) {
        // The pivot is 40 by 35 dp converted to pixels, measured from the view's left and top
        // edges.
        Animation rotateAnimation = new RotateAnimation(degrees, toDegrees, Util.dp2px(MyApplication.getInstance(), 40f), Util.dp2px(MyApplication.getInstance(), 35f));
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(duration);
        // fillAfter leaves the view at toDegrees after the animation ends. The animation is
        // returned so the caller can cancel it or attach listeners.
        rotateAnimation.setFillAfter(true);
        view.startAnimation(rotateAnimation);
        return rotateAnimation;
    }

    public static void closeAll(Closeable... closeables) {
        // A null array, null entries and an IOException from one close are all tolerated, and the
        // loop moves on to the rest.
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * 查找章节在列表中的位置
     */
    public static int getChapterNameAndIndex(int chapterId, List<ChapterListBean> chapterDetailBeans) {


        //当前播放章节的index
        int chapter_pager_id = 0;

        // Returns the first index whose chapter id matches. An empty or null list and a miss both
        // give 0, the same result as a match at the first position. For chapter ids 5, 8, 9 and
        // chapterId 8, the result is 1.
        if (chapterDetailBeans == null || chapterDetailBeans.size() == 0) {
            return chapter_pager_id;
        }

        for (int i = 0; i < chapterDetailBeans.size(); i++) {

            //表示当前播放的章节是对应的
            if (chapterId == chapterDetailBeans.get(i).getChapter_id()) {
                chapter_pager_id = i;
                break;
            }
        }

        return chapter_pager_id;

    }


}
