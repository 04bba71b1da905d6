/*
 * Builds explicit Intents for the app's screens and its playback and live-room services, then
 * launches them. Each static method fills extras under string keys, either the constants declared
 * at the top or literal keys that the target must read back. It then calls startActivity, calls
 * startActivityForResult with a request code, or calls startService. The class holds no state of
 * its own. At call time, stored preferences decide whether payment pages open natively or in a web
 * view, and login state decides whether a profile page gets the self flag. Receivers must read
 * each extra with the same key and value type written here, because BOOKID carries an int in some
 * methods and a String in others.
 */
package com.jalriza.quting.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalriza.quting.activity.AboutActivity;
import com.jalriza.quting.activity.AuthorityManagerActivity;
import com.jalriza.quting.activity.BindPhoneActivity;
import com.jalriza.quting.activity.BookDetailsActivity;
import com.jalriza.quting.activity.ChatActivity;
import com.jalriza.quting.activity.ClassificationSecondActivity;
import com.jalriza.quting.activity.CommentDetailActivity;
import com.jalriza.quting.activity.CommunityCommentDetailActivity;
import com.jalriza.quting.activity.CommunityDetailsActivity;
import com.jalriza.quting.activity.CreateDynamicActivity;
import com.jalriza.quting.activity.DazePatternActivity;
import com.jalriza.quting.activity.DownLoadActivity;
import com.jalriza.quting.activity.DownLoadDetailActivity;
import com.jalriza.quting.activity.DownLoadDetailDelActivity;
import com.jalriza.quting.activity.EditProfileActivity;
import com.jalriza.quting.activity.EmptyActivity;
import com.jalriza.quting.activity.FansFollowActivity;
import com.jalriza.quting.activity.FineWorksActivity;
import com.jalriza.quting.activity.HistoryActivity2;
import com.jalriza.quting.activity.InterestSelectionActivity;
import com.jalriza.quting.activity.InviteFriendsHalfActivity;
import com.jalriza.quting.activity.InviteListActivity;
import com.jalriza.quting.activity.InviteListHalfActivity;
import com.jalriza.quting.activity.LableActivity;
import com.jalriza.quting.activity.LiveAddMusicActivity;
import com.jalriza.quting.activity.LocalAudioActivity;
import com.jalriza.quting.activity.MessageDetailsActivity;
import com.jalriza.quting.activity.MessageListActivity;
import com.jalriza.quting.activity.MoneyActivity;
import com.jalriza.quting.activity.MyDownloadListActivity;
import com.jalriza.quting.activity.MyPlayerActivity;
import com.jalriza.quting.activity.NewInviteFriendsActivity;
import com.jalriza.quting.activity.NewLoginActivity;
import com.jalriza.quting.activity.NewRegisterActivity;
import com.jalriza.quting.activity.PersonalHomepageActivity;
import com.jalriza.quting.activity.PersonalHomepageActivity3;
import com.jalriza.quting.activity.RadioWebViewActivity;
import com.jalriza.quting.activity.RealNameAuthenticationActivity;
import com.jalriza.quting.activity.RecommendActivity;
import com.jalriza.quting.activity.RecommendActivity2;
import com.jalriza.quting.activity.RecommendActivity3;
import com.jalriza.quting.activity.RecommendSearchActivity;
import com.jalriza.quting.activity.SearchActivity;
import com.jalriza.quting.activity.SearchUserActivity;
import com.jalriza.quting.activity.SettingActivity;
import com.jalriza.quting.activity.SignActivity;
import com.jalriza.quting.activity.SingleBuyActivity;
import com.jalriza.quting.activity.SortActivity;
import com.jalriza.quting.activity.SortActivity2;
import com.jalriza.quting.activity.SortActivity3;
import com.jalriza.quting.activity.SpecialActivity;
import com.jalriza.quting.activity.SpecialActivity3;
import com.jalriza.quting.activity.StartDazePatternActivity;
import com.jalriza.quting.activity.SyActivity3;
import com.jalriza.quting.activity.SySecondActivity;
import com.jalriza.quting.activity.TagAggregationActivity;
import com.jalriza.quting.activity.WebViewActivity;
import com.jalriza.quting.activity.WithdrawalPolicyActivity;
import com.jalriza.quting.activity.YSActivity;
import com.jalriza.quting.activity.YSSettingActivity;
import com.jalriza.quting.activity.YouthModelActivity;
import com.jalriza.quting.adapter.community.CommunityBean;
import com.jalriza.quting.bean.DetailBean;
import com.jalriza.quting.bean.EditTagBean;
import com.jalriza.quting.bean.EditTagBean2;
import com.jalriza.quting.bean.EditTagBean3;
import com.jalriza.quting.bean.HomePageBean2;
import com.jalriza.quting.bean.HomePageBean3;
import com.jalriza.quting.bean.SignBean;
import com.jalriza.quting.bean.StationBean;
import com.jalriza.quting.bean.UserInfo;
import com.jalriza.quting.live.model.LastRoomBean;
import com.jalriza.quting.live.model.LiveAudio;
import com.jalriza.quting.live.service.LiveRoomService;
import com.jalriza.quting.live.ui.AppointmentTimeActivity;
import com.jalriza.quting.live.ui.AudienceAppointmentTimeActivity;
import com.jalriza.quting.live.ui.CreateLiveRoomActivity;
import com.jalriza.quting.live.ui.LiveMemberListActivity;
import com.jalriza.quting.live.ui.LiveRoomActivity;
import com.jalriza.quting.service.PlayService;
import com.jalriza.quting.url.UrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity跳转工具
 */
public class ActivityUtil {

    public static final String KEY = "key";
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String POSITION = "position";
    public static final String PLAYER = "player_data";
    public static final String RESET = "reset_play";
    public static final String BOOK_NAME = "book_name";
    public static final String BOOKID = "book_id";
    public static final String CHAPTERID = "chapter_id";
    public static final String PLAYER_STATION_DATA = "player_station_data";
    public static final String IS_PLAYACTIVITY = "is_playActivity";
    public static final String CHAPTER_INDEX = "chapter_index";
    public static final String CURRENTPOSITION = "currentPosition";
    public static final String OPEN_CHAPTER = "open_chapter";
    public static final String BOOK_IS_DOWNLOAD = "book_is_download";
    /**
     * LIVE_BEAN names both the Bundle extra and the Serializable entry inside that Bundle in the
     * list-based toPlayService and toPlayerActivity overloads, so receivers unwrap it twice with
     * the same key.
     */
    public static final String LIVE_BEAN = "live_bean";
    public static final String SHOW_TITLE = "show_title";
    public static final String LIVEAUDIO = "LiveAudio";
    public static final String RADIOSTATION = "RadioStation";

    //请求下载章节
    public static final int REQUEST_DOWNLOAD = 98;
    /**
     * Request codes that come back in the caller's onActivityResult. Some methods below use
     * literal codes instead: 100 is the same number as REQUEST_RECHARGE and 102 the same as
     * YOUTH_MODEL, so a caller that launches both kinds must tell the results apart by other data.
     */
    public static final int REQUEST_TASK = 97;
    public static final int REQUEST_BACK = 99;
    public static final int REQUEST_RECHARGE = 100;
    public static final int REQUEST_VIP = 101;
    public static final int YOUTH_MODEL = 102;

    /**
     * 跳转到固定界面，不需要传值
     *
     * @param fromContext 启动页面
     * @param toClass     跳转到的页面Class对象
     */
    public static void toCommonActivity(Context fromContext, Class<?> toClass) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, so fromContext is expected to be an Activity.
        // toLiveRoomActivity(Context, String) is the variant that adds the flag for non-Activity
        // contexts.
        Intent intent = new Intent(fromContext, toClass);
        fromContext.startActivity(intent);
    }

    /**
     * Generic target class, like toCommonActivity, plus a single boolean under the literal key
     * seatIsOpen.
     */
    public static void toLiveMemberListActivity(Context fromContext, Class<?> toClass,boolean flag) {
        Intent intent = new Intent(fromContext, toClass);
        intent.putExtra("seatIsOpen",flag);
        fromContext.startActivity(intent);
    }


    /**
     * Same as toCommonActivity, but the result returns to from.onActivityResult under the given
     * requestCode.
     */
    public static void toCommonActivityForResult(Activity from, Class<?> toClass, int requestCode) {
        Intent intent = new Intent(from, toClass);
        from.startActivityForResult(intent, requestCode);
    }


    /**
     * 打开公聊音乐跳转界面
     */
    public static void toLiveAddMusicActivity(Activity from, boolean ADDLOACLMUSIC, int requestCode) {
        // The boolean is stored under the key constant declared on LiveAddMusicActivity, so sender
        // and receiver share one definition of the key name.
        Intent intent = new Intent(from, LiveAddMusicActivity.class);
        intent.putExtra(LiveAddMusicActivity.ADDLOACLMUSIC, ADDLOACLMUSIC);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * 本地音频界面
     */
    public static void toLocalAudioActivity(Activity from, boolean ADDLOACLMUSIC, int requestCode) {
        // Same pattern as toLiveAddMusicActivity, using LocalAudioActivity's own key constant and
        // the caller's request code.
        Intent intent = new Intent(from, LocalAudioActivity.class);
        intent.putExtra(LocalAudioActivity.ADDLOACLMUSIC, ADDLOACLMUSIC);
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到LableActivity
     *
     * @param fromContext Activity
     * @param index   要打开的Fragment的Type
     */
    public static void toLabelActivity(Context fromContext, int index, String title) {
        // fragment_type and fragment_title are literal keys rather than constants, so
        // LableActivity must read exactly these strings.
        Intent intent = new Intent(fromContext, LableActivity.class);
        intent.putExtra("fragment_type", index);
        intent.putExtra("fragment_title", title);
        fromContext.startActivity(intent);
    }

    /**
     * 跳转到LableActivity
     *
     * @param fromContext Activity
     * @param index   要打开的Fragment的Type
     */
    public static void toLabelActivity(Context fromContext, int index, String title, boolean Label) {
        Intent intent = new Intent(fromContext, LableActivity.class);
        intent.putExtra("fragment_type", index);
        intent.putExtra("fragment_title", title);
        // Only this overload puts fragment_label. After the three-argument overload the extra is
        // absent, and the receiver gets whatever default it passes to getBooleanExtra.
        intent.putExtra("fragment_label", Label);
        fromContext.startActivity(intent);
    }

    /**
     * 跳转我的下载界面
     *
     * @param fromActivity Activity
     */
    public static void toMyDownloadActivity(Activity fromActivity, boolean boo) {
        Intent intent = new Intent(fromActivity, MyDownloadListActivity.class);
        intent.putExtra("open_downloading", boo);
        // The result comes back under REQUEST_BACK. open_downloading carries the boolean as given.
        fromActivity.startActivityForResult(intent, REQUEST_BACK);
    }

    /**
     * 跳转分类二级页
     *
     * @param fromActivity Activity
     */
    public static void toClassificationSecondActivity(Context fromActivity, String title, int typeId) {
        Intent intent = new Intent(fromActivity, ClassificationSecondActivity.class);
        intent.putExtra(TITLE, title);
        // The title uses the TITLE constant, while the type id uses the literal "id", which has
        // the same value as the ID constant, so either spelling reads it.
        intent.putExtra("id", typeId);
        fromActivity.startActivity(intent);
    }

    /**
     * 跳转到书籍详情
     *
     * @param fromActivity Context
     */
    public static void toBookDetailsActivity(Context fromActivity, String bookid, boolean OPEN_CHAPTER) {
        Intent intent = new Intent(fromActivity, BookDetailsActivity.class);
        intent.putExtra(ActivityUtil.BOOKID, bookid);
        // The boolean travels as an int, true becoming 1 and false 0, so the receiver reads it
        // with getIntExtra. The book id travels as a String under BOOKID.
        intent.putExtra(ActivityUtil.OPEN_CHAPTER, OPEN_CHAPTER ? 1 : 0);
        fromActivity.startActivity(intent);
    }

    public static void toBookDetailsActivity(Context fromActivity, String bookid) {
        // Convenience overload that sends OPEN_CHAPTER as 0.
        toBookDetailsActivity(fromActivity, bookid, false);
    }

    /**
     * 跳转到播放记录
     *
     * @param fromActivity Context
     */
    public static void toHistoryActivity(Context fromActivity) {
        // Delegates with type 0.
        toHistoryActivity(fromActivity, 0);
    }


    /**
     * 跳转到播放记录
     *
     * @param fromActivity Context
     */
    public static void toHistoryActivity(Context fromActivity, int type) {
        Intent intent = new Intent(fromActivity, HistoryActivity2.class);
        fromActivity.startActivity(intent);
    }


    /**
     * 到下载章节Activity
     *
     * @param from   Context
     * @param bookID bookId
     */
    public static void toDownLoadActivity(Activity from, int bookID) {
        Intent intent = new Intent(from, DownLoadActivity.class);
        // bookID goes in as an int here, unlike the String form used by the player-screen
        // launchers. The result returns under REQUEST_DOWNLOAD.
        intent.putExtra(BOOKID, bookID);
        from.startActivityForResult(intent, ActivityUtil.REQUEST_DOWNLOAD);
    }

    /**
     * Starts PlayService with a whole list of live audio items. The list is cast to Serializable
     * and put in a Bundle under LIVE_BEAN, and that Bundle is stored under LIVE_BEAN again, so the
     * service reads getBundleExtra and then getSerializable with the same key. The list must be a
     * Serializable implementation such as ArrayList, or the cast throws ClassCastException before
     * the service starts.
     */
    public static void toPlayService(Activity from, int bookId, List<LiveAudio.ListsBean> live_bean, int currentPosition, int beanPosition) {
        Intent intent = new Intent(from, PlayService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ActivityUtil.LIVE_BEAN, (Serializable) live_bean);
        intent.putExtra(ActivityUtil.BOOKID, bookId);
        intent.putExtra(ActivityUtil.LIVE_BEAN, bundle);
        intent.putExtra(ActivityUtil.CURRENTPOSITION, currentPosition);
        // beanPosition is sent under CHAPTERID, whereas the list overload of toPlayerActivity
        // sends its position under CHAPTER_INDEX. RESET is the int 4 here, 2 in the station
        // overload, and the caller's type in the six-argument overload.
        intent.putExtra(ActivityUtil.CHAPTERID, beanPosition);
        intent.putExtra(ActivityUtil.RESET, 4);
        from.startService(intent);
    }

    public static void toPlayService(Activity from, StationBean bean, int station_position) {
        Intent intent = new Intent(from, PlayService.class);
        // The StationBean goes in whole under PLAYER, and station_position travels under
        // CHAPTERID. The service must read PLAYER back with the matching Serializable or
        // Parcelable getter.
        intent.putExtra(ActivityUtil.PLAYER, bean);
        intent.putExtra(ActivityUtil.CHAPTERID, station_position);
        intent.putExtra(ActivityUtil.RESET, 2);
        from.startService(intent);
    }

    /**
     * 启动公聊
     */
    public static void toLiveRoomService(Activity from, boolean isLiver, String channelid) {
        // Starts LiveRoomService rather than a screen. The caller's isLiver flag is stored under
        // isAnchor and the channel id under channelId.
        Intent intent = new Intent(from, LiveRoomService.class);
        intent.putExtra("channelId", channelid);
        intent.putExtra("isAnchor", isLiver);
        from.startService(intent);
    }

    /**
     * 请从Service中开启播放
     *
     * @param from          Activity
     * @param bookId        书ID
     * @param chapterId     章节ID
     * @param chapterIndex  章节index
     * @param currentPostion 当前播放位置
     * @param type          播放模式
     */
    public static void toPlayService(Activity from, int bookId, int chapterId, int chapterIndex, int currentPostion, int type) {
        Intent intent = new Intent(from, PlayService.class);
        // Every value here is an int, including type under RESET. The MyPlayerActivity launchers
        // below put Strings under the same BOOKID, CHAPTERID and RESET keys, so service and screen
        // must use different getters.
        intent.putExtra(BOOKID, bookId);
        intent.putExtra(CHAPTERID, chapterId);
        intent.putExtra(CHAPTER_INDEX, chapterIndex);
        intent.putExtra(CURRENTPOSITION, currentPostion);
        intent.putExtra(RESET, type);
        from.startService(intent);
    }

    /**
     * 启动播放Activity
     *
     * @param from       Activity
     * @param bookid     书ID
     * @param chapterID  章节ID
     * @param reset_play 是否重置播放器
     */
    public static void toPlayerActivity(Context from, int bookid, int chapterID, int chapterIndex, boolean reset_play) {
        // Delegates with a null book name. putExtra accepts null, so BOOK_NAME is present but
        // reads back as null.
        toPlayerActivity(from, null, bookid, chapterID, chapterIndex, reset_play);
    }

    /**
     * 启动播放Activity
     *
     * @param from    Activity
     * @param bookid  书ID
     * @param chapter 章节ID
     */
    public static void toPlayerActivity(Context from, String bookName, int bookid, int chapter, int chapterIndex, boolean reset_play) {
        Intent intent = new Intent(from, MyPlayerActivity.class);
        intent.putExtra(BOOK_NAME, bookName);
        // Numeric ids are converted to Strings by concatenation, so bookid 12 becomes "12", and
        // reset_play becomes "1" or "0". MyPlayerActivity must therefore read these keys with
        // getStringExtra.
        intent.putExtra(BOOKID, "" + bookid);
        intent.putExtra(CHAPTERID, "" + chapter);
        intent.putExtra(CHAPTER_INDEX, "" + chapterIndex);
        intent.putExtra(RESET, reset_play ? "1" : "0");
        from.startActivity(intent);
    }

    public static void toPlayerActivity(Context from, int bookid, int chapter, int chapterIndex, int currentPositon) {
        Intent intent = new Intent(from, MyPlayerActivity.class);
        intent.putExtra(BOOKID, "" + bookid);
        intent.putExtra(CHAPTERID, "" + chapter);
        intent.putExtra(CHAPTER_INDEX, "" + chapterIndex);
        // Unlike the overload above, RESET is always "1" and CURRENTPOSITION is added as an int
        // start position. This is the only String-based overload that carries both CHAPTER_INDEX
        // and CURRENTPOSITION.
        intent.putExtra(CURRENTPOSITION, currentPositon);
        intent.putExtra(RESET, "1");
        from.startActivity(intent);
    }

    public static void toPlayerActivity(Context from, String bookName, int bookID, int chapterId, String type) {
        // Delegates with currentPosition 0.
        toPlayerActivity(from, bookName, bookID, chapterId, type, 0);
    }

    /**
     * 启动播放Activity
     * 默认会重置播放器
     *
     * @param from    Activity
     * @param bookid  书ID
     * @param chapter 章节ID
     * @param type    播放类型
     */
    public static void toPlayerActivity(Context from, String bookName, int bookid, int chapter, String type, int currentPosition) {
        Intent intent = new Intent(from, MyPlayerActivity.class);
        intent.putExtra(BOOK_NAME, bookName);
        intent.putExtra(BOOKID, "" + bookid);
        intent.putExtra(CHAPTERID, "" + chapter);
        // type is a free String under the literal key "type". CHAPTER_INDEX is not put by this
        // overload, so the receiver sees it as missing.
        intent.putExtra("type", type);
        intent.putExtra(CURRENTPOSITION, currentPosition);
        intent.putExtra(RESET, "1");
        from.startActivity(intent);
    }

    /**
     * List form for the player screen. The list is wrapped in a Bundle under LIVE_BEAN exactly as
     * in the list overload of toPlayService, so it must be Serializable or the cast fails.
     * beanPosition travels as a String under CHAPTER_INDEX, and RESET is "1".
     */
    public static void toPlayerActivity(Context from, int bookid, List<LiveAudio.ListsBean> beans, int beanPosition) {
        Intent intent = new Intent(from, MyPlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ActivityUtil.LIVE_BEAN, (Serializable) beans);
        intent.putExtra(ActivityUtil.LIVE_BEAN, bundle);
        intent.putExtra(BOOKID, "" + bookid);
        intent.putExtra(CHAPTER_INDEX, "" + beanPosition);
        intent.putExtra(RESET, "1");
        from.startActivity(intent);
    }

    /**
     * 跳转更多推荐
     *
     * @param context
     */
    public static void toRecommendActivity(Context context) {
        // Delegates with an empty title and index 0.
        toRecommendActivity(context, "", 0);
    }


    /**
     * 跳转更多推荐
     *
     * @param context
     */
    public static void toRecommendActivity(Context context, String title, int homeModelIndex) {
        Intent intent = new Intent(context, RecommendActivity.class);
        // homeModelIndex travels under the literal key pos, the same key that most recommend and
        // list screens below use for their index.
        intent.putExtra("pos", homeModelIndex);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 跳转专题页
     *
     * @param context
     */
    public static void toSpecialActivity(Context context, String bookName, int bookId, String imgUrl, ArrayList<HomePageBean2.AreaListBean> beans, ArrayList<Integer> arrayList) {
        Intent intent = new Intent(context, SpecialActivity.class);
        // bookId is stored under pos and bookName under title, not under the BOOKID and BOOK_NAME
        // constants. Both ArrayLists go in as Serializable extras, so their elements must be
        // serializable for the intent to be written.
        intent.putExtra("pos", bookId);
        intent.putExtra("title", bookName);
        intent.putExtra("bg", imgUrl);
        intent.putExtra("bean", beans);
        intent.putExtra("posList", arrayList);
        context.startActivity(intent);
    }

    /**
     * 跳转专题页
     *
     * @param context
     */
    public static void toSpecialActivity3(Context context, String bookName, int bookId, String imgUrl, ArrayList<HomePageBean3.AreaListBean> beans, ArrayList<Integer> arrayList) {
        // Same keys as toSpecialActivity, but it targets SpecialActivity3 with HomePageBean3
        // items.
        Intent intent = new Intent(context, SpecialActivity3.class);
        intent.putExtra("pos", bookId);
        intent.putExtra("title", bookName);
        intent.putExtra("bg", imgUrl);
        intent.putExtra("bean", beans);
        intent.putExtra("posList", arrayList);
        context.startActivity(intent);
    }

    public static void toRecommendActivity2(Context context, String title, int homeModelIndex) {
        // Same pos and title extras as toRecommendActivity, aimed at RecommendActivity2. The next
        // method does the same for RecommendActivity3.
        Intent intent = new Intent(context, RecommendActivity2.class);
        intent.putExtra("pos", homeModelIndex);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }



    public static void toRecommendActivity3(Context context, String title, int homeModelIndex) {
        Intent intent = new Intent(context, RecommendActivity3.class);
        intent.putExtra("pos", homeModelIndex);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * 跳转更多推荐
     *
     * @param context
     */
    public static void toRecommendActivity(Context context, String title, int type, int show) {
        Intent intent = new Intent(context, RecommendActivity.class);
        // The second argument is named type here but is still stored under pos. show is the only
        // extra added beyond the three-argument overload.
        intent.putExtra("pos", type);
        intent.putExtra("show", show);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void toRecommendSearchActivity(Context context, String title, int pos) {
        // The same pos and title pair is sent to RecommendSearchActivity and, in the next method,
        // to SyActivity3.
        Intent intent = new Intent(context, RecommendSearchActivity.class);
        intent.putExtra("pos", pos);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void toSyActivity3Activity(Context context, String title, int pos) {
        Intent intent = new Intent(context, SyActivity3.class);
        intent.putExtra("pos", pos);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }


    /**
     * 跳转注册
     */
    public static void toRegisterActivity(Activity context, int isForget) {
        Intent intent = new Intent(context, NewRegisterActivity.class);
        intent.putExtra("isForget", isForget);
        // The result returns under request code 0, which the comment-detail, message-detail and
        // community-comment launchers also use.
        context.startActivityForResult(intent, 0);
    }

    /**
     * 跳转登录
     *
     * @param context
     */
    public static void toLoginActivity(Context context, int loginType) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        // loginType is passed as given, and no result is requested.
        intent.putExtra("loginType", loginType);
        context.startActivity(intent);
    }


    /**
     * 跳转内部WebViewActivity
     *
     * @param from    Context
     * @param ISlocal 是否启用Native方法
     * @param webUrl  网页地址
     */
    public static void toWebViewActivity(Context from, String webUrl, boolean ISlocal) {
        Intent intent = new Intent(from, WebViewActivity.class);
        intent.putExtra("url", webUrl);
        // isLocal is put only by this overload. The other web view launchers leave it absent.
        intent.putExtra("isLocal", ISlocal);
        from.startActivity(intent);
    }

    /**
     * 跳转内部WebViewActivity
     *
     * @param from   Context
     * @param webUrl 网页地址
     */
    public static void toWebViewActivity(Context from, String webUrl) {
        // Logs the full URL at debug level before launching.
        Log.d("webUrl", "url=" + webUrl);
        Intent intent = new Intent(from, WebViewActivity.class);
        intent.putExtra("url", webUrl);
        from.startActivity(intent);
    }

    public static void toWebViewActivity(Context from, String webUrl, String bookId) {
        Log.d("webUrl", "url=" + webUrl);
        Intent intent = new Intent(from, WebViewActivity.class);
        intent.putExtra("url", webUrl);
        // book_id is the same string as BOOKID and carries a String here, while some other methods
        // put an int under that key.
        intent.putExtra("book_id", bookId);
        from.startActivity(intent);
    }

    public static void toRadioWebViewActivity(Context from, String webUrl) {
        // RadioWebViewActivity receives only the url extra.
        Intent intent = new Intent(from, RadioWebViewActivity.class);
        intent.putExtra("url", webUrl);
        from.startActivity(intent);
    }

    /**
     * 跳转到签到页
     *
     * @param context
     */
    public static void toSignActivity(Context context, SignBean getSignIn) {
        Intent intent = new Intent(context, SignActivity.class);
        // The SignBean goes in whole under signIn.
        intent.putExtra("signIn", getSignIn);
        context.startActivity(intent);
    }

    /**
     * 跳转到评论详情
     *
     * @param from
     */
    public static void toCommentDetailActivity(Activity from, int bookId, int commentId) {
        Intent intent = new Intent(from, CommentDetailActivity.class);
        intent.putExtra(BOOKID, bookId);
        intent.putExtra("comment_id", commentId);
        from.startActivityForResult(intent, 0);
    }

    /**
     * 跳转到评论详情
     *
     * @param from
     */
    public static void toCommentDetailActivity(Activity from, int bookId, int commentId, int typeId) {
        // Both comment-detail overloads return under request code 0. This one also sends typeId.
        Intent intent = new Intent(from, CommentDetailActivity.class);
        intent.putExtra(BOOKID, bookId);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("typeId", typeId);
        from.startActivityForResult(intent, 0);
    }

    /**
     * 跳转到充值页面
     *
     * @param from
     */
    public static void toRechargeActivity(Activity from) {
        // Delegates with no chapter id and isLoading false.
        toRechargeActivity(from, null, false);
    }

    /**
     * 跳转到充值页面
     *
     * @param from
     */
    public static void toRechargeActivity(Activity from, String chapterId, boolean isLoading) {

        // Util.eventMethod is called with open_recharge before the branch, so it runs on both the
        // native and the web path.
        Util.eventMethod(from, "open_recharge");
        // The app_or_html preference picks the payment UI. When it is unset, the default "app"
        // applies and MoneyActivity opens. Any other stored value, for example "html", sends the
        // user to the web page instead. The equals check is case-sensitive.
        if (PreferenceHelper.getString("app_or_html", "app").equals("app")) {
            Log.d("payType", "原生充值听币");
            Intent intent = new Intent(from, MoneyActivity.class);
            intent.putExtra("typeId", 1);
            // chapterId is stored under channelId. isLoading is stored under the literal
            // is_playActivity, which equals IS_PLAYACTIVITY.
            intent.putExtra("channelId", chapterId);
            intent.putExtra("is_playActivity", isLoading);
            from.startActivityForResult(intent, ActivityUtil.REQUEST_RECHARGE);
        } else {
            Log.d("payType", "网页充值听币");
            // The page address comes from the recharge_url preference, with a built-in fallback
            // when it is absent. This path starts the web view without a result, so
            // REQUEST_RECHARGE is never returned for it.
            ActivityUtil.toWebViewActivity(from, PreferenceHelper.getString("recharge_url", "https://pay.example/voiceduser_recharge"));
        }
    }

    /**
     * 跳转到开通会员页面
     *
     * @param from
     */
    public static void toVipActivity(Activity from) {
        Util.eventMethod(from, "open_vip_page");
        // Same split as toRechargeActivity, keyed on the same app_or_html preference.
        if (PreferenceHelper.getString("app_or_html", "app").equals("app")) {
            Log.d("payType", "原生开通包月");
            Intent intent = new Intent(from, MoneyActivity.class);
            // vip_act is copied from preferences with default 0 rather than passed by the caller.
            // typeId is not put on this path.
            intent.putExtra("vip_act", PreferenceHelper.getInt("vip_act", 0));
            from.startActivityForResult(intent, ActivityUtil.REQUEST_VIP);
        } else {
            Log.d("payType", "网页开通包月");
            // Uses the vip_url preference with a fallback address. No result comes back on this
            // path.
            ActivityUtil.toWebViewActivity(from, PreferenceHelper.getString("vip_url", "https://pay.example/voiceduser_recharge"));
        }
    }

    /**
     * 跳转到邀请好友页
     *
     * @param from
     */
    public static void toInviteFriendsActivity(Context from) {
        Intent intent = new Intent(from, InviteFriendsHalfActivity.class);
        from.startActivity(intent);
    }

    /**
     * 跳转到邀请好友页
     *
     * @param from
     */
    public static void toInviteFriendsActivity(Context from, String bookImg, String qrImg) {
        Intent intent = new Intent(from, InviteFriendsHalfActivity.class);
        intent.putExtra("bookImg", bookImg);
        intent.putExtra("qrImg", qrImg);
        from.startActivity(intent);
    }

    /**
     * 跳转到邀请好友页
     *
     * @param from
     */
    public static void toInviteFriendsActivity(Context from, int fragmentType) {
        Intent intent;
        // fragmentType 1 opens NewInviteFriendsActivity. Any other value, such as 0 or 2, opens
        // InviteFriendsHalfActivity. fragment_type is put in both cases.
        if (fragmentType == 1)
            intent = new Intent(from, NewInviteFriendsActivity.class);
        else
            intent = new Intent(from, InviteFriendsHalfActivity.class);

        intent.putExtra("fragment_type", fragmentType);
        from.startActivity(intent);
    }

    /**
     * 邀请列表
     *
     * @param from
     */
    public static void toInviteListActivity(Context from) {
        Intent intent = new Intent(from, InviteListActivity.class);
        from.startActivity(intent);
    }

    public static void toDownLoadDetailActivity(Context from, int bookId) {
        Intent intent = new Intent(from, DownLoadDetailActivity.class);
        // bookId is an int under BOOKID, and no result is requested, unlike the delete variant
        // below.
        intent.putExtra(BOOKID, bookId);
        from.startActivity(intent);
    }

    public static void toDownLoadDetailDelActivity(Activity from, int bookId) {
        Intent intent = new Intent(from, DownLoadDetailDelActivity.class);
        intent.putExtra(BOOKID, bookId);
        // Literal request code 100, the same number as REQUEST_RECHARGE.
        from.startActivityForResult(intent, 100);
    }

    public static void toSortActivity(Activity from, EditTagBean editTagBean) {
        // Any exception from building or starting the intent is caught and only printed, so the
        // caller gets no sign that the screen failed to open. The two methods below behave the
        // same way, and all three return under code 100.
        try {
            Intent intent = new Intent(from, SortActivity.class);
            intent.putExtra("data", editTagBean);
            from.startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toSortActivity2(Activity from, EditTagBean2 editTagBean) {
        try {
            Intent intent = new Intent(from, SortActivity2.class);
            intent.putExtra("data", editTagBean);
            from.startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toSortActivity3(Activity from, EditTagBean3 editTagBean) {
        try {
            Intent intent = new Intent(from, SortActivity3.class);
            intent.putExtra("data", editTagBean);
            from.startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置列表
     *
     * @param from
     */
    public static void toSettingActivity(Context from, int typeId) {
        Intent intent = new Intent(from, SettingActivity.class);
        intent.putExtra("typeId", typeId);
        from.startActivity(intent);
    }


    /**
     * 兴趣选择列表
     *
     * @param from
     */
    public static void toInterestSelectionActivity(Context from, int type) {
        Intent intent = new Intent(from, InterestSelectionActivity.class);
        // type travels under the key INTEREST_TAG.
        intent.putExtra("INTEREST_TAG", type);
        from.startActivity(intent);
    }

    /**
     * Daze模式
     *
     * @param from
     */
    public static void toDazePatternActivity(Context from, int homeModelIndex, DetailBean data) {
        // Starts DazePatternActivity with the bean and index, then immediately starts
        // StartDazePatternActivity with no extras. Because it is started second, it normally sits
        // above the first in the back stack.
        Intent intent = new Intent(from, DazePatternActivity.class);
        intent.putExtra(ActivityUtil.PLAYER, data);
        intent.putExtra(ActivityUtil.POSITION, homeModelIndex);
        from.startActivity(intent);

        toCommonActivity(from, StartDazePatternActivity.class);

    }

    /**
     * 跳转到编辑资料
     *
     * @param from
     */
    public static void toEditProfileActivity(Context from, int typeId) {
        Intent intent = new Intent(from, EditProfileActivity.class);
        intent.putExtra("typeId", typeId);
        from.startActivity(intent);
    }

    /**
     * 跳转到精品作品
     *
     * @param from
     */
    public static void toFineWorksActivity(Context from, String title) {
        Intent intent = new Intent(from, FineWorksActivity.class);
        // Uses fragment_title, the same literal key that LableActivity receives its title under.
        intent.putExtra("fragment_title", title);
        from.startActivity(intent);
    }


    /**
     * 跳转大咖推荐和精品查看更多
     *
     * @param from
     */
    public static void toSingleBuyActivity(Context from, String title, int pos) {
        Intent intent = new Intent(from, SingleBuyActivity.class);
        intent.putExtra("pos", pos);
        intent.putExtra("title", title);
        from.startActivity(intent);
    }

    /**
     * 跳转邀请好友二级页面
     *
     * @param from
     */
    public static void toInviteListHalfActivity(Context from) {
        Intent intent = new Intent(from, InviteListHalfActivity.class);
        from.startActivity(intent);
    }


    /**
     * 消息详情页
     *
     * @param from
     */
    public static void toMessageDetailsActivity(Activity from, int typeId, String title) {
        Intent intent = new Intent(from, MessageDetailsActivity.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("title", title);
        // The result returns under request code 0.
        from.startActivityForResult(intent, 0);
    }

    /**
     * 消息列表
     *
     * @param from
     */
    public static void toMessageListActivity(Activity from) {
        Intent intent = new Intent(from, MessageListActivity.class);
        // Takes an Activity but starts without a result.
        from.startActivity(intent);
    }

    /**
     * 动态详情
     *
     * @param from
     */
    public static void toCommunityDetailsActivity(Activity from, int id) {
        Intent intent = new Intent(from, CommunityDetailsActivity.class);
        // The id is an int under the literal "id". The next overload adds userId.
        intent.putExtra("id", id);
        from.startActivity(intent);
    }

    /**
     * 动态详情
     *
     * @param from
     */
    public static void toCommunityDetailsActivity(Activity from, int id, int userId) {
        Intent intent = new Intent(from, CommunityDetailsActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("userId", userId);
        from.startActivity(intent);
    }

    /**
     * 标签聚合
     *
     * @param from
     */
    public static void toTagAggregationActivity(Activity from, int id, int type, String title) {
        Intent intent = new Intent(from, TagAggregationActivity.class);
        // Keys come from TagAggregationActivity's own constants, so they follow any change made
        // there.
        intent.putExtra(TagAggregationActivity.ID, id);
        intent.putExtra(TagAggregationActivity.TYPE, type);
        intent.putExtra(TagAggregationActivity.TITLE, title);
        from.startActivity(intent);
    }

    /**
     * 发布动态
     *
     * @param from
     */
    public static void toCreateDynamicActivity(Activity from) {
        Intent intent = new Intent(from, CreateDynamicActivity.class);
        // Request code 2. The bean overload below uses the same code, so the caller's
        // onActivityResult receives both overloads alike.
        from.startActivityForResult(intent, 2);
    }

    /**
     * 发布动态
     *
     * @param from
     */
    public static void toCreateDynamicActivity(Activity from, CommunityBean.ListsBean bean) {
        Intent intent = new Intent(from, CreateDynamicActivity.class);
        // The CommunityBean.ListsBean goes in whole under data.
        intent.putExtra("data", bean);
        from.startActivityForResult(intent, 2);
    }

    /**
     * 二级评论详情
     *
     * @param from
     */
    public static void toCommunityCommentDetailActivity(Activity from, int postId, int commentId) {
        Intent intent = new Intent(from, CommunityCommentDetailActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("commentId", commentId);
        // postId and commentId use literal keys, and the result returns under code 0.
        from.startActivityForResult(intent, 0);
    }

    /**
     * 跳转用户关注、粉丝页
     *
     * @param from
     */
    public static void toFansFollowActivity(Activity from, String userId, boolean FansFollow) {
        Intent intent = new Intent(from, FansFollowActivity.class);
        // FansFollow true sends the fans title 粉丝 and false sends the follow title 关注. userId is a
        // String here, although the profile launchers take an int.
        intent.putExtra("title", FansFollow ? "粉丝" : "关注");
        intent.putExtra("user_id", userId);
        from.startActivity(intent);
    }

    /**
     * 跳转签到页面
     *
     * @param from
     */
    public static void toTaskActivity(Activity from, int requestCode) {
        Intent intent = new Intent(from, WebViewActivity.class);
        // Loads the sign-in page in WebViewActivity. The endpoint path with format=html is
        // appended to UrlUtils.REQUEST_INTERFACE, so the address follows whatever base URL that
        // constant holds.
        intent.putExtra("url", UrlUtils.REQUEST_INTERFACE + "voiceduser_signIn?format=html");
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转签到页面
     *
     * @param from
     */
    public static void toTaskActivity(Activity from) {
        Intent intent = new Intent(from, WebViewActivity.class);
        // Same page, started without a result.
        intent.putExtra("url", UrlUtils.REQUEST_INTERFACE + "voiceduser_signIn?format=html");
        from.startActivity(intent);
    }


    /**
     * 个人主页
     *
     * @param from
     */
    public static void toPersonalHomepageActivity(Activity from, int userId) {
        // Opens PersonalHomepageActivity3 but uses key constants declared on
        // PersonalHomepageActivity, so both classes must agree on those names.
        Intent intent = new Intent(from, PersonalHomepageActivity3.class);
        intent.putExtra(PersonalHomepageActivity.USER_ID, userId);
        // MYSELF is put as true only when a user is logged in and their id equals userId. In every
        // other case it is left out.
        if (AppUtils.isLogin()) {
            if (UserInfo.getInstance().getUser_id() == userId)
                intent.putExtra(PersonalHomepageActivity.MYSELF, true);
        }
        from.startActivity(intent);
    }

    /**
     * 个人主页
     *
     * @param from
     */
    public static void toPersonalHomepageActivity(Activity from, int userId, int list) {
        Intent intent = new Intent(from, PersonalHomepageActivity3.class);
        intent.putExtra(PersonalHomepageActivity.USER_ID, userId);
        // SELECT_WORK_LIST carries list as given. The self check below repeats the one from the
        // overload above.
        intent.putExtra(PersonalHomepageActivity.SELECT_WORK_LIST, list);
        if (AppUtils.isLogin()) {
            if (UserInfo.getInstance().getUser_id() == userId)
                intent.putExtra(PersonalHomepageActivity.MYSELF, true);
        }
        from.startActivity(intent);
    }

    /**
     * 绑定手机号
     *
     * @param from
     */
    public static void toBindPhoneActivity(Activity from) {
        Intent intent = new Intent(from, BindPhoneActivity.class);
        // Request code 102, the same number as YOUTH_MODEL.
        from.startActivityForResult(intent, 102);
    }

    public static void toBindPhoneActivity(Activity from, int bool) {
        Intent intent = new Intent(from, BindPhoneActivity.class);
        // The int argument travels under the literal id key.
        intent.putExtra("id", bool);
        from.startActivityForResult(intent, 102);
    }

    /**
     * 用户搜索
     *
     * @param from
     */
    public static void toSearchUserActivity(Activity from, String key) {
        Intent intent = new Intent(from, SearchUserActivity.class);
        // key is a String here, while toSearchActivity sends an int under the same key.
        intent.putExtra("key", key);
        from.startActivity(intent);
    }

    /**
     * 搜索
     *
     * @param from
     */
    public static void toSearchActivity(Activity from, int type) {
        Intent intent = new Intent(from, SearchActivity.class);
        // type is inverted into the key extra: type 0 sends 1, and any other value, such as 1 or
        // 5, sends 0.
        intent.putExtra("key", type == 0 ? 1 : 0);
        from.startActivity(intent);
    }

    /**
     * 实名认证
     *
     * @param from
     */
    public static void toRealNameAuthenticationActivity(Activity from) {
        // Delegates with step 0 and both edit fields null.
        toRealNameAuthenticationActivity(from, 0, null, null);
    }

    /**
     * 实名认证
     *
     * @param from
     */
    public static void toRealNameAuthenticationActivity(Activity from, int step, String edit_one, String edit_two) {
        Intent intent = new Intent(from, RealNameAuthenticationActivity.class);
        intent.putExtra("step", step);
        intent.putExtra("edit_one", edit_one);
        intent.putExtra("edit_two", edit_two);
        // Code 100 again, shared with the sort and download-delete launchers.
        from.startActivityForResult(intent, 100);
    }

    /**
     * 公聊房间
     *
     * @param from
     */
    public static void toLiveRoomActivity(Activity from, String roomName, String channelId, String fd) {
        // Keys do not mirror the parameter names: roomName goes under channelId, channelId under
        // share_channel, and fd under fd.
        Intent intent = new Intent(from, LiveRoomActivity.class);
        intent.putExtra("channelId", roomName);
        intent.putExtra("share_channel", channelId);
        intent.putExtra("fd", fd);
        from.startActivity(intent);
    }

    /**
     * 公聊房间
     *
     * @param from
     */
    public static void toLiveRoomActivity(Context from, String channelId) {
        Intent intent = new Intent(from, LiveRoomActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this overload start from a non-Activity Context, such as a
        // service or the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("channelId", channelId);
        from.startActivity(intent);
    }

    /**
     * 公聊房间
     *
     * @param from
     */
    public static void toLiveRoomActivity(Activity from, boolean isAudience, String channelId, String groupId) {
        // Here channelId goes under roomName, groupId under channelId, and the isAudience flag
        // under isAnchor. LiveRoomActivity therefore finds different keys filled depending on
        // which overload launched it.
        Intent intent = new Intent(from, LiveRoomActivity.class);
        intent.putExtra("roomName", channelId);
        intent.putExtra("isAnchor", isAudience);
        intent.putExtra("channelId", groupId);
        from.startActivity(intent);
    }

    /**
     * 公聊开播页
     *
     * @param from
     */
    public static void toCreateLiveRoomActivity(Activity from) {
        Intent intent = new Intent(from, CreateLiveRoomActivity.class);
        from.startActivity(intent);
    }

    /**
     * 公聊开播页
     *
     * @param from
     */
    public static void toCreateLiveRoomActivity(Activity from, LastRoomBean bean) {
        Intent intent = new Intent(from, CreateLiveRoomActivity.class);
        // The LastRoomBean goes under live_bean, the same string as LIVE_BEAN.
        intent.putExtra("live_bean", bean);
        from.startActivity(intent);
    }

    /**
     * 青少年模式
     *
     * @param from
     */
    public static void toYouthModelActivity(Activity from, int typeId) {
        Intent intent = new Intent(from, YouthModelActivity.class);
        intent.putExtra("typeId", typeId);
        from.startActivity(intent);
    }

    /**
     * 青少年模式
     *
     * @param from
     */
    public static void toYouthModelActivityTime(Context from, int time) {
        // The hour of day is read once before branching. Only the time 1 path uses it.
        int hour = TimeUtil.getHour();

        // When time is 1, the youth screen opens with typeId 3 only inside the night window: at
        // hour 23 or 2 it starts, at hour 6 or 21 nothing happens. When time is 2, it always opens
        // with typeId 5. Any other value starts nothing.
        if (time == 1) {
            // 仅在22点至次日6点之间弹出
            if (hour >= 22 || hour < 6) {
                Intent intent = new Intent(from, YouthModelActivity.class);
                intent.putExtra("typeId", 3);
                intent.putExtra("youth_model_time", time);
                from.startActivity(intent);
            }
        } else if (time == 2) {
            Intent intent = new Intent(from, YouthModelActivity.class);
            // NEW_TASK is set only on this path, so here from may be a non-Activity Context. The
            // time 1 path starts without the flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("typeId", 5);
            intent.putExtra("youth_model_time", time);
            from.startActivity(intent);
        }
    }

    public static void toAboutActivity(Activity from) {
        Intent intent = new Intent(from, AboutActivity.class);
        from.startActivity(intent);
    }

    /**
     * 公聊成员列表
     *
     * @param from
     */
    public static void toLiveMemberListActivity(Activity from, int type) {
        Intent intent = new Intent(from, LiveMemberListActivity.class);
        // type is passed as an int under the literal key type.
        intent.putExtra("type", type);
        from.startActivity(intent);
    }

    /**
     * 开播预约页
     *
     * @param from
     */
    public static void toAppointmentTimeActivity(Activity from, int typeId) {
        Intent intent = new Intent(from, AppointmentTimeActivity.class);
        intent.putExtra("typeId", typeId);
        from.startActivity(intent);
    }

    /**
     * 开播预约页
     *
     * @param from
     */
    public static void toAppointmentTimeActivity(Activity from, LastRoomBean.DataBean bean) {
        Intent intent = new Intent(from, AppointmentTimeActivity.class);
        // The DataBean goes under live_bean, the same key that CreateLiveRoomActivity receives its
        // bean under.
        intent.putExtra("live_bean", bean);
        from.startActivity(intent);
    }

    /**
     * 听众预约时间界面
     *
     * @param from
     */
    public static void toAudienceAppointmentTimeActivity(Activity from, String typeId) {
        Intent intent = new Intent(from, AudienceAppointmentTimeActivity.class);
        // typeId is a String for this screen, while AppointmentTimeActivity takes an int under the
        // same key.
        intent.putExtra("typeId", typeId);
        from.startActivity(intent);
    }


    public static void toEmptyActivity(Context from) {

        Intent intent = new Intent(from, EmptyActivity.class);
        from.startActivity(intent);
    }

    public static void toYSActivity(Context from) {

        Intent intent = new Intent(from, YSActivity.class);
        from.startActivity(intent);
    }

    public static void toSySecondActivity(Context from, int index, int homeModelIndex, HomePageBean3 result) {
        Intent intent = new Intent(from, SySecondActivity.class);
        // index and home_model_index are the only extras put in the intent.
        intent.putExtra("index", index);
        intent.putExtra("home_model_index", homeModelIndex);
        from.startActivity(intent);
    }


    public static void toChatActivity(Context from) {

        Intent intent = new Intent(from, ChatActivity.class);
        from.startActivity(intent);
    }

    public static void toYSSetActivity(Context from) {
        Intent intent = new Intent(from, YSSettingActivity.class);
        from.startActivity(intent);
    }

    public static void toAuthorityManagerActivity(Context from) {
        Intent intent = new Intent(from, AuthorityManagerActivity.class);
        from.startActivity(intent);
    }

    public static void toWithdrawalPolicyActivity(Context from) {
        Intent intent = new Intent(from, WithdrawalPolicyActivity.class);
        from.startActivity(intent);
    }

    /**
     * Opens the system settings page that shows this app's details, where the user manages its
     * permissions.
     */
    public static void gotoAppDetailIntent(Activity from) {

        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package: URI built from getPackageName makes the settings action show this app's own
        // entry rather than a chooser.
        localIntent.setData(Uri.parse("package:" + from.getPackageName()));
        from.startActivity(localIntent);

    }


}
